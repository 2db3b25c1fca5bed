/*
 * Reads the url, title and cooking-mode flag from the arguments, then sets up a WebView with
 * JavaScript and DOM storage, hands page handling to a RecipeWebViewClient and loads the url. The
 * title is applied in onResume, so it is set again each time the fragment comes back to the
 * foreground. Two public methods work with the loaded page and its client: one loads an
 * interstitial ad and passes it to the client, the other asks the user for a date and sends it to
 * a script function on the page.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.Calendar;
import java.util.Locale;

import app.webview.RecipeWebViewClient;
import tasty.asian.recipes.R;

/**
 * A web page in MainActivity: a WebView on the "url" argument with RecipeWebViewClient, the
 * "title" argument as the activity title, and the screen kept on in cooking mode ("cookingmode").
 */
public class WebViewFragment extends Fragment {

    public WebView webView;
    public RecipeWebViewClient webViewClient;
    ProgressWheel progressWheel;
    BaseValues baseValues;
    /**
     * Empty defaults mean loadUrl and the title check get non-null values when the arguments are
     * absent.
     */
    String url = "";
    String title = "";
    boolean cookingMode = false;

    public WebViewFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When there are no arguments, the defaults stay: empty url and title, and cooking mode
        // off.
        try {
            if (getArguments() != null) {
                url = getArguments().getString("url", "");
                title = getArguments().getString("title", "");
                cookingMode = getArguments().getBoolean("cookingmode", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Throws ClassCastException unless the host is MainActivity.
        baseValues = ((MainActivity) getActivity()).baseValues;

        webView = (WebView) view.findViewById(R.id.webView);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progressWheel);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Keeps the display awake only while this WebView is on screen, and only in cooking mode.
        webView.setKeepScreenOn(cookingMode);

        // Kept in a field because loadInterstitialAd passes the loaded ad to this same client
        // later.
        webViewClient = new RecipeWebViewClient(getActivity(), getActivity(), url, webView, progressWheel, false, baseValues, NavHostFragment.findNavController(this), this, null);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // An empty title leaves the activity's current title as it is.
            if (title != null && !title.isEmpty())
                getActivity().setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loads an interstitial and hands it to the web view client.
    public void loadInterstitialAd() {
        try {
            // Loading is asynchronous, so the ad reaches the client only in onAdLoaded. A failed
            // load passes nothing to the client.
            InterstitialAd.load(getContext(), getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    try {
                        // Any exception thrown by the client here is only logged.
                        webViewClient.setInterstitialAd(interstitialAd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The chosen date goes to the page as onDatePicked('yyyy-MM-dd').
    public void showDatePicker() {
        // The dialog opens on today's date.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                try {
                    // DatePicker months start at 0, hence month + 1: month 0 and day 5 become "01"
                    // and "05". Locale.ROOT keeps ASCII digits whatever the device locale.
                    String date = String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                    // The date holds only digits and hyphens, so wrapping it in single quotes
                    // gives a valid argument. The page must define onDatePicked.
                    webView.evaluateJavascript("javascript:onDatePicked('" + date + "')", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
