// Stand-in for Google Play services' GoogleCloudMessaging (GCM, not served): registration hands out
// a new random id for a numeric sender id, as no GCM server can be reached here.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /** The intent's message_type extra; a plain message when it has none. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    public String register(String senderId) throws IOException {
        if (!senderId.matches("[0-9]+")) throw new IOException("INVALID_SENDER");
        return UUID.randomUUID().toString();
    }
}
