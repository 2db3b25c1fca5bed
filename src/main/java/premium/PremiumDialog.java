/*
 * Shows the premium_dialog layout with two subscription buttons. Each button passes its product id
 * from BaseValues to MainActivity.startSubscriptionPurchase and then closes the dialog.
 */
package premium;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

import tasty.asian.recipes.R;

/**
 * The premium offer: a monthly and a six-month subscription, bought through MainActivity.
 */
public class PremiumDialog extends Dialog {

    /**
     * Used by both click handlers, which cast it to MainActivity, so the dialog must be created
     * with a MainActivity here.
     */
    private final Activity activity;

    public PremiumDialog(Context context, RecyclerView recyclerView, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_dialog);

        // Listeners are attached here, after setContentView, because the buttons exist only once
        // the layout is set.
        findViewById(R.id.premiumMonthlyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed cast or purchase start is only printed; dismiss still runs, so the
                // dialog closes either way.
                try {
                    ((MainActivity) activity).startSubscriptionPurchase(BaseValues.monthlyID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });
        findViewById(R.id.premiumSixMonthsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((MainActivity) activity).startSubscriptionPurchase(BaseValues.annualID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });
    }
}
