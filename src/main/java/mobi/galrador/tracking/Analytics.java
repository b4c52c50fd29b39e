/*
 * Static wrappers that send game analytics to a Google Analytics tracker and, when set up, to
 * Facebook app events and AdWords remarketing. init must run before logEvent, logScreen,
 * logTransaction or submitDimension, since each of them dereferences the shared tracker.
 * initAdwordsTracking and initFacebook set the static conversion ID and flag that logTransaction
 * checks before it reports a purchase to those services. Custom dimensions are collected in a
 * shared table and sent together in one event.
 */
package mobi.galrador.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class Analytics {
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	public static String adwordsConversionID = "";
	public static Boolean facebookEnabled = false;
	public static Hashtable<Integer, String> dimensions = new Hashtable<Integer, String>();
	
	/**
	 * Returns the ID cached in the "galrador" preferences. Only when it is empty does it query the
	 * advertising ID client. If that query throws, "error" is stored, and later calls return
	 * "error" without retrying.
	 */
	public static String getAdvertisingID() {
		SharedPreferences prefs = UnityPlayer.currentActivity.getSharedPreferences("galrador",
				Context.MODE_PRIVATE);
		String advertisingID = prefs.getString("advertisingID", "");
		if (advertisingID.equals("")) {
			advertisingID = "error";
			try {
				advertisingID = AdvertisingIdClient
						.getAdvertisingIdInfo(UnityPlayer.currentActivity).getId();
			} catch (Exception e) {
			}
			prefs.edit().putString("advertisingID", advertisingID).commit();
		}
		return advertisingID;
	}
	
	public static void init(String trackingID, String applicationName, String version) {
		analytics = GoogleAnalytics.getInstance(UnityPlayer.currentActivity);
		// The period is in seconds, so hits are batched locally and dispatched every 30 minutes.
		analytics.setLocalDispatchPeriod(1800);
		tracker = analytics.newTracker(trackingID);
		tracker.setAppName(applicationName);
		tracker.setAppVersion(version);
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		// With automatic activity tracking off, screen views are recorded only through logScreen.
		tracker.enableAutoActivityTracking(false);
	}
	
	public static void initAdwordsTracking(String conversionID, String conversionLabel) {
		try {
			// The ID is stored before the calls that might throw, so remarketing in logTransaction
			// stays on even if reporting fails.
			adwordsConversionID = conversionID;
			AdWordsConversionReporter.reportWithConversionId(UnityPlayer.currentActivity,
					conversionID, conversionLabel, "0.00", false);
			AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(
					UnityPlayer.currentActivity.getApplicationContext(), conversionID);
		} catch (Exception e) {
			Log.d("Galrador.Analytics", String.valueOf(e.getMessage()));
			Log.d("Galrador.Analytics", e.getStackTrace().toString());
		}
	}
	
	public static void initFacebook() {
		try {
			AppEventsLogger.activateApp(UnityPlayer.currentActivity);
			// The flag is set only after activation succeeds, so logTransaction never logs
			// purchases to an inactive logger.
			facebookEnabled = true;
		} catch (Exception e) {
			Log.d("Galrador.Analytics", String.valueOf(e.getMessage()));
			Log.d("Galrador.Analytics", e.getStackTrace().toString());
		}
	}
	
	public static void logEvent(String category, String action, String label) {
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
				.setLabel(label).build());
	}
	
	public static void logScreen(String screenName) {
		// The screen name stays on the tracker, so it is also attached to later event hits.
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	public static void logTransaction(String transactionID, String affiliation, double revenue,
			String currencyCode, String productCategory, String productID) {
		// Sends a transaction hit and then a single item hit with quantity 1 and price equal to
		// the revenue. For example, revenue 4.99 gives a 4.99 transaction and one 4.99 item. Any
		// exception is caught here, so the hits sent before the failing call stay sent.
		try {
			tracker.send(new HitBuilders.TransactionBuilder().setTransactionId(transactionID)
					.setAffiliation(affiliation).setRevenue(revenue).setTax(0).setShipping(0)
					.setCurrencyCode(currencyCode).build());
			tracker.send(new HitBuilders.ItemBuilder().setTransactionId(transactionID)
					.setName(productCategory).setSku(productID).setPrice(revenue).setQuantity(1)
					.setCurrencyCode(currencyCode).build());
			if (facebookEnabled) {
				AppEventsLogger logger = AppEventsLogger.newLogger(UnityPlayer.currentActivity);
				logger.logPurchase(new BigDecimal(revenue), Currency.getInstance(currencyCode));
			}
			// An empty ID means initAdwordsTracking was never called, so no remarketing report is
			// sent.
			if (!adwordsConversionID.equals("")) {
				Map<String, Object> customParameters = new HashMap<String, Object>();
				customParameters.put("action_type", "purchase");
				customParameters.put("product_category", productCategory);
				// The value goes as text, for example 4.99 becomes "4.99".
				customParameters.put("value", String.valueOf(revenue));
				customParameters.put("product_id", productID);
				AdWordsRemarketingReporter.reportWithConversionId(
						UnityPlayer.currentActivity.getApplicationContext(), adwordsConversionID,
						customParameters);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Setting the same index again replaces the earlier value. The table is never cleared, so each
	 * submit resends every value set so far.
	 */
	public static void setDimension(int index, String value) {
		dimensions.put(index, value);
	}
	
	public static void submitDimension() {
		// An empty table sends no hit.
		if (dimensions.size() < 1) {
			return;
		}
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder().setCategory("DIMENSION_SETTING");
		for (Map.Entry<Integer, String> entry : dimensions.entrySet()) {
			eventBuilder.setCustomDimension(entry.getKey(), entry.getValue());
		}
		tracker.send(eventBuilder.build());
	}
}
