/*
 * Provides the home screen's three searches (free-text city, free-text postal code, and a
 * department picked from a spinner) plus a star action-bar item that opens the favorites list.
 * Every search starts ResultListActivity with a search-type extra and, except for favorites, a
 * query extra. On startup it shows a what's-new dialog when SaveData reports a newer version. When
 * IS_FREE_VERSION is false, it also reads a stored flag to decide whether to show a banner ad, and
 * offers a remove-ads purchase through BillingService. HomePurchaseObserver updates mShowAds and
 * mInAppSupported, writes them to the activity's preferences, and shows or hides the banner.
 */
package fr.elriria.zipcode.usa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import fr.elriria.zipcode.usa.billing.BillingService;
import fr.elriria.zipcode.usa.billing.BillingService.RequestPurchase;
import fr.elriria.zipcode.usa.billing.BillingService.RestoreTransactions;
import fr.elriria.zipcode.usa.billing.Consts.PurchaseState;
import fr.elriria.zipcode.usa.billing.Consts.ResponseCode;
import fr.elriria.zipcode.usa.billing.PurchaseObserver;
import fr.elriria.zipcode.usa.billing.ResponseHandler;

import greendroid.app.GDActivity;
import greendroid.widget.ActionBarItem;
import greendroid.widget.ActionBarItem.Type;

/**
 * HomeActivity must provide tree way to look for Zip Code
 */
public class HomeActivity extends GDActivity {

	/**
	 * Created only in handleAd, so it stays null when ads were off at launch; onDestroy and the
	 * purchase callbacks check for null before using it.
	 */
	private AdView adView;

	/**
	 * Labels shown in the department spinner; listDepartementCode must be in the same order,
	 * because a spinner position is used as an index into both arrays.
	 */
	private String[] listDepartementLibelle;
	private String[] listDepartementCode;
	private String[] listDepartementForSpinner;
	/**
	 * Spinner position of the chosen department, written by the spinner listener and read when the
	 * department search button is pressed.
	 */
	private int currentDepartementSelected;
	
	/**
	 * Built lazily by their getters and then reused for every later show.
	 */
	AlertDialog dialogNeedQuery;
	AlertDialog dialogWhatsNew;

	private static final String TAG = "HomeActivity";
	/**
	 * Extra keys and search-type values shared with ResultListActivity, which compares the type
	 * value with equals to pick its query.
	 */
	public static final String PARAMETER_SEARCH_TYPE = "SEARCH_TYPE";
	public static final String PARAMETER_SEARCH_TYPE_CITY = "SEARCH_TYPE_CITY";
	public static final String PARAMETER_SEARCH_TYPE_DEPARTEMENT = "SEARCH_TYPE_DEPARTEMENT";
	public static final String PARAMETER_SEARCH_TYPE_CODEPOSTAL = "SEARCH_TYPE_CODEPOSTAL";
	public static final String PARAMETER_SEARCH_TYPE_FAVORITES = "SEARCH_TYPE_FAVORITES";
	public static final String PARAMETER_SEARCH_QUERY = "SEARCH_QUERY";

	/**
	 * Used as the product id in requestPurchase and onPurchaseStateChange, and also as the
	 * activity-preference key whose value means "show ads" (true) or "ads removed" (false).
	 */
	private static final String IN_APP_PRODUCT_REMOVE_ADS = "zipcode.usa.remove_pub";
	/**
	 * Activity-preference key set to true once restoreTransactions answers RESULT_OK, so the
	 * restore is requested only until it succeeds.
	 */
	protected static final String RESTORE_TRANSACTION = "ZIPCODE_USA_RESTORE_TRANSACTION";

	/**
	 * Menu item id tested in onOptionsItemSelected.
	 */
	private static final int REMOVE_ADS = 0;

	/**
	 * Starts true and is set to false when checkBillingSupported returns false or when the
	 * observer reports billing as unsupported; together with mShowAds it gates the remove-ads menu
	 * item.
	 */
	private Boolean mInAppSupported = true;
	private Boolean mShowAds = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initialize, because initialize looks up its views;
		// loadDepartement must run first because the spinner adapter uses listDepartementLibelle.
		setActionBarContentView(R.layout.home);
		loadDepartement();
		initialize();
		
		//Check version
		boolean newVersion = SaveData.getInstance(this).isNewerVersion();
		// isNewerVersion stores the current version as it answers true, so the dialog appears once
		// after each version increase.
		if(newVersion){
			getWhatsNewDialog().show();
		}

		// This is the only item added here, and its position 0 is what onHandleActionBarItemClick
		// matches to open favorites.
		getGDActionBar().addItem(Type.Star);

		// Create the adView
		if (!ZipCode.IS_FREE_VERSION) {
			// Defaults to true, so ads show until a PURCHASED state change writes false under this
			// key.
			mShowAds = getPreferences(MODE_PRIVATE).getBoolean(IN_APP_PRODUCT_REMOVE_ADS, true);
			if (mShowAds)
				handleAd();
			// The handler is created before the observer, which receives it in its constructor,
			// and the observer is registered before billing support is checked.
			mHandler = new Handler();
			mPurchaseObserver = new HomePurchaseObserver(mHandler);
			mBillingService = new BillingService();
			mBillingService.setContext(HomeActivity.this);

			// Check in App
			ResponseHandler.register(mPurchaseObserver);
			if (!mBillingService.checkBillingSupported()) {
				mInAppSupported = false;
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The remove-ads item appears only in the non-free build, with billing supported and ads
		// still showing; returning true lets the menu display.
		if (!ZipCode.IS_FREE_VERSION) {
			if (mInAppSupported && mShowAds) {
				menu.add(0, REMOVE_ADS, 5, R.string.remove_ads).setIcon(
						android.R.drawable.ic_menu_preferences);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case REMOVE_ADS:
			// A false result means the purchase request could not be made, so a toast is shown;
			// the actual result arrives later through onRequestPurchaseResponse and
			// onPurchaseStateChange.
			if (!this.mBillingService.requestPurchase(IN_APP_PRODUCT_REMOVE_ADS, null)) {
				Toast.makeText(this, R.string.error_in_app_purchase_not_available, Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		// Returning false leaves any other menu item unhandled by this activity.
		return false;
	}

	/**
	 * Builds a banner, adds it to the adMobView container and requests an ad; it is called at
	 * launch when ads are enabled, or after a cancel or refund when no banner exists yet.
	 */
	private void handleAd() {

		adView = new AdView(this, AdSize.BANNER, AdmobHandler.ADMOB_ID);
		// Look up the AdView as a resource and load a request.
		LinearLayout layout = (LinearLayout) findViewById(R.id.adMobView);
		layout.addView(adView);
		adView.loadAd(new AdRequest());

	}

	/**
	 * Called before the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		// Releases the ad view before the activity is torn down; skipped when no banner was ever
		// created.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	/*
	 * In App Purchase
	 */

	private HomePurchaseObserver mPurchaseObserver;
	private BillingService mBillingService;
	private Handler mHandler;

	/**
	 * Receives billing callbacks through the Handler passed to PurchaseObserver, and keeps the
	 * activity's ad flags, its stored preferences and the banner's visibility in step with the
	 * purchase state.
	 */
	private class HomePurchaseObserver extends PurchaseObserver {
		public HomePurchaseObserver(Handler handler) {
			super(HomeActivity.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			if (supported) {
				mInAppSupported = true;
				// The flag defaults to false, so restoreTransactions is requested each time
				// billing is reported as supported until onRestoreTransactionsResponse stores a
				// RESULT_OK.
				boolean initialized = getPreferences(MODE_PRIVATE).getBoolean(RESTORE_TRANSACTION,
						false);
				if (!initialized) {
					mBillingService.restoreTransactions();
				}
			} else {
				mInAppSupported = false;
			}
		}

		@Override
		public void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity,
				long purchaseTime, String developerPayload) {
			// Only the remove-ads product is acted on, and any other itemId is ignored; PURCHASED
			// stores false, so the next onCreate skips handleAd, and an existing banner is hidden
			// right away.
			if (purchaseState == PurchaseState.PURCHASED) {
				
				if (itemId.equals(IN_APP_PRODUCT_REMOVE_ADS)) {
					// Remove Pub
					mShowAds = false;

					SharedPreferences prefs = HomeActivity.this.getPreferences(MODE_PRIVATE);

					SharedPreferences.Editor edit = prefs.edit();
					edit.putBoolean(IN_APP_PRODUCT_REMOVE_ADS, false);
					edit.commit();

					if (adView!=null)
						adView.setVisibility(View.GONE);
				}
			} else if (purchaseState == PurchaseState.CANCELED
					|| purchaseState == PurchaseState.REFUNDED) {
				
				if (itemId.equals(IN_APP_PRODUCT_REMOVE_ADS)) {
					// Show Pub
					mShowAds = true;
					
					SharedPreferences prefs = HomeActivity.this.getPreferences(MODE_PRIVATE);

					SharedPreferences.Editor edit = prefs.edit();
					edit.putBoolean(IN_APP_PRODUCT_REMOVE_ADS, true);
					edit.commit();
					
					if (adView!=null)
						adView.setVisibility(View.VISIBLE);
					else{
						handleAd();
					}
				}
			}
			// The remove-ads menu item follows mShowAds, so the menu is built again.
			invalidateOptionsMenu();
		}

		@Override
		public void onRequestPurchaseResponse(RequestPurchase request,
				ResponseCode responseCode) {
			// Only failures are reported here, with a separate message for a user cancel; a
			// RESULT_OK stays silent because the purchase itself is reported through
			// onPurchaseStateChange.
			if (responseCode != ResponseCode.RESULT_OK) {
				if (responseCode == ResponseCode.RESULT_USER_CANCELED)
					Toast.makeText(HomeActivity.this, R.string.error_in_app_purchase_user_canceled, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(HomeActivity.this, R.string.error_in_app_purchase_other, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onRestoreTransactionsResponse(
				RestoreTransactions request, ResponseCode responseCode) {
			// The restore flag is written only on RESULT_OK, so a failed restore is requested
			// again on the next supported check.
			if (responseCode == ResponseCode.RESULT_OK) {
				SharedPreferences prefs = HomeActivity.this.getPreferences(MODE_PRIVATE);

				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(RESTORE_TRANSACTION, true);
				edit.commit();
			}
		}
	}

	/**
	 * The label and code arrays are parallel: position i in the spinner maps to
	 * listDepartementCode[i].
	 */
	private void loadDepartement() {
		listDepartementLibelle = getResources().getStringArray(R.array.departementLibelle);
		listDepartementCode = getResources().getStringArray(R.array.departementCode);
	}

	/**
	 * Wires the three searches. Both text searches require a non-empty query and otherwise show
	 * the need-query dialog; the department search always sends the code at the stored spinner
	 * position.
	 */
	private void initialize() {

		/* Search By City */
		final EditText editTextSearchByCity = (EditText) findViewById(R.id.searchByCityEditText);

		ImageButton btnSearchByCity = (ImageButton) findViewById(R.id.searchByCityButton);
		btnSearchByCity.setImageResource(android.R.drawable.ic_menu_search);
		btnSearchByCity.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				String query = editTextSearchByCity.getText().toString();

				// Check Query
				if (query.length() > 0) {
					Intent intent = new Intent(HomeActivity.this, ResultListActivity.class);

					intent.putExtra(PARAMETER_SEARCH_TYPE, PARAMETER_SEARCH_TYPE_CITY);
					intent.putExtra(PARAMETER_SEARCH_QUERY, query);

					startActivity(intent);
				} else {
					AlertDialog dialog = getDialogNeedQuery();
					dialog.show();
				}

			}

		});

		/* Search By Postal Code */
		final EditText editTextSearchByCodePostal = (EditText) findViewById(R.id.searchByPostalCodeEditText);

		ImageButton btnSearchByCodePostal = (ImageButton) findViewById(R.id.searchByPostalCodeButton);
		btnSearchByCodePostal.setImageResource(android.R.drawable.ic_menu_search);
		btnSearchByCodePostal.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				String query = editTextSearchByCodePostal.getText().toString();

				// Check Query
				if (query.length() > 0) {
					// Appel de la liste des résultats par code postal
					Intent intent = new Intent(HomeActivity.this, ResultListActivity.class);

					intent.putExtra(PARAMETER_SEARCH_TYPE, PARAMETER_SEARCH_TYPE_CODEPOSTAL);
					intent.putExtra(PARAMETER_SEARCH_QUERY, query);

					startActivity(intent);
				} else {
					AlertDialog dialog = getDialogNeedQuery();
					dialog.show();

				}
			}
		});

		/* Search By Department */

		currentDepartementSelected = 0;
		// The spinner shows listDepartementLibelle, and the chosen position is later used as an
		// index into listDepartementCode.
		Spinner spinnerDepartement = (Spinner) findViewById(R.id.searchByDepartmentSpinner);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listDepartementLibelle);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDepartement.setAdapter(spinnerAdapter);

		spinnerDepartement.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> p, View v, int pos, long l) {
				// onNothingSelected leaves the last position in place, so the button keeps using
				// the previous choice.
				currentDepartementSelected = pos;

			}

			public void onNothingSelected(AdapterView<?> p) {
			}
		});

		// Go to current selection
		spinnerDepartement.setSelection(currentDepartementSelected);

		ImageButton btnSearchByDepartement = (ImageButton) findViewById(R.id.searchByDepartementButton);
		btnSearchByDepartement.setImageResource(android.R.drawable.ic_menu_search);
		btnSearchByDepartement.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// For example, if the third label is selected, pos is 2 and listDepartementCode[2]
				// is sent as the query.
				String query = listDepartementCode[currentDepartementSelected];

				// Appel de la liste des résultats par departement
				Intent intent = new Intent(HomeActivity.this, ResultListActivity.class);

				intent.putExtra(PARAMETER_SEARCH_TYPE, PARAMETER_SEARCH_TYPE_DEPARTEMENT);
				intent.putExtra(PARAMETER_SEARCH_QUERY, query);

				startActivity(intent);
			}
		});

	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {

		// Position 0 is the star added in onCreate; any other position is passed to GDActivity.
		switch (position) {
			case 0:
				Intent intent = new Intent(this, ResultListActivity.class);

				// No query extra is added; ResultListActivity loads the favorite list from
				// SaveData itself.
				intent.putExtra(PARAMETER_SEARCH_TYPE, PARAMETER_SEARCH_TYPE_FAVORITES);

				startActivity(intent);
				return true;
		}
		return super.onHandleActionBarItemClick(item, position);
	}
	
	
	/**
	 * Created on first use and cached in dialogNeedQuery; its one button cancels the dialog.
	 */
	public AlertDialog getDialogNeedQuery(){
		if(dialogNeedQuery==null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.error_query_empty)
			.setTitle(R.string.error)
			.setCancelable(true)
			
			.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			dialogNeedQuery = builder.create();
		}
		
		return dialogNeedQuery;
	}
	
	/**
	 * Same lazy build-and-cache pattern as getDialogNeedQuery, showing the R.string.nouveaute
	 * text.
	 */
	public AlertDialog getWhatsNewDialog(){
		if(dialogWhatsNew==null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.nouveaute)
			.setTitle("Nouveaut\u00e9s")
			.setCancelable(true)
			
			.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			dialogWhatsNew = builder.create();
		}
		
		return dialogWhatsNew;
	}

}
