/*
 * Stand-in for the payment service the recharge screen pays through, which cannot be had here. It
 * takes no money and answers every payment unpaid, on the main looper.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

public class BillingClient {

	public interface PayListener {
		void onPayResult(boolean paid, int amount);
	}

	public void pay(String userId, final int amount, final PayListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPayResult(false, amount);
			}
		});
	}
}
