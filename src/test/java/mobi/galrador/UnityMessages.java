package mobi.galrador;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What reached a stand-in, read from its log tag ("UnityPlayer": messages to GalradorManager). */
public class UnityMessages {
	public static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	public static List<String> sent() {
		return logged("UnityPlayer");
	}
}
