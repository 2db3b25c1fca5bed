/*
 * Holds app-wide settings as statics that each constructor call reloads from two SharedPreferences
 * files, plus per-instance handles to four databases and two HTTP clients made on first use. The
 * static helpers change a counter or flag and then write it back to the "BaseValues" prefs, and
 * they write nothing while prefs is null, i.e. before any instance exists. Both clients pass the
 * URL of the GET requests the shown code makes through serverUrl, so the recipes.server system
 * property redirects them. MainActivity's image downloader uses the same function. The URL
 * parameter builders join language, SIM or locale country and app version.
 */
package com.garrivia.chickenfree.Data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import java.net.URLEncoder;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;

/**
 * App-wide state: the settings kept in SharedPreferences, the URL parameters every request
 * carries, the HTTP clients and the databases.
 */
public class BaseValues {

    // app-wide state (statics, loaded again by every constructor)
    public static SharedPreferences prefs;
    /**
     * Overwritten by each constructor from the "lang" entry of the package-name prefs.
     */
    public static String selected_language = "en";
    public static String simcountry = "";
    public static boolean firstWearNotification = true;
    public static boolean first_fork = true;
    public static int favcount = 0;
    /**
     * Starts at 3 and never goes below 0 through DecrementTrialsCountPrint.
     */
    public static int trialLeftPrint = 3;
    public static boolean logged_in = false;
    public static boolean google_logged_in = false;
    public static boolean fb_logged_in = false;
    /**
     * True when any one of the three purchase flags is set.
     */
    public static boolean premium = false;
    public static boolean premiumOptionAvailable = true;
    public static boolean newTransition = true;
    public static boolean debugging = false;
    public static boolean refresh_favourites = false;
    public static boolean isPhone = true;

    // back-stack names
    public static String shoppingListTitle = "Shopping List";
    public static String sheduleMealTitle = "Schedule Meal";

    // subscription product ids
    public static String monthlyID = "premium_monthly";
    public static String annualID = "premium_six_months";

    /**
     * Set by the constructor; until then logAnalytics only writes to the log.
     */
    private static Context appContext;
    /**
     * Falls back to "1" when the package version can't be read or is empty.
     */
    private static String versionName = "1";

    public DB_Sqlite_Operations db_sqlite_operations;
    public DB_Sqlite_Operations db_sqlite_operations_collections;
    public DB_Sqlite_Operations db_sqlite_operations_others;
    /**
     * Four separate database files, one per handle: recipes, collections, others and clearables.
     */
    public DB_Sqlite_Operations db_sqlite_operations_clearables;

    /**
     * Both clients are made on first use and kept per instance.
     */
    private AsyncHttpClient asyncHttpClient;
    private SyncHttpClient syncHttpClient;

    public BaseValues(Context context, Object ref1, Object ref2) {
        // Kept as the application context, so the static field does not hold on to the calling
        // activity.
        appContext = context.getApplicationContext();

        prefs = context.getSharedPreferences("BaseValues", Context.MODE_PRIVATE);
        firstWearNotification = prefs.getBoolean("firstWearNotification", true);
        first_fork = prefs.getBoolean("first_fork", true);
        favcount = prefs.getInt("favcount", 0);
        trialLeftPrint = prefs.getInt("trialLeftPrint", 3);
        logged_in = prefs.getBoolean("logged_in", false);
        google_logged_in = prefs.getBoolean("google_logged_in", false);
        fb_logged_in = prefs.getBoolean("fb_logged_in", false);

        // the language and the purchases are kept in the package-name preferences, where the
        // screens read them
        SharedPreferences appPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        selected_language = appPrefs.getString("lang", "en");
        premium = appPrefs.getBoolean("purchased", false) || appPrefs.getBoolean("monthlySubscribed", false) || appPrefs.getBoolean("sixMonthSubscribed", false);
        premiumOptionAvailable = true;
        newTransition = true;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A device without telephony can throw here or give an empty code; either way the
            // locale's country is used, lowercased, e.g. "US" becomes "us".
            simcountry = telephonyManager.getSimCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (simcountry == null || simcountry.isEmpty())
            simcountry = Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (versionName == null || versionName.isEmpty())
            versionName = "1";

        try {
            // Small and normal screens count as phones; large and xlarge do not.
            int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            isPhone = screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception e) {
            e.printStackTrace();
        }

        db_sqlite_operations = new DB_Sqlite_Operations(context, "recipes.db");
        db_sqlite_operations_collections = new DB_Sqlite_Operations(context, "collections.db");
        db_sqlite_operations_others = new DB_Sqlite_Operations(context, "others.db");
        db_sqlite_operations_clearables = new DB_Sqlite_Operations(context, "clearables.db");
    }

    public static boolean isOnline(Context context, boolean b) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // False when there is no active network or the check throws.
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void logAnalytics(String category, String action, String label, boolean b) {
        Log.d("Analytics", category + " | " + action + " | " + label);
        if (appContext != null) {
            try {
                Bundle params = new Bundle();
                params.putString("action", action);
                params.putString("label", label);
                // event names may hold letters, digits and underscores only
                FirebaseAnalytics.getInstance(appContext).logEvent(category.replaceAll("[^A-Za-z0-9_]", "_"), params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void DecrementTrialsCountPrint() {
        // Stops at zero: 3, 2, 1, 0, then it stays 0.
        if (trialLeftPrint > 0)
            trialLeftPrint--;
        if (prefs != null)
            prefs.edit().putInt("trialLeftPrint", trialLeftPrint).apply();
    }

    public static void IncrFavCount() {
        // No upper bound; each call adds one and saves.
        favcount++;
        if (prefs != null)
            prefs.edit().putInt("favcount", favcount).apply();
    }

    public static void setFirstFork(Boolean firstFork) {
        first_fork = firstFork;
        if (prefs != null)
            prefs.edit().putBoolean("first_fork", first_fork).apply();
    }

    /** The app's URL parameters, for a URL that already has a query. */
    public String append_UrlParameters() {
        // With "en", "us" and version "1" this gives "&lang=en&country=us&version=1"; the values
        // are not URL-encoded.
        return "&lang=" + selected_language + "&country=" + simcountry + "&version=" + versionName;
    }

    /** The app's URL parameters, for a URL without a query. */
    public String getUrlParameters() {
        return "?lang=" + selected_language + "&country=" + simcountry + "&version=" + versionName;
    }

    /** Tells the server that an ingredient ("1" = all of them) was added to or removed from the shopping list. */
    public void sendShoppingListData(Context context, String shortCode, String ingredient, boolean added) {
        try {
            // The code and the ingredient are URL-encoded, "added" is sent as "true" or "false",
            // and the response is ignored.
            String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", 0)) +
                    "?shoppinglist=1&code=" + URLEncoder.encode(shortCode, "UTF-8") + "&ingredient=" + URLEncoder.encode(ingredient, "UTF-8") +
                    "&added=" + added + append_UrlParameters();
            get_asyncObj().get(context, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the system property recipes.server set (e.g. http://127.0.0.1:8765), the url's scheme,
     * host and port are replaced by that origin (path and query kept); otherwise the url is
     * returned as it is.
     */
    public static String serverUrl(String url) {
        String origin = System.getProperty("recipes.server");
        // No property, an empty property or a null url gives the url back unchanged.
        if (origin == null || origin.isEmpty() || url == null)
            return url;
        int schemeEnd = url.indexOf("://");
        // A url without "://" is returned as is.
        if (schemeEnd < 0)
            return url;
        int hostEnd = schemeEnd + 3;
        // The host (with any port) runs up to the first "/", "?" or "#"; with none of them the
        // whole rest is host and only the origin is returned.
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        // One trailing slash is dropped, so an origin ending in "/" and a url path "/a?b=1" join
        // as origin plus "/a?b=1", not "//a?b=1".
        if (origin.endsWith("/"))
            origin = origin.substring(0, origin.length() - 1);
        return origin + url.substring(hostEnd);
    }

    public AsyncHttpClient get_asyncObj() {
        if (asyncHttpClient == null) {
            asyncHttpClient = new AsyncHttpClient() {
                @Override
                public RequestHandle get(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
                    // The overloads that take no context reach this one in the library, so they
                    // are rewritten too.
                    return super.get(context, serverUrl(url), params, responseHandler);
                }
            };
        }
        return asyncHttpClient;
    }

    /** A blocking client, for background threads. */
    public SyncHttpClient get_syncObj() {
        if (syncHttpClient == null) {
            // Handlers run on the calling thread before get returns, so this must not be used on
            // the main thread.
            syncHttpClient = new SyncHttpClient() {
                @Override
                public RequestHandle get(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
                    return super.get(context, serverUrl(url), params, responseHandler);
                }
            };
        }
        return syncHttpClient;
    }
}
