// Stand-in for Google Play Billing (com.android.billingclient), which can't be had here.
// Every purchase answers "not paid" (BILLING_UNAVAILABLE), on the main looper as the real
// client's listener would; nothing is ever bought, so no purchase pref is ever set.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BillingStandIn {

    // response code as in BillingClient.BillingResponseCode
    public static final int BILLING_UNAVAILABLE = 3;

    public interface PurchaseListener {
        void onPurchaseResult(String productId, int responseCode, boolean paid);
    }

    public void launchPurchaseFlow(Activity activity, final String productId, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResult(productId, BILLING_UNAVAILABLE, false);
            }
        });
    }
}
