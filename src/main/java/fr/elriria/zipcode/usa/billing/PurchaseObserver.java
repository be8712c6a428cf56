package fr.elriria.zipcode.usa.billing;

import android.app.Activity;
import android.os.Handler;

import fr.elriria.zipcode.usa.billing.BillingService.RequestPurchase;
import fr.elriria.zipcode.usa.billing.BillingService.RestoreTransactions;
import fr.elriria.zipcode.usa.billing.Consts.PurchaseState;
import fr.elriria.zipcode.usa.billing.Consts.ResponseCode;

/**
 * Receives the market's answers once registered with ResponseHandler, each on the thread of the
 * Handler given here.
 */
public abstract class PurchaseObserver {

	final Handler handler;

	/**
	 * @param activity the screen whose purchases these are; the market's answers need nothing of it
	 */
	public PurchaseObserver(Activity activity, Handler handler) {
		this.handler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity,
			long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);
}
