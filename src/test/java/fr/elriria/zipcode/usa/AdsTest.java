/*
 * Robolectric tests of the paid removal of the banner ads. They drive the home screen's banner,
 * its options menu and its stored preference. MarketBillingService stands in for the market, and
 * App idles the main looper after each step. BillingService turns the market's answers into
 * PurchaseState reports that ResponseHandler posts to the registered observer, so idling after
 * each step lets those reports land before the asserts run. Each test arranges what the market
 * holds first, then starts screens and checks what the user would see.
 */
package fr.elriria.zipcode.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.android.vending.billing.MarketBillingService;
import com.google.ads.AdView;

import fr.elriria.zipcode.usa.billing.Consts.PurchaseState;
import fr.elriria.zipcode.usa.billing.Consts.ResponseCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Used both as the product id sent to the market and as the preference key under which the
	 * home screen stores whether ads are shown.
	 */
	private static final String REMOVE_ADS = "zipcode.usa.remove_pub";

	/**
	 * The first child of the ad container; it is null when the screen never created a banner, as
	 * the tests after a purchase expect.
	 */
	private static AdView banner(HomeActivity home) {
		return (AdView) ((LinearLayout) home.findViewById(R.id.adMobView)).getChildAt(0);
	}

	/**
	 * The remove-ads item of the options menu as the framework builds it now, or null.
	 */
	private static MenuItem removeAdsItem(HomeActivity home) {
		// A fresh menu is built on each call so the result reflects the screen's state now; the
		// remove-ads item is expected at index 0, and a screen that offers nothing leaves the menu
		// empty.
		Menu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		return menu.size() == 0 ? null : menu.getItem(0);
	}

	private static void chooseRemoveAds(HomeActivity home) {
		MenuItem item = removeAdsItem(home);
		// Fails early, with a null item, if the offer is already gone.
		assertEquals(home.getString(R.string.remove_ads), item.getTitle().toString());
		home.onOptionsItemSelected(item);
		// Runs the work posted to the main looper, so the purchase answers are handled before the
		// caller asserts.
		App.idle();
	}

	private static void market(String productId, int purchaseState) {
		// Records the state the market holds for the product; the refund and cancel tests expect
		// such a change to reach an already open screen once the looper is idled.
		MarketBillingService.recordPurchaseState(RuntimeEnvironment.getApplication(), productId, purchaseState);
		App.idle();
	}

	private static boolean adsShownStored(HomeActivity home) {
		// The default of true means a key never written counts as ads shown.
		return home.getPreferences(Context.MODE_PRIVATE).getBoolean(REMOVE_ADS, true);
	}

	@Test
	public void theBannerIsLoadedOnStartAndDestroyedWithTheHomeScreen() {
		ActivityController<HomeActivity> controller = App.launch();
		AdView banner = banner(controller.get());
		assertEquals("Ad", banner.getText().toString());
		assertEquals(View.VISIBLE, banner.getVisibility());

		// The controller is kept so the test can walk the screen through its lifecycle; destroying
		// it must clear the banner's text.
		controller.pause().stop().destroy();
		assertEquals("", banner.getText().toString());
	}

	@Test
	public void removingAdsUnpaidIsCanceledAndKeepsTheBanner() {
		HomeActivity home = App.start();
		chooseRemoveAds(home);

		// Nothing is recorded in the market, so the purchase comes back user-canceled and only the
		// toast changes.
		assertEquals(home.getString(R.string.error_in_app_purchase_user_canceled), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, banner(home).getVisibility());
		assertTrue(adsShownStored(home));
	}

	@Test
	public void aPurchaseTheMarketHoldsIsRestoredOnTheFirstStart() {
		// Recorded before the very first start, so the restore run on that start finds it and
		// hides the banner.
		market(REMOVE_ADS, MarketBillingService.PURCHASED);
		HomeActivity home = App.start();
		assertEquals(View.GONE, banner(home).getVisibility());
	}

	@Test
	public void buyingRemovesTheBannerAndTheOfferForGood() {
		HomeActivity home = App.start();
		market(REMOVE_ADS, MarketBillingService.PURCHASED);
		chooseRemoveAds(home);

		assertEquals(View.GONE, banner(home).getVisibility());
		assertFalse(adsShownStored(home));
		assertNull(removeAdsItem(home));
		// A later start does not create a banner at all.
		assertNull(banner(App.start()));
	}

	@Test
	public void aRefundOrCancelShowsTheBannerAgainCreatingItWhenNoneWasMade() {
		HomeActivity home = App.start();
		market(REMOVE_ADS, MarketBillingService.PURCHASED);
		chooseRemoveAds(home);
		market(REMOVE_ADS, MarketBillingService.REFUNDED);
		assertEquals(View.VISIBLE, banner(home).getVisibility());
		assertTrue(adsShownStored(home));

		market(REMOVE_ADS, MarketBillingService.PURCHASED);
		chooseRemoveAds(home);
		HomeActivity restarted = App.start();
		// The restarted screen made no banner because the purchase is stored.
		assertNull(banner(restarted));
		market(REMOVE_ADS, MarketBillingService.CANCELED);
		// The cancel must create and load a banner from scratch, not only show a hidden one.
		assertEquals("Ad", banner(restarted).getText().toString());
		assertTrue(adsShownStored(restarted));
	}

	@Test
	public void theFirstStartRestoresThePurchasesHeldOnlyOnce() {
		market("another.product", MarketBillingService.PURCHASED);
		// Restoring a product other than remove-ads leaves the banner shown.
		assertEquals(View.VISIBLE, banner(App.start()).getVisibility());

		market(REMOVE_ADS, MarketBillingService.PURCHASED);
		// Restoring runs only on the first start, so a purchase recorded afterwards is not picked
		// up by a later start.
		assertEquals(View.VISIBLE, banner(App.start()).getVisibility());
	}

	@Test
	public void theMarketsCodesMapToTheirNamesAndUnknownOnesToFailures() {
		assertEquals(ResponseCode.RESULT_OK, ResponseCode.valueOf(0));
		assertEquals(ResponseCode.RESULT_USER_CANCELED, ResponseCode.valueOf(1));
		// Index 6 is RESULT_ERROR's own place; 7 and -1 fall outside 0..6 and take the
		// RESULT_ERROR fallback instead.
		assertEquals(ResponseCode.RESULT_ERROR, ResponseCode.valueOf(6));
		assertEquals(ResponseCode.RESULT_ERROR, ResponseCode.valueOf(7));
		assertEquals(ResponseCode.RESULT_ERROR, ResponseCode.valueOf(-1));
		assertEquals(PurchaseState.PURCHASED, PurchaseState.valueOf(0));
		assertEquals(PurchaseState.REFUNDED, PurchaseState.valueOf(2));
		// PurchaseState has indices 0..2, so 3 takes the CANCELED fallback.
		assertEquals(PurchaseState.CANCELED, PurchaseState.valueOf(3));
	}
}
