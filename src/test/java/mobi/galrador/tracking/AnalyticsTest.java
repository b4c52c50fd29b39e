/*
 * Tests Analytics by reading back logged Google Analytics hits and AdWords reports. Each hit line
 * reads as tracking id, app name, version, the current screen, then the hit's fields in key order.
 * setUp clears the static dimensions and calls init again before each test.
 */
package mobi.galrador.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.FacebookSdk;

import java.util.Arrays;
import java.util.List;

import mobi.galrador.UnityMessages;
import mobi.galrador.tools.GyroProxyActivity;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The only test class that touches Facebook, whose state lives for the whole sandbox: tests run by name. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AnalyticsTest {
	private GyroProxyActivity game;

	@Before
	public void setUp() {
		game = Robolectric.setupActivity(GyroProxyActivity.class);
		// dimensions is static, so values from an earlier test would otherwise go into the next
		// dimension hit.
		Analytics.dimensions.clear();
		Analytics.init("UA-1-1", "Game", "2.0");
	}

	private static List<String> hits() {
		return UnityMessages.logged("GoogleAnalytics");
	}

	@Test
	public void a_eventScreenAndDimensionHits() {
		// With no dimension set this sends no hit, which is why the expected list starts with the
		// event.
		Analytics.submitDimension();
		Analytics.logEvent("level", "start", "3");
		// The screen name stays set, so the later dimension hit also reports screen=shop.
		Analytics.logScreen("shop");
		Analytics.setDimension(1, "free");
		// Setting index 1 twice keeps only the last value, paid, as dimension1.
		Analytics.setDimension(1, "paid");
		Analytics.submitDimension();

		assertEquals(Arrays.asList(
				"UA-1-1 Game 2.0 screen=null {action=start, category=level, label=3, type=event}",
				"UA-1-1 Game 2.0 screen=shop {type=screenview}",
				"UA-1-1 Game 2.0 screen=shop {category=DIMENSION_SETTING, dimension1=paid, type=event}"), hits());
	}

	@Test
	public void b_advertisingIdIsLookedUpOnce() {
		assertEquals("error", Analytics.getAdvertisingID());
		shadowOf(game.getPackageManager()).addPackage("com.google.android.gms");
		// Installing Play Services alone still gives "error": the earlier result is kept in the
		// "galrador" preferences, and only clearing them makes the next call look again, after
		// which its id is reused.
		assertEquals("error", Analytics.getAdvertisingID());

		game.getSharedPreferences("galrador", 0).edit().clear().commit();
		String id = Analytics.getAdvertisingID();
		assertNotEquals("error", id);
		assertEquals(id, Analytics.getAdvertisingID());
	}

	@Test
	public void c_facebookIsEnabledOnlyWithTheGamesAppId() {
		Analytics.initFacebook();
		assertFalse(Analytics.facebookEnabled);

		// Facebook counts as enabled only once an application id is set on the SDK.
		FacebookSdk.setApplicationId("1234567890");
		Analytics.initFacebook();
		assertTrue(Analytics.facebookEnabled);
	}

	@Test
	public void d_purchaseReachesAnalyticsAndAdWords() {
		Analytics.initAdwordsTracking("98765", "buy");
		Analytics.logTransaction("T1", "store", 1.99, "EUR", "gems", "gems_100");
		// Four hits mean a transaction hit and an item hit per purchase, with T2's pair at indices
		// 2 and 3, while AdWords logs a single remarketing report for the two purchases.
		Analytics.logTransaction("T2", "store", 1.99, "ZZZ", "gems", "gems_100");

		assertEquals(Arrays.asList("conversion 98765 label=buy value=0.00 repeatable=false",
				"automated usage reporting 98765",
				"remarketing 98765 {action_type=purchase, product_category=gems, product_id=gems_100, value=1.99}"),
				UnityMessages.logged("AdWords"));
		assertEquals(4, hits().size());
		assertTrue(hits().get(2).contains("currencyCode=ZZZ, revenue=1.99, shipping=0.0, tax=0.0, transactionId=T2"));
		assertTrue(hits().get(3).contains("name=gems, price=1.99, quantity=1, sku=gems_100, transactionId=T2"));
	}
}
