/*
 * Stand-in for the payment service the recharge screen pays through, which cannot be had here. It
 * takes no money and answers every payment unpaid, on the main looper. Only test code may make it
 * answer paid (setPaidForTest).
 */
package billing;

import android.os.Handler;
import android.os.Looper;

public class BillingClient {

	public interface PayListener {
		void onPayResult(boolean paid, int amount);
	}

	private static boolean paidForTest;

	/** Test hook only. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public void pay(String userId, final int amount, final PayListener listener) {
		final boolean paid = paidForTest;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPayResult(paid, amount);
			}
		});
	}
}
