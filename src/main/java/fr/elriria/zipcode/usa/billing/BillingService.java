package fr.elriria.zipcode.usa.billing;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;

import fr.elriria.zipcode.usa.billing.Consts.PurchaseState;
import fr.elriria.zipcode.usa.billing.Consts.ResponseCode;

import java.util.Map;

/**
 * Sends the app's requests to the market's billing service and hands each answer to
 * ResponseHandler. Each request method returns true when the request was sent.
 */
public class BillingService implements MarketBillingService.Listener {

	private Context context;

	/**
	 * Must be called before any request; from then on the market's pushed state changes come here.
	 */
	public void setContext(Context context) {
		this.context = context;
		MarketBillingService.setListener(this);
	}

	public boolean checkBillingSupported() {
		boolean supported = MarketBillingService.isBillingSupported();
		ResponseHandler.answer(observer -> observer.onBillingSupported(supported));
		return true;
	}

	/**
	 * The market answers with a response code; RESULT_OK means the item is bought, which is then
	 * reported as PURCHASED.
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		RequestPurchase request = new RequestPurchase();
		ResponseCode responseCode = ResponseCode.valueOf(MarketBillingService.requestPurchase(context, productId));
		ResponseHandler.answer(observer -> observer.onRequestPurchaseResponse(request, responseCode));
		if (responseCode == ResponseCode.RESULT_OK) {
			reportState(PurchaseState.PURCHASED, productId, developerPayload);
		}
		return true;
	}

	/**
	 * Reports the state of each product the market holds, then the restore's RESULT_OK.
	 */
	public boolean restoreTransactions() {
		for (Map.Entry<String, Integer> held : MarketBillingService.restoreTransactions(context).entrySet()) {
			reportState(PurchaseState.valueOf(held.getValue()), held.getKey(), null);
		}
		RestoreTransactions request = new RestoreTransactions();
		ResponseHandler.answer(observer -> observer.onRestoreTransactionsResponse(request, ResponseCode.RESULT_OK));
		return true;
	}

	public void onPurchaseStateChanged(String productId, int purchaseState) {
		reportState(PurchaseState.valueOf(purchaseState), productId, null);
	}

	private static void reportState(PurchaseState state, String productId, String developerPayload) {
		long purchaseTime = System.currentTimeMillis();
		ResponseHandler.answer(
				observer -> observer.onPurchaseStateChange(state, productId, 1, purchaseTime, developerPayload));
	}

	public static class RequestPurchase {
	}

	public static class RestoreTransactions {
	}
}
