package com.garrivia.chickenfree.Activities;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.util.SearchBar;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

import billing.BillingStandIn;
import cz.msebera.android.httpclient.Header;
import tasty.asian.recipes.R;

/**
 * The launcher activity. It hosts the NavHostFragment (frame_container) with the onboarding on a
 * first start and the home page later, loads the recipe feed, routes app links (openLink) and
 * takes the results of voice search, Google and Facebook sign-in.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code for Google's sign-in screen; onActivityResult looks for it only after the
     * search bar has declined the result as a voice result.
     */
    public static final int RC_GOOGLE_SIGN_IN = 9001;

    public static boolean refreshFavourites = false;
    public static boolean refreshCollections = false;
    public static boolean startTimelinePending = false;

    // The context the image loader was set up with (tests start many apps in one JVM).
    private static Context imageLoaderContext = null;

    public BaseValues baseValues;
    public FirebaseAnalytics analytics;
    public NavController navController;

    public View rootLayout;
    public AppBarLayout appBar;
    public View headerView;
    public View footerView;
    public SearchBar searchBar;
    public View collectionsSheet;
    public View collectionSheet;

    public ArrayList<Recipe> recipeList = new ArrayList<>();
    public ArrayList<Category> exploreCategories = new ArrayList<>();
    public JSONObject popInAd = null;
    public boolean feedLoaded = false;
    /**
     * Set by openLink to the opened recipe's feed index plus one, e.g. the third recipe of
     * recipeList gives 3.
     */
    public int itemOffset = 0;
    public int relatedRecipePosition = 0;
    /**
     * Kept in step by the destination listener: true only while the home destination is shown.
     */
    public boolean homeWebViewActive = false;
    /**
     * Read from the "secondmainactivity" extra, false when the extra is absent.
     */
    public boolean isSecondMainActivity = false;

    /**
     * The raw "recipes" array of the last feed that parsed; stays "[]" until then, and
     * getFeaturedJson hands it out as is.
     */
    String featuredJson = "[]";
    /**
     * Read from the intent in onCreate and cleared by loadFeed just before it is opened, so it is
     * opened at most once.
     */
    String deeplinkURL = null;
    ArrayList<Recipe> favourites = new ArrayList<>();
    /**
     * Each row is read by index as day, code, name, img in getMealPlanJson.
     */
    ArrayList<String[]> mealPlan = new ArrayList<>();
    ArrayList<Recipe> recentRecipes = new ArrayList<>();
    /**
     * Stays null when Facebook setup throws; onActivityResult checks for that.
     */
    CallbackManager callbackManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or they all return null.
        setContentView(R.layout.activity_main);

        rootLayout = findViewById(R.id.rootLayout);
        appBar = (AppBarLayout) findViewById(R.id.appBar);
        headerView = findViewById(R.id.headerView);
        footerView = findViewById(R.id.footerView);
        searchBar = (SearchBar) findViewById(R.id.searchBar);
        collectionsSheet = findViewById(R.id.collectionsSheet);
        collectionSheet = findViewById(R.id.collectionSheet);

        createNotificationChannel();
        initImageLoader();

        // Must run before setUpNavigation, which reads BaseValues.prefs that this constructor
        // assigns, and before loadFeed, which uses baseValues for its URL and client.
        baseValues = new BaseValues(this, null, null);
        // When Firebase can't be reached, analytics stays null.
        try {
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            deeplinkURL = getIntent().getStringExtra("deeplinkURL");
            isSecondMainActivity = getIntent().getBooleanExtra("secondmainactivity", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Navigation is set before loadFeed, so navController is ready when the feed's main-thread
        // step opens a deeplink.
        setUpNavigation(savedInstanceState);
        setUpFacebookLogin();
        loadFeed();
    }

    private void createNotificationChannel() {
        try {
            // Notification channels exist only from API 26; creating a channel whose id already
            // exists does not add a second one, so running this on every start is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("Others", getString(R.string.main_channel_others), NotificationManager.IMPORTANCE_DEFAULT);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Image requests go through BaseValues.serverUrl, so with the recipes.server setting they
     * reach that server.
     */
    public static class ServerImageDownloader extends BaseImageDownloader {
        public ServerImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            // Each image URI is rewritten by serverUrl before the normal download runs.
            return super.getStreamFromNetwork(BaseValues.serverUrl(imageUri), extra);
        }
    }

    private void initImageLoader() {
        try {
            Context appContext = getApplicationContext();
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Nothing to do when the loader is already set up with this same application context.
            if (imageLoader.isInited() && imageLoaderContext == appContext)
                return;
            // A loader that is already set up ignores a second init, so it is torn down first to
            // let the new configuration and context take effect.
            if (imageLoader.isInited())
                imageLoader.destroy();
            // Images are cached in memory and on disk unless a display call passes other options.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                    .imageDownloader(new ServerImageDownloader(appContext))
                    .defaultDisplayImageOptions(options)
                    .build();
            imageLoader.init(config);
            imageLoaderContext = appContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The graph comes from res/xml/nav_graph.xml; its start is set here: the onboarding until the
     * "onboarding" pref is true, then the home page (WebViewFragment on home_url).
     */
    private void setUpNavigation(Bundle savedInstanceState) {
        NavHostFragment navHostFragment;
        // On a fresh start the host fragment is added with commitNow, so it is attached and
        // getNavController works on the next line; after recreation the fragment manager has
        // restored it and it is found by its container id.
        if (savedInstanceState == null) {
            navHostFragment = new NavHostFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, navHostFragment)
                    .setPrimaryNavigationFragment(navHostFragment)
                    .commitNow();
        } else {
            navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.frame_container);
        }
        navController = navHostFragment.getNavController();
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
                // Recomputed on every destination change, so the flag drops to false as soon as
                // any other page is shown.
                homeWebViewActive = destination.getId() == R.id.homeDestination;
                // The onboarding hides the header, footer and action bar itself (configureScreen).
                if (destination.getId() != R.id.onboardingDestination)
                    updateUiState(true, true, true);
            }
        });

        // The start destination must be chosen before setGraph, since setGraph navigates to it at
        // once; the onboarding starts with null arguments.
        NavGraph graph = navController.getNavInflater().inflate(R.xml.nav_graph);
        Bundle startArgs = null;
        if (BaseValues.prefs.getBoolean("onboarding", false)) {
            graph.setStartDestination(R.id.homeDestination);
            startArgs = new Bundle();
            startArgs.putString("url", getString(R.string.home_url));
            startArgs.putString("title", getString(R.string.app_name));
            startArgs.putBoolean("cookingmode", false);
        } else {
            graph.setStartDestination(R.id.onboardingDestination);
        }
        navController.setGraph(graph, startArgs);
    }

    private void setUpFacebookLogin() {
        try {
            // The SDK is initialized before the CallbackManager and LoginManager are used.
            FacebookSdk.sdkInitialize(getApplicationContext());
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Marks only the Facebook flag; Google's flag is left as it was.
                    setSignedIn(false, true);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    // Only an error shows a message; a cancel does nothing.
                    V0(getString(R.string.main_sign_in_failed), false, null, "", "");
                }
            });
        } catch (Exception e) {
            // Facebook login can't be set up; the app goes on without it.
            e.printStackTrace();
        }
    }

    /**
     * One request for the home feed, off the main thread; the results are set on the main thread,
     * then a deeplinkURL the activity was started with is opened.
     */
    private void loadFeed() {
        // The base URL is kept Base64-encoded and decoded here; the feed query and
        // append_UrlParameters follow it.
        final String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT))
                + "?page=home&type=feed" + baseValues.append_UrlParameters();
        // A thread of its own, because get_syncObj blocks until the response has been handled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Recipe> recipes = new ArrayList<>();
                final ArrayList<Category> categories = new ArrayList<>();
                // One-element arrays let the anonymous handler hand results back; the sync client
                // runs the handler on this same thread before get returns.
                final JSONObject[] ad = new JSONObject[1];
                final String[] featured = new String[1];
                try {
                    baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                JSONObject feed = new JSONObject(new String(responseBody));
                                // A feed without a "recipes" array throws here, so featured[0]
                                // stays null and the main-thread step leaves every feed field
                                // unchanged.
                                JSONArray recipesJson = feed.getJSONArray("recipes");
                                for (int i = 0; i < recipesJson.length(); i++) {
                                    // A recipe that fails to parse is skipped and the rest are
                                    // kept.
                                    try {
                                        recipes.add(Recipe.fromJson(recipesJson.getJSONObject(i)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Set from the raw array, so entries that failed to parse still
                                // appear here: a feed of 10 recipes with 1 bad one gives 9 in
                                // recipeList but 10 in featuredJson.
                                featured[0] = recipesJson.toString();
                                // Categories are optional; without them the category list is
                                // empty.
                                JSONArray categoriesJson = feed.optJSONArray("categories");
                                if (categoriesJson != null) {
                                    for (int i = 0; i < categoriesJson.length(); i++) {
                                        try {
                                            JSONObject categoryJson = categoriesJson.getJSONObject(i);
                                            Category category = new Category();
                                            category.setName(categoryJson.optString("name"));
                                            category.setDbname(categoryJson.optString("dbname"));
                                            category.setImgUrl(categoryJson.optString("img"));
                                            categories.add(category);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Null when the feed has no "popInAd" object.
                                ad[0] = feed.optJSONObject("popInAd");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The fields are written on the main thread, where the screens read them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // featured[0] being set means the "recipes" array parsed, so the five
                        // fields are replaced together or not at all.
                        if (featured[0] != null) {
                            recipeList = recipes;
                            exploreCategories = categories;
                            popInAd = ad[0];
                            featuredJson = featured[0];
                            feedLoaded = true;
                        }
                        // The deeplink is opened even when the feed failed; it is cleared before
                        // it is opened so a repeat can't happen.
                        if (deeplinkURL != null) {
                            String link = deeplinkURL;
                            deeplinkURL = null;
                            try {
                                openLink(link, "", false, navController);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private NavOptions fadeOptions() {
        return new NavOptions.Builder()
                .setEnterAnim(android.R.anim.fade_in)
                .setExitAnim(android.R.anim.fade_out)
                .build();
    }

    // Gives the part of the link after marker, up to the next "/", "?" or "#", URL-decoded.
    private static String linkSegment(String link, String marker) {
        // Takes the first occurrence of marker; callers check that the link contains it.
        String segment = link.substring(link.indexOf(marker) + marker.length());
        // Each end character cuts in turn, so the earliest one wins: "/recipe/ab%20c?ref=1" gives
        // "ab%20c", and decoding then gives "ab c".
        for (String end : new String[]{"/", "?", "#"}) {
            int index = segment.indexOf(end);
            if (index >= 0)
                segment = segment.substring(0, index);
        }
        try {
            // URLDecoder also turns "+" into a space; when decoding fails, the raw segment is
            // returned.
            segment = URLDecoder.decode(segment, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return segment;
    }

    /**
     * Routes an app link: /openurl/<target> opens target in a WebViewFragment; /recipe/<code> the
     * recipe of the feed with that code; /category/<dbname> the grid of that category;
     * /shoppinglist the shopping list; /viewCollections the collections; anything else (and a
     * recipe code the feed does not hold) a WebViewFragment on the link with the title.
     */
    public void openLink(String link, String title, boolean b, NavController navController) {
        // A null link does nothing.
        if (link == null)
            return;
        if (navController == null)
            navController = this.navController;
        // Checked first, so a link holding both "/openurl/" and "/recipe/" opens as a web page;
        // the target is taken undecoded, with everything after the marker.
        if (link.contains("/openurl/")) {
            openWebView(link.substring(link.indexOf("/openurl/") + "/openurl/".length()), title, b, navController);
            return;
        }
        if (link.contains("/recipe/")) {
            String code = linkSegment(link, "/recipe/");
            // A linear search, where the first recipe with a matching short code wins; with the
            // feed not loaded yet the list is empty and the link falls through to the web view.
            for (int i = 0; i < recipeList.size(); i++) {
                if (code.equals(recipeList.get(i).getShortCode())) {
                    itemOffset = i + 1;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("recipe", recipeList.get(i));
                    navController.navigate(R.id.recipeFragmentDestination, bundle, fadeOptions());
                    return;
                }
            }
        } else if (link.contains("/category/")) {
            String dbname = linkSegment(link, "/category/");
            Category category = null;
            for (Category exploreCategory : exploreCategories) {
                if (dbname.equals(exploreCategory.getDbname())) {
                    category = exploreCategory;
                    break;
                }
            }
            // A dbname not in the feed still opens a grid, with a category whose name and dbname
            // are both the dbname.
            if (category == null) {
                category = new Category();
                category.setName(dbname);
                category.setDbname(dbname);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("category", category);
            bundle.putString("type", "category");
            navController.navigate(R.id.gridFragmentDestination, bundle, fadeOptions());
            return;
        } else if (link.contains("/shoppinglist")) {
            navController.navigate(R.id.shoppingFragmentDestination, null, fadeOptions());
            return;
        } else if (link.contains("/viewCollections")) {
            // The collections page gets a category whose name and dbname are both the localized
            // "collections" string.
            Category category = new Category();
            category.setName(getString(R.string.collections));
            category.setDbname(getString(R.string.collections));
            Bundle bundle = new Bundle();
            bundle.putSerializable("category", category);
            bundle.putString("type", "collections");
            navController.navigate(R.id.collectionFragmentDestination, bundle, fadeOptions());
            return;
        }
        openWebView(link, title, b, navController);
    }

    /**
     * Opens a WebViewFragment on url with title; b is its cookingmode. A link without a scheme
     * (e.g. "cookbook.example/premium") is opened as https.
     */
    public void openWebView(String url, String title, boolean b, NavController navController) {
        if (navController == null)
            navController = this.navController;
        if (!url.contains("://"))
            url = "https://" + url;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("cookingmode", b);
        navController.navigate(R.id.webViewFragmentDestination, bundle, fadeOptions());
    }

    // Opens the onboarding in its sign-up mode.
    public void showLogin(NavController navController) {
        if (navController == null)
            navController = this.navController;
        Bundle bundle = new Bundle();
        // The flag is passed as the string "true", not as a boolean.
        bundle.putString("signUp", "true");
        navController.navigate(R.id.onboardingDestination, bundle, fadeOptions());
    }

    // Shows a status message.
    public void V0(String message, boolean b, Object ref, String s1, String s2) {
        try {
            // The message is shown on rootLayout for a long duration; a failure to show it is only
            // printed.
            Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCollectionSheetHidden(boolean hidden) {
        collectionSheet.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void hideCollectionsSheet(boolean hidden) {
        collectionsSheet.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    // The stores as JSON for the home page (RecipeWebViewClient.injectAppData) follow.

    public void loadFavourites() {
        // Replaces the list from the recipes database; getFavouritesJson gives "[]" until this has
        // run.
        favourites = baseValues.db_sqlite_operations.readFavourites();
    }

    public String getFavouritesJson() {
        return recipesJson(favourites);
    }

    public void loadMealPlan() {
        mealPlan = baseValues.db_sqlite_operations.readMealPlan();
    }

    // Gives the meal plan as [{"day","code","name","img"},...].
    public String getMealPlanJson() {
        JSONArray array = new JSONArray();
        // An entry with fewer than four items throws at its first missing index and is skipped;
        // the others are kept.
        for (String[] entry : mealPlan) {
            try {
                JSONObject item = new JSONObject();
                item.put("day", entry[0]);
                item.put("code", entry[1]);
                item.put("name", entry[2]);
                item.put("img", entry[3]);
                array.put(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    public void loadRecentRecipes() {
        recentRecipes = baseValues.db_sqlite_operations.readRecentRecipes();
    }

    public String getRecentRecipesJson() {
        return recipesJson(recentRecipes);
    }

    // Gives the feed's recipes ("[]" until the feed is in).
    public String getFeaturedJson() {
        return featuredJson;
    }

    // Gives the followed categories as [{"name","dbname"},...].
    public String getFollowedCategoriesJson() {
        JSONArray array = new JSONArray();
        // Read again from the clearables database on each call, not cached.
        for (Category category : baseValues.db_sqlite_operations_clearables.readFollowing()) {
            try {
                JSONObject item = new JSONObject();
                item.put("name", category.getName());
                item.put("dbname", category.getDbname());
                array.put(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    // Gives the shopping list as [{"ingredient","name","code"},...].
    public String getShoppingListJson() {
        JSONArray array = new JSONArray();
        // The data source is opened per call and closed after the loop, even when a row fails.
        CommentsDataSource commentsDataSource = new CommentsDataSource(this);
        commentsDataSource.open();
        try {
            // A failing row ends the loop, but rows added before it are kept in the result.
            for (String[] row : commentsDataSource.getAllComments()) {
                JSONObject item = new JSONObject();
                item.put("ingredient", row[0]);
                item.put("name", row[1]);
                item.put("code", row[2]);
                array.put(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        commentsDataSource.close();
        return array.toString();
    }

    private static String recipesJson(ArrayList<Recipe> recipes) {
        JSONArray array = new JSONArray();
        // A null list gives "[]"; a recipe whose toJson throws is left out.
        if (recipes != null) {
            for (Recipe recipe : recipes) {
                try {
                    array.put(recipe.toJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }

    // Purchases and sign-in follow.

    /**
     * Billing is a stand-in that always answers unpaid: no purchase pref is set and the user is
     * told the purchase did not go through.
     */
    public void startSubscriptionPurchase(String productId) {
        new BillingStandIn().launchPurchaseFlow(this, productId, new BillingStandIn.PurchaseListener() {
            @Override
            public void onPurchaseResult(String productId, int responseCode, boolean paid) {
                // Only an unpaid result is acted on; a paid result does nothing here.
                if (!paid)
                    V0(getString(R.string.main_purchase_not_completed), false, null, "", "");
            }
        });
    }

    // Asks the user to sign in.
    public void showLoginPrompt() {
        V0(getString(R.string.main_login_prompt), false, null, "", "");
    }

    private GoogleSignInOptions googleSignInOptions() {
        // Asks for the account's email along with the default sign-in.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
    }

    // Opens Google's sign-in screen; its answer comes back in onActivityResult.
    public void signInWithGoogle() {
        try {
            // When the sign-in intent can't be started, the user gets the failure message at once.
            startActivityForResult(GoogleSignIn.getClient(this, googleSignInOptions()).getSignInIntent(), RC_GOOGLE_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
            V0(getString(R.string.main_sign_in_failed), false, null, "", "");
        }
    }

    public void signOutGoogle() {
        try {
            GoogleSignIn.getClient(this, googleSignInOptions()).signOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The local flags are cleared even if the Google sign-out call threw.
        BaseValues.google_logged_in = false;
        // The user stays signed in overall while Facebook is still signed in: with fb_logged_in
        // true, logged_in stays true.
        BaseValues.logged_in = BaseValues.fb_logged_in;
        BaseValues.prefs.edit()
                .putBoolean("google_logged_in", false)
                .putBoolean("logged_in", BaseValues.logged_in)
                .apply();
        V0(getString(R.string.main_signed_out), false, null, "", "");
        refreshOnboarding(false);
    }

    private void setSignedIn(boolean google, boolean facebook) {
        // Sign-in only ever sets flags to true here; clearing them is signOutGoogle's job.
        BaseValues.logged_in = true;
        SharedPreferences.Editor editor = BaseValues.prefs.edit().putBoolean("logged_in", true);
        if (google) {
            BaseValues.google_logged_in = true;
            editor.putBoolean("google_logged_in", true);
        }
        if (facebook) {
            BaseValues.fb_logged_in = true;
            editor.putBoolean("fb_logged_in", true);
        }
        // All flags go out in one apply, so the prefs never hold logged_in without the provider's
        // own flag.
        editor.apply();
        V0(getString(R.string.main_signed_in), false, null, "", "");
        refreshOnboarding(true);
    }

    /**
     * After a sign-in change: the sign-up page redraws itself; after a sign-in on the onboarding
     * sign-in page, the onboarding completes.
     */
    private void refreshOnboarding(boolean signedIn) {
        try {
            // The page shown is the primary navigation fragment in the host's child fragment
            // manager.
            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.frame_container);
            Fragment current = navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
            if (current instanceof OnboardingSlideFragment) {
                OnboardingSlideFragment onboarding = (OnboardingSlideFragment) current;
                // In sign-up mode the page only redraws, even after a sign-in; outside sign-up
                // mode a sign-out leaves it as it is.
                if (onboarding.signUp)
                    onboarding.refreshSignUpAdapter();
                else if (signedIn)
                    onboarding.completeOnboarding(true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The search bar gets the first look at each result and stops further handling when it
            // takes it.
            if (searchBar != null && searchBar.handleVoiceResult(requestCode, resultCode, data))
                return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            try {
                // The task is read at once with isSuccessful; a failure shows the sign-in failure
                // message.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                if (task.isSuccessful()) {
                    setSignedIn(true, false);
                } else {
                    V0(getString(R.string.main_sign_in_failed), false, null, "", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns here so a Google result is never passed on to Facebook's callback manager.
            return;
        }
        try {
            if (callbackManager != null)
                callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The parts of the screen follow.

    /**
     * Back while the onboarding is shown: back to the page under it (sign-up mode), or out of the
     * app when the onboarding is the first page.
     */
    public void handleBackPressed() {
        try {
            // popBackStack is false when there is nothing under the current page, and the app then
            // closes; an exception closes it too.
            if (!navController.popBackStack())
                finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    // Shows (true) or hides the header (search bar), the footer and the app bar with the action bar.
    public void updateUiState(boolean showHeader, boolean showFooter, boolean showAppBar) {
        try {
            headerView.setVisibility(showHeader ? View.VISIBLE : View.GONE);
            footerView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
            appBar.setVisibility(showAppBar ? View.VISIBLE : View.GONE);
            // The app bar is expanded without animation, so a bar collapsed by scrolling comes
            // back fully.
            if (showAppBar) {
                appBar.setExpanded(true, false);
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // For full-screen pages (the onboarding), hides (true) the header, the footer and the action bar.
    public void configureScreen(boolean hideHeader, boolean hideFooter, boolean hideActionBar) {
        // Each flag is inverted, since updateUiState takes "show" flags.
        updateUiState(!hideHeader, !hideFooter, !hideActionBar);
    }

    public static void setLocale(Activity activity, Locale locale) {
        // Changes the process default locale and this activity's resources; text is in the new
        // language only for resources loaded afterwards, and views already on screen keep their
        // text.
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
