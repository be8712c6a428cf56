package fr.elriria.zipcode.usa.billing;

/**
 * The market's in-app billing codes, each mapped from the integer the market answers with.
 */
public class Consts {

	/**
	 * The market's response codes, in the order of their integer values (RESULT_OK is 0).
	 */
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		/**
		 * A code the market does not define maps to RESULT_ERROR.
		 */
		public static ResponseCode valueOf(int code) {
			return byCode(values(), code, RESULT_ERROR);
		}
	}

	/**
	 * The market's purchase states, in the order of their integer values (PURCHASED is 0).
	 */
	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED;

		/**
		 * A state the market does not define maps to CANCELED, so it never counts as bought.
		 */
		public static PurchaseState valueOf(int state) {
			return byCode(values(), state, CANCELED);
		}
	}

	private static <T> T byCode(T[] values, int code, T unknown) {
		return code >= 0 && code < values.length ? values[code] : unknown;
	}
}
