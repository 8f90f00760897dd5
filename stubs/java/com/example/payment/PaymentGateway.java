// Stand-in for the online payment gateway (an outside billing service that is not rebuilt here).
// It takes no money: every payment comes back "unpaid", with a fresh payment id. Nothing here sets
// paid; only a test may flip it (by reflection) to make it answer "paid".
package com.example.payment;

public class PaymentGateway {

	private static boolean paid = false;
	private static int count = 0;

	/** Asks for a payment of amount (Rs) from the named payer. */
	public static synchronized Result pay(String amount, String firstName, String lastName, String email, String phone) {
		count++;
		return new Result(paid, "pay_" + System.currentTimeMillis() + "_" + count);
	}

	public static class Result {
		public final boolean paid;
		public final String paymentId;

		Result(boolean paid, String paymentId) {
			this.paid = paid;
			this.paymentId = paymentId;
		}
	}
}
