/*
 * Stand-in for the market's in-app billing service, which can't be had here. Billing is
 * supported, but nothing is ever paid: a purchase request is answered as canceled by the user and
 * a restore finds no purchase. Only a test's own call to recordPurchaseState makes the market hold
 * a product as purchased, canceled or refunded; a cancel or refund is then pushed to the app at
 * once, as the market does, and a purchase is reported when the app requests or restores it.
 * The market's records live in the application's own preferences, so that each test starts empty.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class MarketBillingService {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;

	public static final int PURCHASED = 0;
	public static final int CANCELED = 1;
	public static final int REFUNDED = 2;

	/**
	 * Where the market pushes a purchase state change.
	 */
	public interface Listener {
		void onPurchaseStateChanged(String productId, int purchaseState);
	}

	private static Listener listener;

	private MarketBillingService() {
	}

	public static void setListener(Listener newListener) {
		listener = newListener;
	}

	public static boolean isBillingSupported() {
		return true;
	}

	public static int requestPurchase(Context context, String productId) {
		return records(context).getInt(productId, CANCELED) == PURCHASED ? RESULT_OK : RESULT_USER_CANCELED;
	}

	/**
	 * The purchase state of each product that the market holds, by product id.
	 */
	public static Map<String, Integer> restoreTransactions(Context context) {
		Map<String, Integer> held = new HashMap<String, Integer>();
		for (Map.Entry<String, ?> record : records(context).getAll().entrySet()) {
			held.put(record.getKey(), (Integer) record.getValue());
		}
		return held;
	}

	/**
	 * For tests only: the market now holds productId in purchaseState.
	 */
	public static void recordPurchaseState(Context context, String productId, int purchaseState) {
		records(context).edit().putInt(productId, purchaseState).commit();
		if (purchaseState != PURCHASED && listener != null) {
			listener.onPurchaseStateChanged(productId, purchaseState);
		}
	}

	private static SharedPreferences records(Context context) {
		return context.getApplicationContext().getSharedPreferences("market_billing_stand_in", Context.MODE_PRIVATE);
	}
}
