package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Blogs.stories.StoriesActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.Constants;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.aicalorie.AiCalorieActivity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import androidx.navigation.NavController;

import tasty.asian.recipes.R;

/**
 * One instance serves one WebView. After construction only url and interstitialAd change; the
 * other fields keep what the constructor was given.
 */
public class RecipeWebViewClient extends WebViewClient {
    ProgressWheel progressWheel;
    WebView webView;
    Context context;
    /**
     * activity is used only to show the interstitial. Every other call uses context, cast to
     * MainActivity or Activity as each branch needs.
     */
    Activity activity;
    /**
     * Starts as the constructor URL and is replaced on every shouldOverrideUrlLoading call, so the
     * retry dialog reloads the most recent link rather than the first page.
     */
    String url = "";
    /**
     * Set only in the constructor. When true, links that would otherwise open in place through
     * openLink take the branch that starts a second MainActivity instead.
     */
    boolean searchStandalone = false;
    /**
     * When true, the connectivity checks never block a load and finished pages are not recorded in
     * the cache table.
     */
    boolean offlineMode = false;
    /**
     * Supplies the cache-URL database and the query parameters appended to openurl links.
     */
    BaseValues baseValues;
    NavController navController;
    /**
     * Used for the date picker and for preloading the next interstitial. The ad preload checks it
     * for null; the date picker call relies on the surrounding catch.
     */
    WebViewFragment fragment;
    /**
     * The interstitialAd argument is stored here even though its field is declared lower in the
     * class, which Java allows for instance fields.
     */
    public RecipeWebViewClient(Activity activity,Context context, String url, WebView webView, ProgressWheel progressWheel, boolean offlineMode, BaseValues baseValues, NavController navController, WebViewFragment fragment,InterstitialAd interstitialAd){
        this.activity=activity;
        this.context=context;
        this.interstitialAd=interstitialAd;
        this.url=url;
        this.navController=navController;
        try {
            if(this.url!=null){
                if(this.url.contains("player/play.html")){

                }
            }
        }
        catch (Exception e){e.printStackTrace();}
        this.webView=webView;
        this.progressWheel=progressWheel;
        this.offlineMode=offlineMode;
        this.baseValues=baseValues;
        this.fragment=fragment;
        // A null url throws here and the exception is caught, so searchStandalone simply stays
        // false.
        try {
            if (this.url.contains("searchStandalone.html")) {
                searchStandalone = true;
            }
        }
        catch (Exception e){e.printStackTrace();}
    }
    /**
     * Builds but does not show a non-cancelable dialog; every caller calls show() itself. Retry
     * and Cancel are the only ways to close it.
     */
    private AlertDialog showNoConnectionDialog(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(context.getString(R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Still offline outside offline mode, so a fresh dialog is built and
                            // shown. Pressing Retry repeatedly keeps replacing the dialog until
                            // the connection returns.
                            if (!BaseValues.isOnline(context, true) && !offlineMode) {
                                showNoConnectionDialog(context.getString(R.string.no_internet)).show();
                            } else {
                                progressWheel.setVisibility(View.VISIBLE);
                                webView.setVisibility(View.VISIBLE);
                                // Reloads the url field, which is the last link seen by
                                // shouldOverrideUrlLoading and not necessarily the page whose load
                                // failed.
                                webView.loadUrl(url);
                            }
                        }
                        catch (Exception e){e.printStackTrace();}
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves the screen through the activity's back handling instead of
                        // leaving a hidden WebView.
                        try {
                            ((Activity) context).onBackPressed();
                        }
                        catch (Exception e){e.printStackTrace();}
                    }
                })
                .create();
        return alertDialog;
    }
    /**
     * May be null until a loaded ad is handed over. Both ad branches check for null before
     * showing, so a missing ad just advances the counter.
     */
    private InterstitialAd interstitialAd=null;
    /**
     * Compares the lowercased host against a lowercase domain, accepting the domain itself or any
     * subdomain. For example, m.vendor-api.example ends with ".vendor-api.example" and matches,
     * while xvendor-api.example does not. A link with no host, such as a relative or malformed
     * one, yields false, as does any parse exception.
     */
    private static boolean hostMatches(String link, String domain) {
        try {
            String host = Uri.parse(link).getHost();
            if (host == null) return false;
            host = host.toLowerCase(Locale.ROOT);
            return host.equals(domain) || host.endsWith("." + domain);
        } catch (Exception e) {
            return false;
        }
    }
    private static boolean isAppScheme(String link) {
        try {
            Uri uri = Uri.parse(link);
            return "coobook".equalsIgnoreCase(uri.getScheme()) && "app".equalsIgnoreCase(uri.getHost());
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Lets the owner swap in a newly loaded ad. The counter branches read the field at click time,
     * so they always see the latest one.
     */
    public void setInterstitialAd(InterstitialAd interstitialAd){
        this.interstitialAd=interstitialAd;

    }
    /**
     * Posts the work to the WebView's thread, so the scripts run after the current page callback
     * returns. Favourites, meal plan and recent recipes are reloaded before their JSON is read.
     * Featured, followed categories and shopping list are read as they stand. Each step has its
     * own catch, so one failing getter leaves only its variable null, and that global is simply
     * not assigned on this pass.
     */
    public void injectAppData(){
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((MainActivity) context).loadFavourites();
                    }
                    catch (Exception e){e.printStackTrace();}
                    String favouriteJson=null;
                    try {
                        favouriteJson=((MainActivity) context).getFavouritesJson();
                    }
                    catch (Exception e){e.printStackTrace();}

                    try{((MainActivity) context).loadMealPlan();}
                    catch (Exception e){e.printStackTrace();}
                    String mealPlanJson=null;
                    try {
                        mealPlanJson = ((MainActivity) context).getMealPlanJson();
                    }
                    catch (Exception e){e.printStackTrace();}

                    try{((MainActivity) context).loadRecentRecipes();}
                    catch (Exception e){e.printStackTrace();}
                    String recentReipesJSON = null;
                    try {
                        recentReipesJSON = ((MainActivity) context).getRecentRecipesJson();
                    }
                    catch (Exception e){e.printStackTrace();}
                    String featuredJSON=null;
                    try {
                        featuredJSON = ((MainActivity) context).getFeaturedJson();
                    }
                    catch (Exception e){e.printStackTrace();}

                    String followedJSON=null;
                    try {
                        followedJSON = ((MainActivity) context).getFollowedCategoriesJson();
                    }
                    catch (Exception e){e.printStackTrace();}
                    String shoppinglistJson=null;
                    try {
                        shoppinglistJson=((MainActivity) context).getShoppingListJson();
                    }
                    catch (Exception e){e.printStackTrace();}
                    try {
                        if (recentReipesJSON != null) {
                            try {
                                // The JSON text is appended after "=" without quoting or parsing,
                                // so it must already be a valid JavaScript literal; for example,
                                // [{...}] becomes an array assignment.
                                webView.evaluateJavascript("javascript:recentRecipeJSON=" + recentReipesJSON, null);
                                try {
                                    // Each injected payload is also sent to analytics with the
                                    // selected language and SIM country.
                                    BaseValues.logAnalytics("Webview Json", " recentRecipeJSON= " + recentReipesJSON, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.e("recentrecipes","javascript:recentRecipeJSON=JSON.parse('"+recentReipesJSON+"')");
                            }
                            catch (Exception e){e.printStackTrace();}
                        }
                        try {
                            if (mealPlanJson != null) {
                                webView.evaluateJavascript("javascript:mealPlanJSON=" + mealPlanJson, null);
                                try {
                                    BaseValues.logAnalytics("Webview Json", " mealPlanJSON= " + mealPlanJson, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){e.printStackTrace();}
                        try {
                            if (favouriteJson != null) {
                                webView.evaluateJavascript("javascript:favouriteJSON=" + favouriteJson, null);
                                try {
                                    BaseValues.logAnalytics("Webview Json", " favouriteJSON= " + favouriteJson, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){e.printStackTrace();}
                        try {
                            String storyJSON = "";
                            // Stories come from the ketoSampleStoriesNew key in the package-named
                            // preferences file. A missing or empty value skips the assignment
                            // entirely.
                            if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("ketoSampleStoriesNew", "").equals("")) {
                                storyJSON = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("ketoSampleStoriesNew", "");
                                webView.evaluateJavascript("javascript:storyJson=" + storyJSON, null);
                                try {
                                    BaseValues.logAnalytics("Webview Json", " storyJson= " + storyJSON, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){e.printStackTrace();}
                        try {
                            if (featuredJSON != null) {
                                webView.evaluateJavascript("javascript:featuredJSON=" + featuredJSON, null);
                                try {
                                    BaseValues.logAnalytics("Webview Json", " featuredJSON= " + featuredJSON, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){e.printStackTrace();}
                        try {
                            if (followedJSON != null) {
                                webView.evaluateJavascript("javascript:followedCategories=" + followedJSON, null);
                                try {
                                    BaseValues.logAnalytics("Webview Json", " followedCategories= " + followedJSON, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){e.printStackTrace();}
                        try {
                            if (shoppinglistJson != null) {
                                webView.evaluateJavascript("javascript:shoppingListJSON=" + shoppinglistJson, null);
                                try {
                                    BaseValues.logAnalytics("Webview Json", " shoppingListJSON= " + shoppinglistJson, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){e.printStackTrace();}
                        // Every injection of app data calls startTimeline(true) whether or not the
                        // pending flag was set. The flag is cleared afterwards.
                        try {
                            webView.evaluateJavascript("javascript:startTimeline(true);", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    try {
                                        Log.e("startTimeline", s + " callback");
                                    }catch (Exception e){e.printStackTrace();}
                                }
                            });
                            // evaluateJavascript runs asynchronously, so the static flag is
                            // cleared as soon as the call is queued, before the callback logs the
                            // page's result.
                            MainActivity.startTimelinePending = false;
                        }
                        catch (Exception e){e.printStackTrace();}
                    }
                    catch (Exception e){Log.d("fewafew","webview error:"+e.getMessage());e.printStackTrace();}
                }
            });
        }
        catch (Exception e){e.printStackTrace();}
    }
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        try {
            // Only a failed host lookup of the page itself is treated as having no connection.
            // Other load errors, and those of a page's images or scripts, are logged but leave the
            // page visible and show no dialog.
            if (error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP && request.isForMainFrame()) {
                // Hides the WebView first so the browser's error page does not show behind the
                // dialog.
                webView.setVisibility(View.INVISIBLE);
                showNoConnectionDialog(context.getString(R.string.no_internet)).show();
            }
            // Every error is logged with its code, description and request path, whether or not a
            // dialog was shown.
            Log.e("error", error.getErrorCode() + " " + error.getDescription());
            Log.e("error", request.getUrl().getPath());
        }catch (Exception e){e.printStackTrace();}
        super.onReceivedError(view, request, error);
    }

    /**
     * Left empty, so nothing happens when a page starts; the progress wheel is made visible only
     * by the retry dialog.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /**
     * Runs in this order: queue the data injection if the home web view is active, hide the
     * progress wheel, then record the page for caching. The injection itself runs later because
     * injectAppData posts it.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // If context is not a MainActivity, the cast throws, the exception is caught, and no data
        // is injected.
        try{if(((MainActivity)context).homeWebViewActive) {injectAppData();}}
        catch (Exception e){e.printStackTrace();}
        try {progressWheel.setVisibility(View.INVISIBLE);}
        catch (Exception e){e.printStackTrace();}
        try {
            // Pages that ask for app caching have the URL of the page that just finished
            // recorded. This is skipped in offline mode.
            if (url.contains("enableappcache=true")) {
                if (!offlineMode) {
                    // Stores the url parameter, the page that just finished, not the url field
                    // holding the last clicked link.
                    baseValues.db_sqlite_operations_others.insertCacheUrl(url);
                }
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Returning true consumes the link, and falling through to super lets the WebView load it.
     * Control moves through vendor-host actions, then recipe-host or app-scheme actions, then a
     * final connectivity check.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        try {
            Log.e("webviewitem ", "link: " + url);
        }
        catch (Exception e){e.printStackTrace();}
        // Recorded before any branch runs, so the retry dialog reloads this link even when a
        // branch below consumes it.
        this.url = url;
        try {
            if(this.url!=null){
                if(this.url.contains("player/play.html")){

                }
            }
        }
        catch (Exception e){e.printStackTrace();}
        try{
            try {
                if(url!=null) {
                    // Checks are made in order: a vendor link containing both "/vibrate" and
                    // "monthly" only vibrates. "monthly" starts a purchase with
                    // BaseValues.monthlyID and "6month" one with BaseValues.annualID. A vendor
                    // link matching none of these falls through to the later checks.
                    if (hostMatches(url, "vendor-api.example")) {
                        if (url.contains("/vibrate")) {
                            try {
                                Vibrator v = (Vibrator) ((MainActivity)context).getSystemService(Context.VIBRATOR_SERVICE);
                                v.vibrate(100);
                            }
                            catch (Exception e){e.printStackTrace();}
                            // The link is consumed even if the vibrator cannot be obtained.
                            return true;
                        } else if (url.contains("monthly")) {
                            ((MainActivity) context).startSubscriptionPurchase(BaseValues.monthlyID);
                            return true;
                        } else if (url.contains("6month")) {
                            ((MainActivity) context).startSubscriptionPurchase(BaseValues.annualID);
                            return true;
                        }
                    }
                }
                try {
                    if (url != null && (hostMatches(url, "recipeapp.example") || isAppScheme(url))) {
                        // App actions apply only to links that are not "/openurl/" links
                        if (!url.contains("/openurl/") && (url.contains("/activatesearch") || url.contains("/activateVoiceSearch"))) {
                            try {
                                // Voice search is started by calling the search bar's click
                                // handler with its mic image view, as if the mic had been tapped.
                                if (url.contains("/activateVoiceSearch")) {
                                    try {
                                        BaseValues.logAnalytics("Voice assistant", " open deeplink- " + url, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        ((MainActivity) context).searchBar.onClick(((MainActivity) context).searchBar.findViewById(R.id.search_imageView_mic));
                                    }
                                    catch (Exception e){e.printStackTrace();}
                                    return true;
                                } else {
                                    // A plain /activatesearch link only logs the event and is
                                    // consumed.
                                    try {
                                        BaseValues.logAnalytics("Voice assistant", " open deeplink- " + url, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                }
                            }
                            catch (Exception e){
                                // An exception before the return exits the whole if-else chain, so
                                // the link reaches the connectivity check at the end of the
                                // method.
                                e.printStackTrace();
                            }
                        } else if (!url.contains("/openurl/") && url.contains("/showDatePicker")) {
                            try {
                                // If fragment is null, the call throws, the exception is caught,
                                // and the link falls through to the final connectivity check.
                                fragment.showDatePicker();
                                return true;
                            }
                            catch (Exception e){e.printStackTrace();}
                        } else if (!url.contains("/openurl/") && url.contains("/storyName")) {
                            try {
                                // The link is split on Constants.stories_pattern, and the second
                                // piece is URL-decoded as UTF-8 and passed as dietData. If the
                                // pattern does not occur, split returns one element, no activity
                                // starts, and the link is still consumed.
                                String[] list = Constants.stories_pattern.split(url);
                                if (list != null) {
                                    if (list.length > 1) {
                                        Intent intent = new Intent(context, StoriesActivity.class);
                                        intent.putExtra("dietData", URLDecoder.decode(list[1], StandardCharsets.UTF_8.name()));
                                        context.startActivity(intent);
                                    }
                                }
                                return true;
                            }
                            catch (Exception e){e.printStackTrace();}
                        } else if(!url.contains("/openurl/") && url.contains("/aicaloriecounter")){
                            try{
                                // Logs a Firebase event tagged with the device language each time
                                // the calorie card is opened.
                                Bundle params = new Bundle();
                                params.putString("language", Locale.getDefault().getLanguage());
                                FirebaseAnalytics.getInstance(context).logEvent("AICalorieCounterCard",params);
                            }catch (Exception e){e.printStackTrace();}
                            try{
                                // Every few taps an interstitial is shown before opening the screen
                                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                                // An interstitial is shown only if all of these hold: the counter
                                // has reached 3, an ad is loaded, ads are enabled, and none of the
                                // purchase or subscription flags is set. Then the screen opens
                                // from the ad callback once the ad is dismissed or fails.
                                // Otherwise the counter goes up and the screen opens at once. From
                                // a missing counter the taps run 0→1, 1→2 (preload), 2→3, then the
                                // fourth tap shows the ad and resets to 1. An ad then follows
                                // every third tap.
                                if (sharedPreferences.getInt("adShowCounter", 0) >= 3 && interstitialAd != null && sharedPreferences.getBoolean("showAds", false) && (!sharedPreferences.getBoolean("purchased", false))
                                        && (!sharedPreferences.getBoolean("monthlySubscribed", false))
                                        && (!sharedPreferences.getBoolean("sixMonthSubscribed", false))) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            try {
                                                Intent intent = new Intent(context, AiCalorieActivity.class);
                                                context.startActivity(intent);
                                            }
                                            catch (Exception e){e.printStackTrace();}
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            try {
                                                Intent intent = new Intent(context, AiCalorieActivity.class);
                                                context.startActivity(intent);
                                            }
                                            catch (Exception e){e.printStackTrace();}
                                        }
                                    });
                                    // The counter is reset before show, so if show throws, the
                                    // catch below still opens the screen and the cycle has already
                                    // restarted.
                                    sharedPreferences.edit().putInt("adShowCounter", 1).apply();
                                    interstitialAd.show(activity);
                                } else {
                                    sharedPreferences.edit().putInt("adShowCounter", sharedPreferences.getInt("adShowCounter", 0) + 1).apply();
                                    try {
                                        Intent intent = new Intent(context, AiCalorieActivity.class);
                                        context.startActivity(intent);
                                    }
                                    catch (Exception e){e.printStackTrace();}
                                }
                                try {
                                    // A counter of 2 means the next ad may be due after one more
                                    // tap, so the fragment preloads one now.
                                    if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("adShowCounter", 0) == 2) {
                                        if(fragment!=null)
                                            fragment.loadInterstitialAd();
                                    }
                                }catch (Exception e){e.printStackTrace();}
                                // The counter reaches 4 only when the ad gate failed at 3, for
                                // example with ads off: 3 becomes 4 and is reset to 1, so the
                                // value stays between 1 and 3.
                                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("adShowCounter", 0) >= 4) {
                                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("adShowCounter", 1).apply();
                                }

                            }
                            catch (Exception e){
                                // Any failure in the ad logic still opens the calorie screen, so
                                // the tap is never lost.
                                try {
                                    Intent intent = new Intent(context, AiCalorieActivity.class);
                                    context.startActivity(intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // Consumed whatever happened above, so the WebView never loads a
                            // calorie link itself.
                            return true;
                        }   else if (!url.contains("/openurl/") && url.contains("/showkeyboard")) {
                            try {
                                // Force-shows the soft keyboard, focuses the WebView, then focuses
                                // the #detailsInput field with the page's $ function. Both a focus
                                // event trigger and a direct focus call are sent.
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInputFromWindow(webView.getApplicationWindowToken(),
                                        InputMethodManager.SHOW_FORCED, 0);
                                webView.requestFocus();
                                webView.evaluateJavascript("javascript:$('#detailsInput').trigger('focus');", null);
                                webView.evaluateJavascript("javascript:$('#detailsInput').focus()", null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        } else if (context != null) {

                            // In an ordinary web view (not home, not search standalone, not a
                            // second MainActivity) the link opens in place through openLink with
                            // this client's NavController.
                            if (!((MainActivity) context).homeWebViewActive && (!searchStandalone) && !((MainActivity) context).isSecondMainActivity) {
                                ((MainActivity) context).openLink(url, "", false, navController);
                                return true;
                            } else {
                                // Video links open the community page in a second MainActivity
                                // using a fixed deeplink. They go through the same adShowCounter
                                // cycle as the calorie branch, so both kinds of tap count toward
                                // one shared counter.
                                if (url.contains("cookbookVideos.php")) {
                                    try {
                                        Log.e("deeplink", url + " -url ");
                                        try {
                                            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                                            if (sharedPreferences.getInt("adShowCounter", 0) >= 3 && interstitialAd != null && sharedPreferences.getBoolean("showAds", false) && (!sharedPreferences.getBoolean("purchased", false))
                                                    && (!sharedPreferences.getBoolean("monthlySubscribed", false))
                                                    && (!sharedPreferences.getBoolean("sixMonthSubscribed", false))) {
                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        try {
                                                            Intent intent = new Intent(context, MainActivity.class);
                                                            intent.putExtra("deeplinkURL", "recipeapp.example/openCommunity");
                                                            intent.putExtra("secondmainactivity", true);
                                                            context.startActivity(intent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {

                                                        try {
                                                            Intent intent = new Intent(context, MainActivity.class);
                                                            intent.putExtra("deeplinkURL", "recipeapp.example/openCommunity");
                                                            intent.putExtra("secondmainactivity", true);
                                                            context.startActivity(intent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                // Reset before show for the same reason as in the
                                                // calorie branch: a throwing show still opens the
                                                // community page through the catch below.
                                                sharedPreferences.edit().putInt("adShowCounter", 1).apply();
                                                interstitialAd.show(activity);
                                            } else {
                                                sharedPreferences.edit().putInt("adShowCounter", sharedPreferences.getInt("adShowCounter", 0) + 1).apply();
                                                try {
                                                    Intent intent = new Intent(context, MainActivity.class);
                                                    intent.putExtra("deeplinkURL", "recipeapp.example/openCommunity");
                                                    intent.putExtra("secondmainactivity", true);
                                                    context.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            try {
                                                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("adShowCounter", 0) == 2) {
                                                    if (fragment != null)
                                                        fragment.loadInterstitialAd();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("adShowCounter", 0) >= 4) {
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("adShowCounter", 1).apply();
                                            }

                                        } catch (Exception e) {

                                            try {
                                                Intent intent = new Intent(context, MainActivity.class);
                                                intent.putExtra("deeplinkURL", "recipeapp.example/openCommunity");
                                                intent.putExtra("secondmainactivity", true);
                                                context.startActivity(intent);
                                            } catch (Exception s) {
                                                s.printStackTrace();
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                }
                                if (url.contains("/openurl") || url.contains("/recipe/") || url.contains("/category") || url.contains("/search") || url.contains("/recipecategory") || url.contains("/mealplan") || url.contains("/shoppinglist") || url.contains("/favourites") || url.contains("/viewCollections") || url.contains("/viewforks") || url.contains("/settings") || url.contains("/viewofflinecats")) {
                                    Log.d("urlContatins", url);
                                    try {
                                        ((MainActivity) context).updateUiState(true, true, true);
                                    }
                                    catch (Exception e){e.printStackTrace();}
                                    try {
                                        // Query parameters are added only to openurl/ or openurl2/
                                        // links without "#noparams". The variant is chosen by
                                        // whether the link already holds a "?".
                                        if ((url.contains("openurl/") || url.contains("openurl2/")) && !url.contains("#noparams")) {
                                            if (url.contains("?"))
                                                url = url + baseValues.append_UrlParameters();
                                            else
                                                url = url + baseValues.getUrlParameters();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        Intent intent = new Intent(context, MainActivity.class);
                                        // Passes the possibly extended local url. The url field
                                        // keeps the link as clicked, without the added parameters.
                                        intent.putExtra("deeplinkURL", url);
                                        intent.putExtra("secondmainactivity", true);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                } else
                                    ((MainActivity) context).openLink(url, "", false, navController);
                            }
                            // Returned after the in-place openLink and after the unmatched-path
                            // openLink alike, so the WebView never loads these links itself.
                            return true;
                        }
                    }
                }
                catch (Exception e){e.printStackTrace();}
            }
            catch (Exception e){e.printStackTrace();}

        }
        catch (Exception e){e.printStackTrace();}
        // Reached by links on other hosts, vendor links with no action, app links when context is
        // null, and branches that threw. Offline and not in offline mode, the wheel and WebView
        // are hidden behind the retry dialog and the link is consumed.
        if(!BaseValues.isOnline(context,true)&&(!offlineMode)){
            progressWheel.setVisibility(View.INVISIBLE);
            showNoConnectionDialog(context.getString(R.string.no_internet)).show();
            webView.setVisibility(View.INVISIBLE);
            return true;
        }
        else{
            // The base WebViewClient returns false here, so the WebView loads the link itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
