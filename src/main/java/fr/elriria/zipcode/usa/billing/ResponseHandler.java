package fr.elriria.zipcode.usa.billing;

/**
 * Hands each answer of the market, through BillingService, to the registered PurchaseObserver.
 */
public class ResponseHandler {

	interface Answer {
		void deliver(PurchaseObserver observer);
	}

	private static PurchaseObserver observer;

	public static synchronized void register(PurchaseObserver purchaseObserver) {
		observer = purchaseObserver;
	}

	/**
	 * Delivers the answer to the observer registered now, on its handler's thread.
	 */
	static synchronized void answer(Answer answer) {
		PurchaseObserver registered = observer;
		if (registered != null) {
			registered.handler.post(() -> answer.deliver(registered));
		}
	}
}
