/*
 * Checks how the app's WebViewClient, as used by MainActivity's WebViewFragment pages, handles
 * finished loads, tapped links and load errors. The tests call onPageFinished,
 * shouldOverrideUrlLoading and onReceivedError directly, then inspect the injected scripts,
 * started activities, dialogs, preferences and local databases. The ScriptRecordingWebView shadow
 * is installed for the whole class through @Config, so scripts() returns every evaluateJavascript
 * call in order, and finishLoad clears that list first so one load is seen at a time. tap and
 * finishLoad run idle() afterwards so that posted work, dialogs and fragment changes are in place.
 * Because links can open pages in place, shown(activity) is re-read after a tap.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Blogs.stories.StoriesActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.aicalorie.AiCalorieActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tasty.asian.recipes.R;

/** RecipeWebViewClient from MainActivity: home data, app links, offline handling. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewClientTest.ScriptRecordingWebView.class)
public class WebViewClientTest extends AppTestSupport {

    /** ShadowWebView keeps only the last script; this keeps them all, in order. */
    @Implements(WebView.class)
    public static class ScriptRecordingWebView extends ShadowWebView {
        /**
         * One list per shadow, so each WebView keeps its own record of scripts.
         */
        final ArrayList<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recorded before delegating, so the base shadow still stores its last script as
            // usual.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    private static ArrayList<String> scripts(WebViewFragment page) {
        return ((ScriptRecordingWebView) Shadow.extract(page.webView)).scripts;
    }

    // the page's WebView finishing its load, as the engine reports it
    private static ArrayList<String> finishLoad(WebViewFragment page) {
        scripts(page).clear();
        // Reports the URL last loaded into the WebView, as a real engine would when it finishes
        // that page.
        page.webViewClient.onPageFinished(page.webView, shadowOf(page.webView).getLastLoadedUrl());
        idle();
        return scripts(page);
    }

    // a link tapped on the page
    private static boolean tap(WebViewFragment page, String link) {
        // true means the client handled the link itself; false lets the WebView load it as a
        // normal page.
        boolean consumed = page.webViewClient.shouldOverrideUrlLoading(page.webView, link);
        idle();
        return consumed;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call uses up one start; a
     * missing start or a different screen fails the test.
     */
    private static Intent started(MainActivity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * App links from the home page relaunch MainActivity as a second instance, with the target
     * passed in the deeplinkURL extra.
     */
    private static String secondDeeplink(MainActivity activity) {
        Intent intent = started(activity, MainActivity.class);
        assertTrue(intent.getBooleanExtra("secondmainactivity", false));
        return intent.getStringExtra("deeplinkURL");
    }

    @Test
    public void homePageGetsStoredDataAsJsonThenTimeline() throws Exception {
        MainActivity activity = startWithFeed();
        WebViewFragment home = shown(activity);
        Recipe recipe = activity.recipeList.get(0);
        // One stored item of each kind, so each injected global has a first element to check.
        activity.baseValues.db_sqlite_operations.insertFavourite(recipe, 1, 0);
        activity.baseValues.db_sqlite_operations.insertMealPlan(recipe, "Monday");
        activity.baseValues.db_sqlite_operations.insertRecentRecipe(activity.recipeList.get(1));
        activity.baseValues.db_sqlite_operations_clearables.insertFollowing("curry", "Curry", true);
        CommentsDataSource shoppingList = new CommentsDataSource(activity);
        shoppingList.open();
        shoppingList.createComment("2 cups rice", recipe.getRecipeName(), recipe.getShortCode());
        shoppingList.close();

        ArrayList<String> scripts = finishLoad(home);
        // Without the stories preference the last script starts the timeline and no storyJson is
        // sent.
        assertEquals("javascript:startTimeline(true);", scripts.get(scripts.size() - 1));
        assertFalse(scripts.toString().contains("storyJson"));

        appPrefs().edit().putString("ketoSampleStoriesNew", "[{\"title\":\"Keto week\"}]").commit();
        Map<String, JSONArray> globals = new HashMap<>();
        // Each other script has the form "javascript:NAME=JSON": for example
        // "javascript:mealPlanJSON=[...]" gives key "mealPlanJSON" and the JSON array after the
        // first '='.
        for (String script : finishLoad(home)) {
            if (!script.contains("startTimeline"))
                globals.put(script.substring("javascript:".length(), script.indexOf('=')), new JSONArray(script.substring(script.indexOf('=') + 1)));
        }
        // Seven globals: favourites, meal plan, recent recipes, featured feed, followed
        // categories, shopping list and stories.
        assertEquals(7, globals.size());
        assertEquals(recipe.getShortCode(), globals.get("favouriteJSON").getJSONObject(0).getString("code"));
        assertEquals("Monday", globals.get("mealPlanJSON").getJSONObject(0).getString("day"));
        assertEquals(activity.recipeList.get(1).getShortCode(), globals.get("recentRecipeJSON").getJSONObject(0).getString("code"));
        // featuredJSON carries the whole loaded feed, one entry per recipe.
        assertEquals(activity.recipeList.size(), globals.get("featuredJSON").length());
        assertEquals("curry", globals.get("followedCategories").getJSONObject(0).getString("dbname"));
        assertEquals("2 cups rice", globals.get("shoppingListJSON").getJSONObject(0).getString("ingredient"));
        assertEquals("Keto week", globals.get("storyJson").getJSONObject(0).getString("title"));
    }

    @Test
    public void appCachePageIsRecordedAndGetsNoHomeData() {
        MainActivity activity = startWithFeed();
        // The enableappcache=true parameter is what marks this page for caching.
        String page = "https://recipeapp.example/guide?enableappcache=true";
        assertTrue(tap(shown(activity), page));
        WebViewFragment guide = shown(activity);
        // The page opens in place inside a new fragment, so the home page is no longer active.
        assertFalse(activity.homeWebViewActive);
        assertTrue(finishLoad(guide).isEmpty());
        // Read straight from others.db to show the tapped URL was stored in cache_urls.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("others.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT url FROM cache_urls", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(page, cursor.getString(0));
        cursor.close();
        db.close();
    }

    @Test
    public void vendorLinksVibrateOrStartPurchaseThatStaysUnpaid() {
        MainActivity activity = startWithFeed();
        WebViewFragment home = shown(activity);
        assertTrue(tap(home, "https://vendor-api.example/vibrate"));
        // The vibrate link asks for a 100 ms vibration.
        assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(tap(home, "https://vendor-api.example/buy/monthly"));
        assertTrue(tap(home, "https://vendor-api.example/buy/6month"));
        SharedPreferences prefs = appPrefs();
        // The purchase flow never reports success, so no purchase or subscription preference is
        // set.
        assertFalse(prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false));
        assertTrue(texts(activity.rootLayout).contains(activity.getString(R.string.main_purchase_not_completed)));
    }

    @Test
    public void voiceSearchLinkClicksMicAndSearchLinkIsConsumed() {
        MainActivity activity = startWithFeed();
        WebViewFragment home = shown(activity);
        assertTrue(tap(home, "https://recipeapp.example/activateVoiceSearch"));
        // The voice link starts Android's speech-recognition screen.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(tap(home, "https://recipeapp.example/activatesearch"));
        // The search link is consumed without starting any activity, and the home page stays
        // active.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.homeWebViewActive);
    }

    @Test
    public void datePickerStoryAndKeyboardLinks() {
        MainActivity activity = startWithFeed();
        WebViewFragment home = shown(activity);
        assertTrue(tap(home, "https://recipeapp.example/showDatePicker"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        assertTrue(tap(home, "https://recipeapp.example/storyName/Keto%20week%20%26%20more"));
        // The story name is percent-decoded before it is passed on: "Keto%20week%20%26%20more"
        // becomes "Keto week & more".
        assertEquals("Keto week & more", started(activity, StoriesActivity.class).getStringExtra("dietData"));

        // Robolectric's WebView has no engine, so it never takes focus and the keyboard toggle
        // (which needs the focused view's window) can't be seen; the page's input gets focused
        scripts(home).clear();
        assertTrue(tap(home, "https://recipeapp.example/showkeyboard"));
        // The link yields two scripts, and the second one focuses the page's input field.
        assertEquals(2, scripts(home).size());
        assertTrue(scripts(home).get(1).contains("$('#detailsInput').focus()"));
    }

    @Test
    public void aiCalorieLinkOpensScreenWithInterstitialEveryFewTaps() {
        MainActivity activity = startWithFeed();
        WebViewFragment home = shown(activity);
        SharedPreferences prefs = appPrefs();
        // ads off: the counter climbs and wraps; an ad is loaded at 2 but not shown
        // ads on: at 3 the loaded ad is shown first and the counter goes back to 1
        int[] counters = {1, 2, 3, 1, 2, 3, 1};
        // The pref is set before the fifth tap, whose counter then moves on from 1 to 2.
        for (int tap = 0; tap < counters.length; tap++) {
            if (tap == 4)
                prefs.edit().putBoolean("showAds", true).commit();
            assertTrue(tap(home, "https://recipeapp.example/aicaloriecounter"));
            // Every tap still starts AiCalorieActivity; started() removes that intent so the next
            // tap's check sees only its own.
            started(activity, AiCalorieActivity.class);
            assertEquals(counters[tap], prefs.getInt("adShowCounter", 0));
        }
    }

    @Test
    public void homeLinksOpenSecondMainActivityOthersGoToOpenLink() {
        MainActivity activity = startWithFeed();
        WebViewFragment home = shown(activity);
        // URL parameters that the app appends to open-url links.
        String params = activity.baseValues.getUrlParameters();
        assertTrue(tap(home, "https://recipeapp.example/cookbookVideos.php"));
        // cookbookVideos.php is mapped to the app's community link, which carries no scheme.
        assertEquals("recipeapp.example/openCommunity", secondDeeplink(activity));
        assertTrue(tap(home, "https://recipeapp.example/recipe/padthai"));
        assertEquals("https://recipeapp.example/recipe/padthai", secondDeeplink(activity));
        assertTrue(tap(home, "https://recipeapp.example/openurl/https://recipeapp.example/page"));
        // A target without '?' gets the parameters as they are.
        assertEquals("https://recipeapp.example/openurl/https://recipeapp.example/page" + params, secondDeeplink(activity));
        assertTrue(tap(home, "https://recipeapp.example/openurl/https://recipeapp.example/page?a=1"));
        // A target that already has a query gets the parameters with '?' turned into '&', e.g.
        // "page?a=1" followed by "&" and the rest.
        assertEquals("https://recipeapp.example/openurl/https://recipeapp.example/page?a=1" + params.replace('?', '&'), secondDeeplink(activity));
        assertTrue(tap(home, "https://recipeapp.example/openurl/https://recipeapp.example/page#noparams"));
        // "#noparams" stops the parameters being appended.
        assertEquals("https://recipeapp.example/openurl/https://recipeapp.example/page#noparams", secondDeeplink(activity));

        assertTrue(tap(home, "https://recipeapp.example/about"));
        // A plain site link starts nothing and is loaded into the WebView of the page shown next.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("https://recipeapp.example/about", shadowOf(((WebViewFragment) shown(activity)).webView).getLastLoadedUrl());
    }

    @Test
    public void pageLinksOpenInPlaceExceptInSecondActivity() {
        MainActivity activity = startWithFeed();
        assertTrue(tap(shown(activity), "https://recipeapp.example/about"));
        WebViewFragment page = shown(activity);
        // Away from the home page, the same community link opens in place and starts no activity.
        assertTrue(tap(page, "https://recipeapp.example/cookbookVideos.php"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(tap(shown(activity), "https://recipeapp.example/recipe/padthai"));
        // A recipe link from such a page opens the recipe screen in this activity.
        assertTrue(shown(activity) instanceof RecipeFragment);

        Intent intent = new Intent(context(), MainActivity.class).putExtra("secondmainactivity", true)
                .putExtra("deeplinkURL", "https://recipeapp.example/openurl/https://recipeapp.example/page#noparams");
        // An activity started with the secondmainactivity extra hands even in-app category links
        // on to yet another MainActivity.
        MainActivity second = startMain(true, intent);
        waitFor(() -> second.feedLoaded);
        assertTrue(tap(shown(second), "https://recipeapp.example/category/curry"));
        assertEquals("https://recipeapp.example/category/curry", secondDeeplink(second));
    }

    @Test
    public void onlyAppHostsAndSchemeAreAppLinks() {
        MainActivity activity = startWithFeed();
        WebViewFragment home = shown(activity);
        // A lookalike host and an app host that appears only in the path are not app links, so
        // neither is consumed.
        assertFalse(tap(home, "https://evilrecipeapp.example/recipe/padthai"));
        assertFalse(tap(home, "https://example.org/vendor-api.example/buy/monthly"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The vendor path under a foreign host triggered no purchase flow.
        assertFalse(texts(activity.rootLayout).contains(activity.getString(R.string.main_purchase_not_completed)));
        // The app's own URL scheme counts as an app link just like its web host.
        assertTrue(tap(home, "coobook://app/recipe/padthai"));
        assertEquals("coobook://app/recipe/padthai", secondDeeplink(activity));
        // an open-url link skips the app actions
        assertTrue(tap(home, "https://recipeapp.example/openurl/https://recipeapp.example/showDatePicker#noparams"));
        // The showDatePicker path inside the open-url target opens no dialog; the link only
        // relaunches MainActivity.
        assertNull(ShadowDialog.getLatestDialog());
        secondDeeplink(activity);
    }

    @Test
    public void offlineLinkIsBlockedAndRetryReloadsItOnceOnline() {
        MainActivity activity = startWithFeed();
        WebViewFragment home = shown(activity);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String link = "https://example.org/article";
        // Offline, even an external link is consumed, shows the no-connection dialog and hides the
        // WebView.
        assertTrue(tap(home, link));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        assertEquals(View.INVISIBLE, home.webView.getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A retry while still offline dismisses the first dialog and shows a new one.
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A retry after the network is restored shows the WebView again and loads the blocked
        // link.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, home.webView.getVisibility());
        assertEquals(link, shadowOf(home.webView).getLastLoadedUrl());
        // Once online, the same link is no longer consumed and loads normally.
        assertFalse(tap(home, link));
    }

    @Test
    public void hostLookupErrorShowsDialogWhoseCancelGoesBack() {
        MainActivity activity = startWithFeed();
        assertTrue(tap(shown(activity), "https://recipeapp.example/about"));
        WebViewFragment page = shown(activity);
        // A timeout in the main frame and a host-lookup failure in a subframe are both ignored: no
        // dialog, WebView still shown.
        page.webViewClient.onReceivedError(page.webView, request(true), error(WebViewClient.ERROR_TIMEOUT));
        page.webViewClient.onReceivedError(page.webView, request(false), error(WebViewClient.ERROR_HOST_LOOKUP));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        // Only a host-lookup failure in the main frame shows the dialog and hides the page.
        page.webViewClient.onReceivedError(page.webView, request(true), error(WebViewClient.ERROR_HOST_LOOKUP));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.INVISIBLE, page.webView.getVisibility());
        // Cancel leaves the failed page and returns to the home page in a different fragment.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.homeWebViewActive);
        assertNotSame(page, shown(activity));
    }

    /**
     * Only the error code varies between calls; the description is fixed.
     */
    private static WebResourceError error(final int code) {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                return "net::error";
            }
        };
    }

    /**
     * The URL is fixed to the about page; only the main-frame flag is varied by the tests.
     */
    private static WebResourceRequest request(final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("https://recipeapp.example/about");
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }
}
