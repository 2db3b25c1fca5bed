/*
 * Binds each row of a recipe detail screen. The string at each position of itemTypes picks the
 * row's layout, holder and bind branch, and getItemViewType returns the position itself, so every
 * row has its own view type. The constructor loads shopping-list ticks into checkedIngredients
 * and, when online, starts two background tasks that refresh the info and comments rows at
 * positions recorded during holder creation. Most buttons click in two steps: the first call arms
 * a flag and runs animateClick, whose fade end calls the same listener again to run the action.
 * Favourite, collection, shopping-list and servings actions write local databases and then send
 * HTTP requests, and printing runs through PrintSaveTask, buildRecipePdf and savePdf.
 */
package app.recipe.adapter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.ModelClasses.UserComments;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import premium.PremiumDialog;
import tasty.asian.recipes.R;

/**
 * This adapter binds the rows of a recipe detail screen. The row kind at each position comes from
 * itemTypes, and the click handlers on those rows update the shopping list, favourites,
 * collections, printing and navigation.
 *
 * attrPosition and commentsPosition must hold the adapter
 * positions of the rows that the two load tasks refresh. While imageNeedsLoad is true, those
 * refreshes are skipped.
 *
 * It holds the view holders for that screen's sections, plus
 * nested adapters for the related-recipe and related-category rows.
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    View headerView;
    /**
     * Names of the collections that already hold this recipe. The favourite handler reloads it
     * from the collections database, collection cards add or remove names as they are tapped, and
     * syncCollections sends the whole list, joined with commas, with each change.
     */
    ArrayList<String> collectionNames = new ArrayList<>();
    /**
     * When true, the main image is not loaded during bind and neither load task refreshes its row.
     * The next favourite tap loads the image and clears the flag. It starts false, so images
     * normally load on bind.
     */
    boolean imageNeedsLoad = false;

    /**
     * Indexed by adapter position, not by ingredient. For each "ingredients" row it gives the
     * index into the recipe's ingredient list and into checkedIngredients, so it needs an entry at
     * every position whose type is "ingredients".
     */
    final ArrayList<Integer> ingredientPositions;
    boolean directionsTitleShown = false;
    /**
     * One name per row. Its size is the row count, and because the view type equals the position,
     * onCreateViewHolder also reads it by view type. Each name must match a case label in both
     * onCreateViewHolder and onBindViewHolder, or the row gets no holder or no binding.
     */
    final ArrayList<String> itemTypes;
    /**
     * The recipe shown by every row, changed in place along several paths. The constructor sets
     * its original short code, the attributes task stores attribute JSON on it, an offline image
     * bind swaps in the thumbnail URL, and the servings task rewrites its ingredients.
     */
    final Recipe recipe;
    Activity activity;
    RecipeFragment recipeFragment;
    Context context;
    boolean isSelected = false;
    NavController navController;
    /**
     * Shopping-list store, addressed by recipe name and ingredient text. Each user opens it just
     * before its reads or writes and closes it afterwards, so no connection stays open between
     * calls.
     */
    private final CommentsDataSource commentsDataSource;
    /**
     * Related recipes shared from MainActivity; null when the context is not a MainActivity. The
     * related-title row hides its heading when this is null or empty, and the related row needs
     * more than two entries before it shows a list.
     */
    ArrayList<Recipe> recipes;
    RecyclerView recyclerView;
    private final FragmentManager fragmentManager;
    /**
     * May arrive as null from the caller. onBindViewHolder then falls back to the shared
     * ImageLoader instance before any row loads an image.
     */
    private ImageLoader imageLoader;
    // Set once the converter screen has been opened
    public boolean loading = false;
    DisplayImageOptions imageOptions, displayOptions;
    /**
     * Whether the shopping list holds any entry under this recipe's name. It is checked in the
     * constructor and again after a servings change, and when true the constructor checks each
     * ingredient separately.
     */
    Boolean inShoppingList = false;
    final View rootView;
    /**
     * Set the first time the explore row attaches its nested adapter, so later binds neither
     * rebuild that adapter nor hide the section.
     */
    boolean exploreAdapterSet = false;
    int countX=0;
    /**
     * Favourites database helper taken from baseValues. The main image row opens it read-only to
     * pick the heart icon, and the favourite click opens it writable for the toggle.
     */
    DB_Sqlite_Operations dbOperations;
    /**
     * Shared app state: the HTTP clients, the common URL parameters and the database helpers used
     * throughout this class all come from it.
     */
    private final BaseValues baseValues;
    /**
     * When true, the constructor appends "-fork" to the recipe's short code to form the original
     * short code used for collections.
     */
    Boolean isFork;
    /**
     * Index into itemTypes of the "comments" entry, set only once that row's holder has been
     * created.
     */
    int attrPosition=-1, commentsPosition=-1;
    /**
     * Mode of the collection sheet's action card, set by the name field's TextWatcher. 0 means a
     * tap only closes the sheet. 1 means the typed name is new, and a tap first creates a
     * collection holding this recipe.
     */
    int newCollectionMode = 0;
    /**
     * One flag per ingredient, in ingredient order, telling whether that ingredient is in the
     * shopping list. The bulk add skips true entries, the bulk remove clears them all, a single
     * ingredient tap flips its own entry, and a servings change re-creates only the true ones.
     */
    ArrayList<Boolean> checkedIngredients = new ArrayList<>();
    /**
     * Chooses the options row's shopping button. True shows the remove-all label, icon and
     * handler; false shows the add-all ones. The bulk actions flip it and then call
     * notifyDataSetChanged, so the row rebinds with the other handler.
     */
    Boolean allInShoppingList = false;
    /**
     * All collections of the user, reloaded by the favourite handler. The cards built from it look
     * their entry up by index when tapped.
     */
    ArrayList<Collection> collections = new ArrayList<>();
    /**
     * Number of leading related recipes to skip, read from MainActivity. RecipeAdapter applies it
     * only when at least four recipes remain after it.
     */
    private int itemOffset = 0;
    /**
     * Filled by LoadCommentsTask and null until that task starts. A comments row bound while it is
     * null hides all three comment slots.
     */
    private UserComments comments = null;
    /**
     * The pattern is compiled once and matches a single apostrophe literally. It is used to strip
     * apostrophes from ingredient text before shopping-list lookups and writes.
     * LITERAL treats the quote as plain text rather than regex syntax.
     */
    private static final Pattern APOSTROPHE = Pattern.compile("'", Pattern.LITERAL);
    /**
     * When true, a favourite tap opens the premium dialog and returns before any favourite logic
     * runs.
     */
    public boolean isPremiumItem = false;
    // Each flag is set by a first tap, which only animates the button; the next tap runs the action.
    boolean shareArmed;
    boolean wearArmed;
    boolean shoppingArmed;
    boolean printArmed;
    boolean mealPlanArmed;
    /**
     * Shared by the favourite button and the converter button, so arming one also arms the other.
     * A tap on the second button while the first is still animating goes straight to that button's
     * action.
     */
    boolean favouriteBusy;
    boolean servingsArmed;
    private int selectedIndex = 0;
    /**
     * Set when the related row first attaches its nested RecipeAdapter. Later binds keep that
     * adapter and never hide the section.
     */
    boolean relatedAdapterSet;
    /**
     * Set to true in the constructor. The image row unboxes it before filling the time text, so a
     * null value would skip that text and the favourite icon through the catch.
     */
    Boolean durationLoaded;

    /**
     * Stores its arguments and reads the shared related list and offset from MainActivity. It then
     * computes the original short code, fills checkedIngredients from the shopping list and builds
     * the two image option sets. When the device is online it starts LoadAttributesTask and
     * LoadCommentsTask. Offline, neither starts, and the info and comments rows keep whatever
     * state they are bound with.
     */
    public RecipeDetailAdapter(Context context, Recipe rec, ArrayList<Integer> ingredientPositions, ArrayList<String> itemTypes,
            int position, BaseValues baseValues, Boolean isFork, View rootView, Typeface boldTypeface,
            Typeface mediumTypeface, Typeface italicTypeface, Typeface regularTypeface, Typeface lightTypeface,
            FragmentManager fragmentManager, ImageLoader imageLoader, View headerView, RecipeFragment recipeFragment,
            boolean isPremiumItem, RecyclerView rv, Activity activity, Category category, NavController navController) {
        this.baseValues = baseValues;
        this.context = context;
        this.isFork = isFork;
        this.ingredientPositions = ingredientPositions;
        this.itemTypes = itemTypes;
        recipe = rec;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.isPremiumItem = isPremiumItem;
        this.recyclerView = rv;
        this.rootView = rootView;
        // If context is not a MainActivity, the cast throws and is caught. recipes then stays
        // null and itemOffset stays 0.
        try {
            recipes = ((MainActivity) context).recipeList;
            itemOffset = ((MainActivity) context).itemOffset;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.imageLoader = imageLoader;
        this.headerView = headerView;
        this.recipeFragment = recipeFragment;
        this.navController = navController;
        // Guarantees that the unboxing in the image row succeeds.
        durationLoaded = true;

        // Opened only for the shopping-list reads below and closed once checkedIngredients is
        // built.
        commentsDataSource = new CommentsDataSource(context);
        commentsDataSource.open();

        dbOperations = baseValues.db_sqlite_operations;

        // Only the recipe name is passed, so this check cannot tell apart two recipes that share a
        // name.
        inShoppingList = commentsDataSource.checkRecipeInShoppingList(rec.getRecipeName());
        int ingredientCount = rec.getIngredientsArrayList().size();
        try {
        // checkedIngredients is built index for index with getIngredientsArrayList(). Every branch below
        // adds exactly ingredientCount entries, so the list of checked rows always matches the size of the
        // ingredient list.
        if (isFork) {
            // A fork gets its own original code; for example "abc" becomes "abc-fork". Collection
            // rows and the collection sync request use this value, not the plain short code.
            recipe.setShort_code_original(rec.getShortCode() + "-fork");
        }
        else
            recipe.setShort_code_original(rec.getShortCode());
        }
        catch (Exception e){
            e.printStackTrace();
        }

        if (inShoppingList) {
            boolean anyMissing = false;
            try {

                for (int i = 0; i < ingredientCount; i++) {
                    // Apostrophes are removed before the lookup because entries are stored without
                    // them, so "chef's salt" is looked up as "chefs salt". add(i, ...) appends
                    // here, since i always equals the current size.
                    if (commentsDataSource.checkDuplicate(APOSTROPHE.matcher(rec.getIngredientsArrayList().get(i)).replaceAll(""), rec.getRecipeName())) {
                        checkedIngredients.add(i, true);
                    } else {
                        checkedIngredients.add(i, false);
                        anyMissing=true;
                    }
                }
                // Set only when no ingredient was missing. With an empty ingredient list the loop
                // never runs, so a recipe that is in the shopping list counts as fully added.
                if (!anyMissing)
                    allInShoppingList=true;
            } catch (Exception e) {
                e.printStackTrace();
                // An exception may leave a partly filled list, so it is rebuilt with every flag
                // false to keep its size equal to the ingredient count. allInShoppingList stays
                // false in that case, because it is set only after the loop finishes.
                checkedIngredients.clear();
                for (int i = 0; i < ingredientCount; i++) {
                    checkedIngredients.add(false);
                }
            }
        }
        else {
            for (int i=0;i<ingredientCount;i++){
                checkedIngredients.add(false);
            }
        }

        // Closed here; later users reopen the store as they need it.
        commentsDataSource.close();

        // imageOptions shows the default recipe image while loading, on failure and for an empty URI.
        // displayOptions has no placeholder, so the view is left blank until the bitmap arrives.
        try {
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                    .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.recipe_default2)
                .showImageOnFail(R.drawable.recipe_default2)
                .showImageOnLoading(R.drawable.recipe_default2).build();

            displayOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                    .resetViewBeforeLoading(true).build();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        if (BaseValues.isOnline(context, false)) {
            try {
                try {
                    // THREAD_POOL_EXECUTOR lets this task and the comments task run at the same
                    // time instead of queuing one behind the other on the default serial executor.
                    // Each start is wrapped separately, so if one fails to start, the other still
                    // starts.
                    new LoadAttributesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    new LoadCommentsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the recipe's full current collection list to the server. Names are joined with commas,
     * so ["Dinner", "Quick"] becomes "Dinner,Quick", and a null or empty list sends an empty
     * value. The request also carries the original short code, the given time and the shared URL
     * parameters. A successful reply records the collection as synced locally only for action 1.
     * Action 0 and any failure change nothing locally.
     */
    private void syncCollections(final Recipe recipe, ArrayList<String> collectionNames, final String collectionName, final int action, final String addedTime) {
        try{
            String url;
            String colname="";
            if (collectionNames != null && collectionNames.size()>0) {
                for (int i = 0; i < collectionNames.size(); i++) {
                    try {
                        // A comma goes before every name except the first, so no separator trails
                        // the list.
                        if (i != 0) {
                            colname = colname + ",";
                        }
                        colname = colname + collectionNames.get(i);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // The base address is kept Base64-encoded and decoded on every call. The one-argument
            // URLEncoder.encode turns spaces into "+".
            url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", 0)) +
                    "?code=" + URLEncoder.encode(recipe.getShort_code_original()) + "&added_time=" +
                    URLEncoder.encode(addedTime) + baseValues.append_UrlParameters() +  "&collections=" + URLEncoder.encode(colname);
            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        if (action == 1) {
                            // The collections database is opened, written and closed inside the
                            // callback, so no connection is held between requests.
                            baseValues.db_sqlite_operations_collections.openWritable();
                            baseValues.db_sqlite_operations_collections.insertSyncedCollections(collectionName, recipe.getShort_code_original());
                            baseValues.db_sqlite_operations_collections.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRetry(int retryNo) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports a favourite change to the server, with flag 1 for added and 0 for removed. Callers
     * have already written the local row with a third argument of 0. Only a successful reply calls
     * insertFavourite again with the same flag and a third argument of 1, and a failure leaves the
     * earlier row as it is.
     */
    private void setFavourite(final int flag, Recipe recipe){
        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0)) +
                "?type=setFavourite&page=" + recipe.getShortCode() + "&favstatus=" +flag + baseValues.append_UrlParameters();
        baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dbOperations.openWritable();
                    dbOperations.insertFavourite(recipe, flag, 1);
                    dbOperations.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Fills and shows the shared collection sheet from MainActivity so the user can type a new
     * collection name. The name field's watcher switches newCollectionMode and the action card's
     * label and colour. A tap on the card creates the collection only in mode 1 and hides the
     * sheet in either mode.
     */
    private void showCollectionPicker(final ArrayList<String> finalCollectionNames){
        try{
            // Read once when the sheet opens; the watcher compares each typed name against this
            // snapshot.
            final ArrayList<String> allCollectionNames = baseValues.db_sqlite_operations_collections.getAllCollectionNames();
            // Reset so the card starts as a plain close button until the user types a new name.
            newCollectionMode = 0;
            final LinearLayout linearLayout= (LinearLayout) ((MainActivity) context).collectionSheet.findViewById(R.id.linCollections);
            try {
                // Old content is cleared first because the same sheet is reused across calls.
                linearLayout.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try{
                imageLoader.displayImage(recipe.getImgUrl(), (ImageView) ((MainActivity) context).collectionSheet.findViewById(R.id.newCollectionImageView));
            }
            catch (Exception e){
                e.printStackTrace();
            }
            final TextView moreButton = (TextView) ((MainActivity) context).collectionSheet.findViewById(R.id.moreButton);
            final TextView catHeading = (TextView) ((MainActivity) context).collectionSheet.findViewById(R.id.catHeading);
            final CardView moreCard = (CardView) ((MainActivity) context).collectionSheet.findViewById(R.id.moreCardView);
            try{
                // Index 3 of the chip colour array is the close-state colour and index 0 the
                // create-state colour; the watcher below switches between the same two entries.
                moreCard.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[3]);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            final EditText newCollectionEdit = (EditText) ((MainActivity) context).collectionSheet.findViewById(R.id.newCollectionEdittext);
            try{
                newCollectionEdit.setVisibility(View.VISIBLE);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        moreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The collection is stored with the recipe's image, original short code, name
                    // and the current time in milliseconds. The same time is sent as the added
                    // time, so the server request and the local row carry one value.
                    if (newCollectionMode == 1){
                        Collection collection = new Collection();
                        collection.setName(newCollectionEdit.getText().toString());
                        String addedTime = String.valueOf(System.currentTimeMillis());
                        baseValues.db_sqlite_operations_collections.insertCollection(collection, recipe.getImgUrl(), recipe.getShort_code_original(), recipe.getRecipeName(), addedTime);
                        collectionNames.add(collection.getName());
                        syncCollections(recipe, collectionNames, collection.getName(), 1, addedTime);
                    }
                    ((MainActivity) context).setCollectionSheetHidden(true);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
            newCollectionEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A name counts as not new when it is empty or already present, either as
                    // typed or in lower case. Only the typed text is lowered. With an existing
                    // "dinner", typing "Dinner" matches; with an existing "Dinner", typing
                    // "dinner" does not match and switches to create mode.
                    if (s.toString().isEmpty() || allCollectionNames.contains(s.toString()) || allCollectionNames.contains(s.toString().toLowerCase())){
                        try{
                            moreButton.setText(R.string.cancel);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            newCollectionMode = 0;
                            moreCard.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[3]);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        try{
                            moreButton.setText(R.string.done_label);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            newCollectionMode = 1;
                            moreCard.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[0]);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            ((MainActivity) context).setCollectionSheetHidden(false);

            newCollectionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The keyboard request is posted, so it runs after the current focus change
                    // has been handled.
                    newCollectionEdit.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputMethodManager inputMethodManager=(InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                inputMethodManager.showSoftInput(newCollectionEdit, InputMethodManager.SHOW_IMPLICIT);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            try{
                // Requesting focus fires the focus listener above, which opens the keyboard.
                newCollectionEdit.requestFocus();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Posts one notification whose wearable pages hold the recipe's steps, one page per step,
     * followed by a page with a share action. With three steps the pages read "Step 1 of 3" to
     * "Step 3 of 3", then the share page. The large icon is the thumbnail only if it is already in
     * the image loader's memory cache. Otherwise get(0) throws, the icon is skipped and the
     * notification is still posted.
     */
    private void sendToWatch(){
        try{
            String thumb = recipe.getThumb_url();
            ArrayList<String> directions = recipe.getDirectionsArrayList();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Others")
                    .setSmallIcon(R.drawable.wearos_logo)
                    .setContentTitle(recipe.getRecipeName())
                    .setContentText("Swipe to read directions on watch");
            try {
                builder.setLargeIcon(MemoryCacheUtils.findCachedBitmapsForImageUri(thumb, ImageLoader.getInstance().getMemoryCache()).get(0));
            }
            catch (Exception e){
                e.printStackTrace();
            }
            ArrayList<Notification> pages = new ArrayList<>();
            for (int i = 0; i < directions.size(); i++) {
                NotificationCompat.BigTextStyle page = new NotificationCompat.BigTextStyle();

                page.setBigContentTitle("Step " + (i + 1) + " of " + directions.size())
                        .bigText(directions.get(i));

                pages.add(new NotificationCompat.Builder(context, "Others")
                        .setStyle(page)
                        .build());
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // FLAG_ACTIVITY_NEW_TASK is set because the share screen is started from a
            // notification, outside any task of this app.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "#recipes https://share.example/recipes #recipeapp");

            PendingIntent shareActionIntent;
            // From Android M on, the pending intent is marked immutable. FLAG_ONE_SHOT lets it be
            // used only once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                shareActionIntent = PendingIntent.getActivity(context, 0, shareIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }
            else
                shareActionIntent = PendingIntent.getActivity(context, 0, shareIntent, PendingIntent.FLAG_ONE_SHOT);
            pages.add(new NotificationCompat.Builder(context, "Others").addAction(R.drawable.ic_share_black_24dp, "share", shareActionIntent).build());

            NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
            wearableExtender.addPages(pages);

            Notification notification = builder.extend(wearableExtender).build();
            // A fixed id of 1, so each send replaces the previous recipe's notification instead of
            // adding another.
            NotificationManagerCompat.from(context).notify(1, notification);
            Snackbar.make(rootView, context.getString(R.string.available_on_watch), Snackbar.LENGTH_LONG).show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows itemTypes, not the recipe object.
        return itemTypes.size();
    }

    /**
     * Returning the position makes every row its own view type. RecyclerView therefore reuses a
     * holder only at the position it was created for, and onCreateViewHolder receives the position
     * as viewType for its lookup.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    /**
     * Draws an A4 recipe document page by page: an optional square image, the name, duration and
     * servings, then ingredients and directions as text lines. The watermark text and launcher
     * icon go on the last page only. Below Android M it returns null and draws nothing. The caller
     * owns the returned document and must close it, which savePdf does after writing.
     */
    private static PdfDocument buildRecipePdf(String name, String cook_time, String serves, String watermark, Bitmap recipeImage, ArrayList<String> ingredients, ArrayList<String> direction, Context context){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {



        // A null or "-" value becomes a single space, so drawText never gets null and the value
        // position stays visually empty.
        if(serves==null||serves.equals("-"))
            serves = " ";
        if(cook_time==null||cook_time.equals("-"))
            cook_time = " ";
            // Colour, A4, 300 dpi and no margins. Only the media size feeds the page dimensions
            // below.
            PrintAttributes attr = new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("ExampleCo", "print", 300, 300))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

            PdfDocument myPdfDocument = new PrintedPdfDocument(context, attr);  // A4 document

            // Page size in PostScript points, with the integer division done before scaling. A4 is
            // about 8.27 by 11.69 inches, so the width becomes 8 × 72 = 576 and the height 11 × 72
            // = 792.
            int pageHeight = attr.getMediaSize().getHeightMils()/1000 * 72;
            int pageWidth =  attr.getMediaSize().getWidthMils()/1000 * 72 ;

            // Every page, including those started later in the loop, reuses this one page info, so
            // all pages have the same size.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();

// start a page
        PdfDocument.Page page = myPdfDocument.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);


        // Text starts 80 points down; with an image it moves to 280.
        int startHeight = 80;

        if(recipeImage!=null) {

            Bitmap cropedbitmap;

            // Takes the centred square of the image. For an 800 × 600 landscape image the square
            // starts at x = 400 − 300 = 100 with side 600. A portrait image is cropped vertically
            // in the same way.
            if(recipeImage.getWidth() >= recipeImage.getHeight()){

                cropedbitmap = Bitmap.createBitmap(
                        recipeImage,
                        recipeImage.getWidth()/2 - recipeImage.getHeight()/2,
                        0,
                        recipeImage.getHeight(),
                        recipeImage.getHeight()
                );

            }else{

                cropedbitmap = Bitmap.createBitmap(
                        recipeImage,
                        0,
                        recipeImage.getHeight()/2 - recipeImage.getWidth()/2,
                        recipeImage.getWidth(),
                        recipeImage.getWidth()
                );

            }

            // The square crop is stretched into a 450x340 box at (50, 20).
            Rect dest = new Rect(50, 20, 500, 340+20);

            canvas.drawBitmap(cropedbitmap, null, dest, paint);
            // 200 points are added for the image block, so the name is drawn at y = 280.
            startHeight = startHeight + 200;

        }
        paint.setTextSize(18);
        canvas.drawText(name, 50, startHeight, paint);

        paint.setTextSize(14);
        // Labels sit at x = 50 and their values at x = 120, drawn 40 and 70 points below the name.
        canvas.drawText("Duration - ", 50, startHeight + 40, paint);

        paint.setTextSize(14);
        canvas.drawText(cook_time, 120, startHeight + 40, paint);

        paint.setTextSize(14);
        canvas.drawText("Serves   - ", 50, startHeight + 70, paint);


        paint.setTextSize(12);
        canvas.drawText(serves, 120, startHeight + 70, paint);

        paint.setTextSize(16);
        canvas.drawText("Ingredients required", 50, startHeight + 110, paint);



        // Ingredients and directions are merged into one list with a marker string between them.
        // The loop recognises the marker by its text and draws it as a heading instead of an item.
        ArrayList<String> totalData = new ArrayList<>();
        totalData.addAll(ingredients);

        totalData.add("Directions for Preparation");

        totalData.addAll(direction);

        // The first text line is drawn 28 points below this.
        int posi = startHeight+120;

        for (int i = 0; i < totalData.size(); i++) {

            // Each item is drawn inside its own try, so an item that fails is skipped and the rest
            // still print.
            try {
// check whether data can be accomodated in same page or new page
                    if (!totalData.get(i).equals("Directions for Preparation")
                            && (posi > 690 || (posi > 635 && totalData.size() == i + 1))) {
// finish the page
                        myPdfDocument.finishPage(page);

                        // A new page restarts text 30 points from the top; the image, labels and
                        // watermark are not repeated on it.
                        page = myPdfDocument.startPage(pageInfo);
                        canvas = page.getCanvas();

                        posi = 30;
                    }

// if item is title(Directions for Preparation)
                    if (totalData.get(i).equals("Directions for Preparation")) {

                        paint.setTextSize(16);
                        // The heading gets 44 points of space above it and 10 below, on top of the
                        // next item's usual 28.
                        posi = posi + 44;
                        canvas.drawText("Directions for Preparation", 50, posi , paint);

                        posi = posi+10;
                    }else {
// if data is ingredient or direction
                    if (totalData.get(i).length() > 70) {

                        int charLength = 70;
                        int startPos = 0;
                        int limit = 70;
                        int texCount = totalData.get(i).length() / 70 + 1;

                        for (int j = 0; j < texCount; j++) {

                            if (j == 0)
                                posi = posi + 28;
                            else
                                posi = posi + 20;
                            // The increment and the decrement around the check only test whether
                            // this is the last piece, that is whether j + 1 equals texCount. The
                            // loop's own j is left unchanged.
                            j++;
                            String strNext;

                            if (j != texCount) {
                                String strCurrent = totalData.get(i).substring(startPos, limit);

                                strNext = strCurrent + "-";
                            } else {
                                strNext = totalData.get(i).substring(startPos);
                            }

                            j--;
                            paint.setTextSize(14);
                            canvas.drawText(strNext, 50, posi, paint);

                            startPos = startPos + charLength;
                            limit = limit + charLength;

                        }
                    } else {

                        posi = posi + 28;
                        paint.setTextSize(14);
                        // A short item takes one line, 28 points below the previous one.
                        canvas.drawText(totalData.get(i), 50, posi, paint);

                    }

                }
                }catch(Exception ex){

            }
        }

            paint.setTextSize(14);
            // Drawn after the loop, so it appears only on the final page, near its bottom edge.
            canvas.drawText(watermark, 155, 770, paint);

        try {
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), com.foodsearchx.R.mipmap.ic_launcher);
            // A 60-point square for the launcher icon, placed above the watermark.
            Rect dest = new Rect(260, 690, 320, 750);

            canvas.drawBitmap(logo, null, dest, null);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // finish the page
        myPdfDocument.finishPage(page);

        return myPdfDocument;


        }else{
            return null;
    }
    }
    /**
     * Writes the document to name.pdf in the app's external Downloads folder and closes it,
     * returning true only when both steps succeed. openPdfFile and printDocument rebuild the same
     * path from the recipe name, so the name given here must be the recipe name. Below Android M
     * it writes nothing and returns false.
     */
    public boolean savePdf(String name, PdfDocument myPdfDocument) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean isSaved = false;

            try {

                Log.d("RecipeRecyclerAdapter" , "saving to disc");

                File myFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name + ".pdf");

// write the document content
                try (FileOutputStream output = new FileOutputStream(myFile)) {
                    myPdfDocument.writeTo(output);
                }

// close the document
                myPdfDocument.close();
                isSaved = true;

            } catch (Exception e) {
                e.printStackTrace();
                isSaved = false;
            }

            return isSaved;

        }else{

            return false;
        }

    }

    /**
     * Builds share text from the recipe name, the app name and a link made from the short code.
     * The text is offered through a chooser that lists only the send targets kept by the loop, and
     * English users get a different wording. Mail apps receive the text with a subject as
     * message/rfc822, and other targets get plain text. If no target remains, intentList.get(0)
     * throws, the catch absorbs it and no chooser opens.
     */
    public void shareRecipe() {



        try{

            final Resources resources = context.getResources();
            String subject = "";


            String shortUrl = "http://recipes.example/recipe/" + recipe.getShortCode();


             String shareText = recipe.getRecipeName()  +" \n" + context.getString(R.string.share_recipe_message) + " " + context.getString(com.foodsearchx.R.string.app_name) +" \n" + shortUrl +" \n #recipesexample";
            if (BaseValues.selected_language.equals("en")) {
                 shareText = "Enjoy '"+ recipe.getRecipeName() +"' from " + context.getString(com.foodsearchx.R.string.app_name)+".  #recipesexample \n" + shortUrl;
            }
            subject = recipe.getRecipeName() + " " + context.getString(com.foodsearchx.R.string.app_name)+" #recipesexample";


            // Used only to ask the package manager which activities accept a plain-text send. The
            // real intents are built per target below.
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

        /* Find all activities that can handle our intent*/
            final PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activitiesList = packageManager.queryIntentActivities(shareIntent, 0);

            final List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

            try {
                File file = DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache());
            }catch(Exception ex){
                ex.printStackTrace();
            }

            /* Loop through all activities and add them to the intentList
             * Except the publisher's own apps, translators and NFC handlers */
            for (int i = 0; i < activitiesList.size(); i++) {
                ResolveInfo resInfo = activitiesList.get(i);
                String packageName = resInfo.activityInfo.packageName;

                if(packageName.contains("garrivia")||packageName.contains("translate")||packageName.contains("nfc"))
                    continue;

                // Each kept target gets an explicit intent naming its own component, so the
                // chooser starts exactly that activity.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);


                /* Check if the current activity is facebook or twitter*/

                if (packageName.contains("facebook") || packageName.contains("twitter")){
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                }else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.setType("message/rfc822");
                }  else{
                    try {
                        intent.setType("text/plain");
                    }catch(Exception ex){
                        intent.setType("text/plain");
                        ex.printStackTrace();
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                }



                // Order matters: the first list entry becomes the chooser's main intent and the
                // rest its initial intents. Bluetooth targets go to the front, a set of messaging
                // targets to index 1 once the list is not empty, and all others to the end.
                if (packageName.contains("bluetooth")){
                    intentList.add(0, new LabeledIntent(intent, packageName, resInfo.loadLabel(packageManager), resInfo.icon));
                }

                else if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip")|| packageName.contains("com.tencent.mm") || packageName.contains("line.android")|| packageName.contains(".android.talk"))){
                    intentList.add(1,new LabeledIntent(intent, packageName, resInfo.loadLabel(packageManager), resInfo.icon));}
                else{
                    intentList.add(new LabeledIntent(intent, packageName, resInfo.loadLabel(packageManager), resInfo.icon));
                }

            }

            // The chooser is built around the first target, which is then removed so the initial
            // intents do not list it twice.
            Intent openInChooser = Intent.createChooser(intentList.get(0), resources.getString(R.string.share_Recipe));
            intentList.remove(0);

            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));


            context.startActivity(openInChooser);

        }catch(Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Opens a dialog without a title that lists every ingredient through ConverterDialogAdapter.
     * Tapping an ingredient closes the dialog and opens the unit converter page for it.
     */
    public void showIngredients() {

        try {
            final Dialog dialog = new Dialog(context);
            try {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }catch(Exception e){
                e.printStackTrace();
            }
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.converter_chooser_list);


            try {
                TextView heading = (TextView) dialog.findViewById(R.id.catHeading);
            }catch(Exception e){
                e.printStackTrace();
            }
            ListView noteList = (ListView) dialog.findViewById(R.id.listView_ingredients);

            ConverterDialogAdapter adapter = new ConverterDialogAdapter(context, 1, recipe.getIngredientsArrayList(),  recipe.getIngredientsArrayList().size(),  dialog);
            noteList.setAdapter(adapter);



            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Shows the same first-use prompt as the watch button. Continue stores firstWearNotification
     * as false, in preferences and in the static copy, so the prompt is not shown again. It then
     * sends the steps to the watch, but only when notification permission is granted and the
     * push_toggle preference, default true, is on. Cancel just closes the dialog.
     */
    public void showOpenOnWatchDialog() {

        try{
            new AlertDialog.Builder(context)

                    .setTitle(context.getString(R.string.open_on_watch))
                    .setMessage(context.getString(R.string.watch_tutorial))
                    .setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {



                            try {
                                BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                BaseValues.firstWearNotification = false;
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                    SharedPreferences pref = context.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
                                    boolean isPush_toggle = pref.getBoolean("push_toggle", true);

                                    if (isPush_toggle)
                                        sendToWatch();
                                }

                            }catch(Exception ex){
                                ex.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try{
                                dialog.cancel();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }

                        }
                    })
                    .setIcon(R.drawable.ic_action_image_watch)
                    .show();
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {
        public MultiplyCountHolder(View view) {
            super(view);
            TextView multiplyCount = (TextView) view.findViewById(R.id.multiply_count);
        }
    }

    /**
     * Holds the four value views of the "calorie" row; the bind hides each view whose recipe value
     * is empty.
     */
    public static class NutritionViewHolder extends RecyclerView.ViewHolder {
        public TextView caloriesValue;
        public TextView fatValue;
        public TextView proteinValue;
        public TextView carbsValue;

        public NutritionViewHolder(View view) {
            super(view);
            caloriesValue = (TextView) view.findViewById(R.id.val_cal);
            TextView caloriesText = (TextView) view.findViewById(R.id.text_cal);
            fatValue = (TextView) view.findViewById(R.id.val_fat);
            TextView fatText = (TextView) view.findViewById(R.id.text_fat);
            proteinValue = (TextView) view.findViewById(R.id.val_protien);
            TextView proteinText = (TextView) view.findViewById(R.id.text_protien);
            carbsValue = (TextView) view.findViewById(R.id.val_carbs);
            TextView carbsText = (TextView) view.findViewById(R.id.text_carbs);
        }
    }

    public static class StartCookingHolder extends RecyclerView.ViewHolder {
        CardView startCookingButton;
        CardView forkButton;

        public StartCookingHolder(View view) {
            super(view);
            TextView recipeCountLabel = (TextView) view.findViewById(R.id.recipe_count_label);
            TextView forkCountLabel = (TextView) view.findViewById(R.id.fork_count_label);
            startCookingButton = (CardView) view.findViewById(R.id.favourite_button_layout);
            forkButton = (CardView) view.findViewById(R.id.fork_button_layout);
        }
    }

    public static class IngredientsTitleHolder extends RecyclerView.ViewHolder {
        public IngredientsTitleHolder(View view) {
            super(view);
            TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
        }
    }

    /**
     * Holder for one "ingredients" row: the add or added icon, the ingredient text, the tap area,
     * and the background that ingredients with an even index colour.
     */
    public static class IngredientHolder extends RecyclerView.ViewHolder {
        public ImageView plusImage;
        public TextView ingredientText;
        public RelativeLayout ingredientLayout;
        public LinearLayout ingredientBackground;

        public IngredientHolder(View view) {
            super(view);
            plusImage = (ImageView) view.findViewById(R.id.imagePlus);
            ingredientText = (TextView) view.findViewById(R.id.ingretextPOP);
            ingredientLayout = (RelativeLayout) view.findViewById(R.id.rel_ingretext);
            ingredientBackground = (LinearLayout) view.findViewById(R.id.rel_ingretextBG);
        }
    }

    /**
     * Holder for the options row: share, watch, print, and the shopping-list add and remove
     * action with its icon and label.
     */
    public static class ButtonsViewHolder extends RecyclerView.ViewHolder {
        TextView shoppingLabel;
        RelativeLayout shareButton;
        RelativeLayout watchButton;
        RelativeLayout printButton;
        RelativeLayout shoppingButton;
        ImageView shoppingIcon;

        public ButtonsViewHolder(View view) {
            super(view);
            shoppingLabel = (TextView) view.findViewById(R.id.recipe_count_label);
            shareButton = (RelativeLayout) view.findViewById(R.id.converter_button_layout);
            watchButton = (RelativeLayout) view.findViewById(R.id.follow_button_layout);
            printButton = (RelativeLayout) view.findViewById(R.id.servings_button_layout);
            shoppingButton = (RelativeLayout) view.findViewById(R.id.favourite_button_layout);
            shoppingIcon = (ImageView) view.findViewById(R.id.recipe_img);
        }
    }

    public static class DirectionsTitleHolder extends RecyclerView.ViewHolder {
        public DirectionsTitleHolder(View view) {
            super(view);
            TextView subtitle = (TextView) view.findViewById(R.id.subtitledir);
        }
    }

    /**
     * Fills the row for its itemTypes name and wires its click handlers. Each case casts the
     * holder to the class that onCreateViewHolder made for the same name, so the two switches must
     * stay in step, and a name with no case here is left unbound. Since each position has its own
     * view type, a holder is rebound only at its own position. Several cases rely on this, setting
     * views or adapters once and expecting them to stay.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        try {
            // The constructor argument may be null; in that case the shared instance is used from
            // then on.
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (itemTypes.get(position)) {

            case "RelatedTitle":

                final DirectionTitleViewHolder subtitleHolder = (DirectionTitleViewHolder) holder;
                // The heading shows only when at least one related recipe exists.
                if (recipes != null && recipes.size() > 0) {
                    subtitleHolder.tvSubtitle.setVisibility(View.VISIBLE);
                } else {
                    subtitleHolder.tvSubtitle.setVisibility(View.GONE);
                }

                break;


            case "dmca":
                try {
                    final ReportViewHolder reportHolder = (ReportViewHolder) holder;
                    reportHolder.layoutReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Recipe Reported", recipe.getRecipeName() + " #" + recipe.getShortCode(), true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {

                                // BaseValues.newTransition chooses between the two navigation
                                // styles used throughout this class. One is the navigation graph
                                // with a fade. The other is a FragmentTransaction that replaces
                                // frame_container with a slide and adds a named back-stack entry.
                                if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    // The report page address carries the recipe's short code plus
                                    // the shared URL parameters.
                                    bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                    navController.navigate(R.id.webViewFragmentDestination, bundle,
                                            new NavOptions.Builder()
                                                    .setEnterAnim(android.R.anim.fade_in)
                                                    .setExitAnim(android.R.anim.fade_out)
                                                    .build());
                                } else {
                                    WebViewFragment webViewFragment = new WebViewFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                    webViewFragment.setArguments(bundle);
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    fragmentTransaction.replace(R.id.frame_container, webViewFragment, "Report recipe");
                                    fragmentTransaction.addToBackStack("Report recipe");
                                    fragmentTransaction.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case "ingredientsTitle":

                final SubtitleHolder ingredientsTitleHolder = (SubtitleHolder) holder;


                break;


            case "directionsTitle":

                final DirectionSubtitleViewHolder directionsTitleHolder = (DirectionSubtitleViewHolder) holder;
                try {
                    if (!directionsTitleShown) {
                        directionsTitleShown = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;


            case "related":


                final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                try {

                    if ((recipes == null || recipes.size() == 0) && countX == 0) {
                        countX = 1;
                    }

                    // The related list is attached only when more than two recipes exist, and only
                    // once. With two recipes the section is hidden; with three it shows a
                    // horizontal list. Once attached, later binds neither rebuild nor hide it.
                    if (!relatedAdapterSet && recipes != null && recipes.size() > 2) {

                        categoryViewHolder.catRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                        categoryViewHolder.catRecyclerView.setNestedScrollingEnabled(false);
                        // RecipeAdapter receives the shared list and applies itemOffset itself.
                        categoryViewHolder.catRecyclerView.setAdapter(new RecipeAdapter(recipes));
                        relatedAdapterSet = true;

                    } else {
                        if (!relatedAdapterSet) {
                            try {
                                categoryViewHolder.catRelLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while setting up the section hides it instead of leaving an
                    // empty frame.
                    try {
                        categoryViewHolder.catRelLayout.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    e.printStackTrace();
                }


                break;

            case "optionsMealPlan": {


                final ButtonsViewHolder buttonsViewHolder = (ButtonsViewHolder) holder;

                // The shopping button's label, icon and handler depend on allInShoppingList. After
                // a bulk change, notifyDataSetChanged rebinds this row with the other handler.
                if (allInShoppingList) {
                    buttonsViewHolder.shoppingLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    buttonsViewHolder.shoppingIcon.setImageResource(R.drawable.mt_removeshopping);
                    buttonsViewHolder.shoppingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // First call: arm and animate. animateClick calls this listener
                                // again when the fade ends, and that call reaches the else branch
                                // with the flag set.
                                if (!shoppingArmed) {
                                    try {
                                        shoppingArmed = true;
                                        animateClick(v);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    shoppingArmed = false;
                                    // Removal needs a confirmation; answering No leaves everything
                                    // unchanged.
                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.remove_all_ing))
                                            .setMessage(context.getString(R.string.shoppinglist_remove_all_confirm))
                                            .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {


                                                    try {
                                                        commentsDataSource.open();
                                                        int counter = 0;
                                                        // Removes every ingredient, including those never
                                                        // added, and clears every flag. The counter walks
                                                        // checkedIngredients in step with the ingredients,
                                                        // so both lists must have the same size.
                                                        for (String ingredient : recipe.getIngredientsArrayList()) {

                                                            ingredient = APOSTROPHE.matcher(ingredient).replaceAll("");
                                                            commentsDataSource.deleteComment(recipe.getRecipeName(), ingredient);
                                                            checkedIngredients.set(counter, false);
                                                            counter++;
                                                        }

                                                        commentsDataSource.close();
                                                        // Set before notifyDataSetChanged, so the rebound
                                                        // row switches back to the add-all button.
                                                        allInShoppingList = false;
                                                        Snackbar.make(rootView, context.getString(R.string.shoppinglist_remove_all), Snackbar.LENGTH_SHORT).show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        notifyDataSetChanged();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        BaseValues.logAnalytics("Recipe interactions", "Remove all from shoppinglist", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        // Reports the bulk change with the literal "1" as
                                                        // the item and false for removal; single-ingredient
                                                        // taps pass the ingredient text instead.
                                                        baseValues.sendShoppingListData(context, recipe.getShortCode(), "1", false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).setNegativeButton(context.getString(R.string.share_no), null).show();

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });

                } else {
                    buttonsViewHolder.shoppingLabel.setText(context.getString(R.string.new_add_all_shopping));
                    buttonsViewHolder.shoppingIcon.setImageResource(R.drawable.mt_shoppinglistadd);
                    buttonsViewHolder.shoppingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            try {

                                if (!shoppingArmed) {
                                    try {
                                        shoppingArmed = true;
                                        animateClick(v);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    shoppingArmed = false;
                                    try {
                                        new AlertDialog.Builder(context)
                                                .setTitle(context.getString(R.string.add_all_ing))
                                                .setMessage(context.getString(R.string.shoppinglist_add_all_confirm))
                                                .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {

                                                        try {
                                                            commentsDataSource.open();
                                                            int counter = 0;
                                                            for (String ingredient : recipe.getIngredientsArrayList()) {
                                                                // Only ingredients not yet ticked are added, so an
                                                                // ingredient already in the list is not written
                                                                // twice.
                                                                if (!checkedIngredients.get(counter)) {
                                                                    ingredient = APOSTROPHE.matcher(ingredient).replaceAll("");
                                                                    commentsDataSource.createComment(ingredient, recipe.getRecipeName(), recipe.getShortCode());
                                                                    checkedIngredients.set(counter, true);
                                                                }
                                                                counter++;
                                                            }

                                                            commentsDataSource.close();
                                                            // Marks everything as added, so the rebound row
                                                            // shows the remove-all button.
                                                            allInShoppingList = true;
                                                            // The Snackbar's action opens the shopping list,
                                                            // using the same two navigation styles as elsewhere.
                                                            Snackbar.make(rootView, context.getString(R.string.shoppinglist_add_all), Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    try {
                                                                        if (BaseValues.newTransition) {
                                                                            navController.navigate(R.id.shoppingFragmentDestination,
                                                                                    null,
                                                                                    new NavOptions.Builder()
                                                                                            .setEnterAnim(android.R.anim.fade_in)
                                                                                            .setExitAnim(android.R.anim.fade_out)
                                                                                            .build());
                                                                        } else {
                                                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                                            Fragment fragment = new ShoppingList();
                                                                            try {
                                                                                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            fragmentTransaction.replace(R.id.frame_container, fragment);
                                                                            fragmentTransaction.addToBackStack(BaseValues.shoppingListTitle);
                                                                            fragmentTransaction.commit();
                                                                            Log.e("fragmenttransaction", "fragmenttransaction");
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }).show();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        try {
                                                            notifyDataSetChanged();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        try {
                                                            BaseValues.logAnalytics("Recipe interactions", "Add All to ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            // true marks this bulk change as an addition.
                                                            baseValues.sendShoppingListData(context, recipe.getShortCode(), "1", true);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }).setNegativeButton(context.getString(R.string.share_no), null).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
                }


                buttonsViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same two-step pattern. The call made when the animation ends shares the
                        // recipe and logs the share twice: once through BaseValues and once as a
                        // "share" analytics event.
                        if (!shareArmed) {
                            try {
                                shareArmed = true;
                                animateClick(v);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            shareArmed = false;
                            try {
                                shareRecipe();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Recipe share invoked", "Middle share Button", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {

                                Bundle params = new Bundle();
                                params.putString("content_type", "recipe");
                                params.putString("item_id", recipe.getRecipeName());
                                ((MainActivity) context).analytics.logEvent("share", params);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }
                });


                buttonsViewHolder.watchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (!wearArmed) {
                            try {
                                wearArmed = true;
                                animateClick(v);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            wearArmed = false;
                            try {


                                // On first use a tutorial dialog comes first; later uses go
                                // straight to the permission and preference checks.
                                if (BaseValues.firstWearNotification) {
                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.open_on_watch))
                                            .setMessage(context.getString(R.string.watch_tutorial))
                                            .setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                    try {
                                                        // Saved to preferences and mirrored in the static
                                                        // field, so the tutorial does not appear again in
                                                        // this session or later ones.
                                                        BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                                        BaseValues.firstWearNotification = Boolean.FALSE;

                                                        // The steps are sent only when notification
                                                        // permission is granted and the push_toggle
                                                        // preference, default true, is on. Otherwise the tap
                                                        // does nothing visible.
                                                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                                            boolean pushEnabled = context.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("push_toggle", true);
                                                            if (pushEnabled) {
                                                                sendToWatch();
                                                            }
                                                        }


                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            })
                                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    try {
                                                        dialog.cancel();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            })
                                            .setIcon(R.drawable.oval_shape)
                                            .show();
                                } else {

                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                        boolean pushEnabled = context.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("push_toggle", true);
                                        if (pushEnabled) {
                                            sendToWatch();
                                        }
                                    }


                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Android Wear Button", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });


                buttonsViewHolder.printButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!printArmed) {
                            try {
                                printArmed = true;
                                animateClick(v);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            printArmed = false;
                            try {
                                // The storage permission is requested when missing, with request
                                // code 331. The dialog below opens either way, without waiting for
                                // the answer.
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions((MainActivity) context,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            331);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The positive button prints and the negative button saves a PDF; each
                            // logs the choice first.
                            new AlertDialog.Builder(context)
                                    .setCancelable(true)
                                    .setMessage(context.getString(R.string.you_can_options_print))
                                    .setPositiveButton(context.getString(R.string.print), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            try {
                                                BaseValues.logAnalytics("Improvements", "print clicked", recipe.getRecipeName(), false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                // Premium users, and builds where the premium option
                                                // is off, generate right away. Everyone else sees a
                                                // trial dialog that shows BaseValues.trialLeftPrint.
                                                if (BaseValues.premium || !BaseValues.premiumOptionAvailable) {
                                                    try {
                                                        generatePdf("print");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    boolean trailexpired = BaseValues.debugging;
                                                    AlertDialog traildialog = new AlertDialog.Builder(context)
                                                            .setCancelable(true)
                                                            .setTitle(R.string.premiumFeature)
                                                            .setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2))
                                                            .setPositiveButton(context.getString(R.string.trytxt), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                                    try {

                                                                        // Checked here as well as by the disabled button, so
                                                                        // nothing is generated when no trial remains. Each
                                                                        // trial use decrements the count.
                                                                        if (BaseValues.trialLeftPrint != 0) {
                                                                            generatePdf("print");
                                                                            BaseValues.DecrementTrialsCountPrint();
                                                                        }

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                            })
                                                            .setNegativeButton(context.getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                                    try {
                                                                        // Upgrade closes the dialog and opens the premium
                                                                        // page through MainActivity's link handler.
                                                                        dialog.cancel();
                                                                        ((MainActivity) context).openLink("cookbook.example/premium", context.getString(R.string.premium_title), false, navController);

                                                                        try {
                                                                            BaseValues.logAnalytics("Improvements", "Upgrade to premium button clicked", "from print recipe trial", false);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            })
                                                            .create();
                                                    // An AlertDialog's buttons exist only after it is
                                                    // shown, so disabling the positive button for an
                                                    // exhausted trial has to wait for onShow.
                                                    traildialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                                        @Override
                                                        public void onShow(DialogInterface dialogInterface) {

                                                            try {

                                                                if (BaseValues.trialLeftPrint == 0) {
                                                                    ((AlertDialog) dialogInterface)
                                                                            .getButton(AlertDialog.BUTTON_POSITIVE)
                                                                            .setEnabled(false);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    traildialog.show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    })
                                    .setNegativeButton(context.getString(R.string.downloadPDF), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                BaseValues.logAnalytics("Improvements", "save as pdf clicked", recipe.getRecipeName(), false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                if (BaseValues.premium || !BaseValues.premiumOptionAvailable) {
                                                    try {
                                                        generatePdf("save");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    boolean trailexpired = BaseValues.debugging;
                                                    AlertDialog traildialog = new AlertDialog.Builder(context)
                                                            .setCancelable(true)
                                                            .setTitle(R.string.premiumFeature)
                                                            .setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2))
                                                            .setPositiveButton(context.getString(R.string.trytxt), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                                    try {
                                                                        // Unlike the print trial, this handler does not
                                                                        // check the count again; it relies on the positive
                                                                        // button being disabled when no trials remain.
                                                                        generatePdf("save");
                                                                        BaseValues.DecrementTrialsCountPrint();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                            })
                                                            .setNegativeButton(context.getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                                    try {
                                                                        dialog.cancel();
                                                                        ((MainActivity) context).openLink("cookbook.example/premium", context.getString(R.string.premium_title), false, navController);

                                                                        try {
                                                                            BaseValues.logAnalytics("Improvements", "Upgrade to premium button clicked", "from save as pdf trial", false);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            })
                                                            .create();
                                                    traildialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                                        @Override
                                                        public void onShow(DialogInterface dialogInterface) {

                                                            try {

                                                                if (BaseValues.trialLeftPrint == 0) {
                                                                    ((AlertDialog) dialogInterface)
                                                                            .getButton(AlertDialog.BUTTON_POSITIVE)
                                                                            .setEnabled(false);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    traildialog.show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).create().show();
                        }
                    }
                });


                break;
            }

            case "optionsStartCooking": {

                final ActionButtonsHolder startCookingHolder = (ActionButtonsHolder) holder;
                // Start cooking opens the cooking-mode web page for this short code with the
                // toolbar hidden. The recipe name goes along as the title, together with a
                // cookingmode flag.
                startCookingHolder.favouriteButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + "&hidetoolbar=true" + baseValues.append_UrlParameters());
                                bundle.putString("title", recipe.getRecipeName());
                                bundle.putBoolean("cookingmode", true);
                                navController.navigate(R.id.webViewFragmentDestination, bundle,
                                        new NavOptions.Builder()
                                                .setEnterAnim(android.R.anim.fade_in)
                                                .setExitAnim(android.R.anim.fade_out)
                                                .build());
                            } else {
                                Fragment fragment = new WebViewFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + "&hidetoolbar=true" + baseValues.append_UrlParameters());
                                bundle.putString("title", recipe.getRecipeName());
                                bundle.putBoolean("cookingmode", true);
                                fragment.setArguments(bundle);
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                fragmentTransaction.replace(R.id.frame_container, fragment, "Cooking mode");
                                fragmentTransaction.addToBackStack("Cooking mode");
                                fragmentTransaction.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Start cooking", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                startCookingHolder.forkButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            AlertDialog forkDialog;
                            // On the first fork a tutorial prompt appears instead. No starts the
                            // fork right away and Yes opens the tutorial slider. Both clear the
                            // first-fork flag, so later taps get the plain prompt.
                            if (BaseValues.first_fork) {
                                final AlertDialog tutorialDialog = new AlertDialog.Builder(context).create();
                                tutorialDialog.setTitle(context.getString(R.string.fork_tutorial_promt_title));
                                tutorialDialog.setMessage(context.getString(R.string.fork_tutorial_promt));
                                tutorialDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.share_no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try {
                                            tutorialDialog.cancel();
                                            BaseValues.setFirstFork(Boolean.FALSE);
                                            Map<String, String> params = new HashMap<>();
                                            params.put("recipe name", recipe.getRecipeName());
                                            params.put("recipe url", recipe.getShortCode());
                                            params.put("country", BaseValues.simcountry);
                                            try {
                                                BaseValues.logAnalytics("Forking", "New native fork Invoked", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // The fork opens ImportActivity in native-import mode,
                                            // with the short code plus "&isnative=1" as its url
                                            // extra.
                                            Intent intent = new Intent(context, ImportActivity.class);
                                            intent.putExtra("title", context.getString(R.string.import_edit_title));
                                            intent.putExtra("source", "nativeImport");
                                            intent.putExtra("url", recipe.getShortCode() + "&isnative=1");
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                tutorialDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try {
                                            BaseValues.setFirstFork(Boolean.FALSE);
                                            Intent intent = new Intent(context, Tutorial_Slider.class);
                                            context.startActivity(intent);
                                            tutorialDialog.cancel();
                                            BaseValues.logAnalytics("Tutorials", "Forks tutorials opened from recipe page", BaseValues.selected_language, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                tutorialDialog.setIcon(R.drawable.fork2);
                                // Not cancelable, so the user must pick one of the two buttons,
                                // and both of them clear the first-fork flag.
                                tutorialDialog.setCancelable(false);
                                forkDialog = tutorialDialog;
                            } else {
                                final AlertDialog promptDialog = new AlertDialog.Builder(context).create();
                                promptDialog.setTitle(context.getString(R.string.fork_promt_title));
                                promptDialog.setMessage(context.getString(R.string.fork__promt));
                                promptDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.continueButton), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        promptDialog.cancel();
                                        Map<String, String> params = new HashMap<>();
                                        params.put("recipe name", recipe.getRecipeName());
                                        params.put("recipe url", recipe.getShortCode());
                                        params.put("country", BaseValues.simcountry);
                                        try {
                                            BaseValues.logAnalytics("Forking", "New native fork Invoked", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Intent intent = new Intent(context, ImportActivity.class);
                                        intent.putExtra("title", context.getString(R.string.import_edit_title));
                                        intent.putExtra("source", "nativeImport");
                                        intent.putExtra("url", recipe.getShortCode() + "&isnative=1");
                                        context.startActivity(intent);
                                    }
                                });
                                promptDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try {
                                            promptDialog.cancel();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                promptDialog.setCancelable(false);
                                promptDialog.setIcon(R.drawable.fork2);
                                forkDialog = promptDialog;
                            }
                            forkDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }

            case "multiplycount":
                try {
                    final MultiplyCountHolder multiplyCountHolder = (MultiplyCountHolder) holder;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "share":

                // The bottom share row calls the same shareRecipe as the options row, without the
                // two-step animation, and logs a different source label.
                final ShareHolder shareHolder2 = (ShareHolder) holder;
                shareHolder2.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            shareRecipe();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            BaseValues.logAnalytics("Recipe interactions", "Recipe share invoked", "Bottom share Button", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {

                            Bundle params = new Bundle();
                            params.putString("content_type", "recipe");
                            params.putString("item_id", recipe.getRecipeName());
                            ((MainActivity) context).analytics.logEvent("share", params);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
                break;


            case "directions":
                final DirectionsViewHolder directionsHolder = (DirectionsViewHolder) holder;

                // the steps are added only once per holder
                if (directionsHolder.layDir.getChildCount() > 0) {
                    break;
                }
                directionsHolder.layDir.removeAllViews();


                for (int counter = 0; counter < recipe.getDirectionsArrayList().size(); counter++) {
                    // Each step is inflated without attaching and then added, giving rows numbered
                    // 1, 2, 3 in list order.
                    ViewGroup newView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_directions_text_single, directionsHolder.layDir, false);


                    final TextView directionText = (TextView) newView.findViewById(R.id.ingretextPOP1212);
                    final TextView directionCount = (TextView) newView.findViewById(R.id.ingreCount);
                    directionText.setText(recipe.getDirectionsArrayList().get(counter));
                    directionCount.setText(String.valueOf(counter + 1));

                    directionsHolder.layDir.addView(newView);
                }

                break;
            case "ingredients":


                final IngredientHolder ingredientHolder = (IngredientHolder) holder;

                // ingredientPositions turns the adapter position into the ingredient index used
                // for both the text and the tick state.
                if (checkedIngredients.get(ingredientPositions.get(position))) {
                    ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                } else {
                    ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                }


                ingredientHolder.ingredientText.setText(recipe.getIngredientsArrayList().get(ingredientPositions.get(position)));

                // Ingredients with an even index get the alternate background. Odd rows are never
                // reset, which works because this holder is only rebound at the same position.
                if (ingredientPositions.get(position) % 2 == 0) {
                    ingredientHolder.ingredientBackground.setBackgroundColor(context.getResources().getColor(R.color.new_even_color));
                }

                ingredientHolder.ingredientLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        try {
                            // Opened for the lookup and the write. The close after the try runs on
                            // both paths and also after a failure.
                            commentsDataSource.open();
                            // The ingredient as the shopping list stores it, without apostrophes.
                            String storedIngredient = APOSTROPHE.matcher(recipe.getIngredientsArrayList().get(ingredientPositions.get(position))).replaceAll("");
                            // The database decides the direction, not checkedIngredients, so the
                            // toggle follows what is actually stored.
                            if (commentsDataSource.checkDuplicate(storedIngredient, recipe.getRecipeName())) {
                                ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                                commentsDataSource.deleteComment(recipe.getRecipeName(), storedIngredient);
                                checkedIngredients.set(ingredientPositions.get(position), false);
                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_removed), Snackbar.LENGTH_SHORT)
                                        .show();

                                try {
                                    // The server receives the ingredient text with its
                                    // apostrophes, while the local entry above has them removed.
                                    baseValues.sendShoppingListData(context, recipe.getShortCode(), recipe.getIngredientsArrayList().get(ingredientPositions.get(position)), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Removed from ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                                commentsDataSource.createComment(storedIngredient, recipe.getRecipeName(), recipe.getShortCode());
                                checkedIngredients.set(ingredientPositions.get(position), true);
                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_added), Snackbar.LENGTH_LONG)
                                        .setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                try {
                                                    if (BaseValues.newTransition) {
                                                        navController.navigate(R.id.shoppingFragmentDestination,
                                                                null,
                                                                new NavOptions.Builder()
                                                                        .setEnterAnim(android.R.anim.fade_in)
                                                                        .setExitAnim(android.R.anim.fade_out)
                                                                        .build());
                                                    } else {
                                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                        Fragment fragment = new ShoppingList();
                                                        try {
                                                            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        fragmentTransaction.replace(R.id.frame_container, fragment);
                                                        fragmentTransaction.addToBackStack(BaseValues.shoppingListTitle);
                                                        fragmentTransaction.commit();
                                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                            }
                                        })
                                        .show();

                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Added to ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    baseValues.sendShoppingListData(context, recipe.getShortCode(), recipe.getIngredientsArrayList().get(ingredientPositions.get(position)), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        commentsDataSource.close();
                    }
                });
                break;
            case "info":

                final InfoHolder infoHolder = (InfoHolder) holder;

                try {


                    // The attribute object is the one stored by LoadAttributesTask. While it is
                    // null, this row is left as inflated.
                    if (recipe.getInfoJsonArray() != null) {
                        boolean commentShown = false;

                        try {
                            // getString throws when a key is missing, so each key is tried in its
                            // own try. A missing "title" still lets "name" and "desc" show.
                            if (recipe.getInfoJsonArray().getString("title") != null) {
                                infoHolder.infoTitle.setText(recipe.getInfoJsonArray().getString("title"));
                                infoHolder.commentLayout.setVisibility(View.VISIBLE);
                                infoHolder.infoTitle.setVisibility(View.VISIBLE);
                                commentShown = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            if (recipe.getInfoJsonArray().getString("name") != null) {
                                infoHolder.writeNewView.setText(recipe.getInfoJsonArray().getString("name"));
                                infoHolder.commentLayout.setVisibility(View.VISIBLE);
                                infoHolder.writeNewView.setVisibility(View.VISIBLE);
                                commentShown = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (recipe.getInfoJsonArray().getString("desc") != null) {
                                infoHolder.infoDesc.setText(recipe.getInfoJsonArray().getString("desc"));
                                infoHolder.commentLayout.setVisibility(View.VISIBLE);
                                infoHolder.infoDesc.setVisibility(View.VISIBLE);
                                commentShown = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The row becomes tappable only when at least one of the three keys was
                        // shown. The tap opens the "deeplink" value through MainActivity and does
                        // nothing when that key is absent.
                        if (commentShown) {

                            try {
                                infoHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        try {
                                            if (recipe.getInfoJsonArray().getString("deeplink") != null) {

                                                ((MainActivity) context).openLink(recipe.getInfoJsonArray().getString("deeplink"), "", false, navController);

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                infoHolder.directionView.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }


                    }


                } catch (Exception e) {
                    e.printStackTrace();

                }


                break;


            case "comments":
                try {
                    final CommentsViewHolder commentsViewHolder = (CommentsViewHolder) holder;
                    final TextView[] commentUsers = {commentsViewHolder.user1, commentsViewHolder.user2, commentsViewHolder.user3};
                    final TextView[] commentTexts = {commentsViewHolder.comment1, commentsViewHolder.comment2, commentsViewHolder.comment3};
                    final RelativeLayout[] commentSlots = {commentsViewHolder.comment1Layout, commentsViewHolder.comment2Layout, commentsViewHolder.comment3Layout};
                    // The header shows the count text exactly as the server sent it.
                    if (comments != null && comments.getTotal_count() != null) {
                        commentsViewHolder.commetsHeader.setText(comments.getTotal_count());
                    }
                    // Up to three loaded comments fill the slots; a slot without a comment is hidden.
                    for (int i = 0; i < commentSlots.length; i++) {
                        if (comments != null && comments.getUserValue(i) != null) {
                            commentUsers[i].setText(comments.getUserName(i));
                            commentTexts[i].setText(comments.getUserValue(i));
                            commentSlots[i].setVisibility(View.VISIBLE);
                        } else {
                            commentSlots[i].setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "explore":
                CategoryViewHolder categoryExpViewHolder = (CategoryViewHolder) holder;
                try {
                    // Explore categories come from MainActivity, and more than two are needed. The
                    // nested adapter is attached only once, and the heading is set at the same
                    // time. Until an attach has happened, the section is hidden.
                    if (((MainActivity) context).exploreCategories != null && !exploreAdapterSet && ((MainActivity) context).exploreCategories.size() > 2) {
                        exploreAdapterSet = true;
                        try {
                            categoryExpViewHolder.catHeading.setText(context.getString(R.string.new_explore_recipes));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        categoryExpViewHolder.catRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                        categoryExpViewHolder.catRecyclerView.setNestedScrollingEnabled(false);
                        categoryExpViewHolder.catRecyclerView.setAdapter(new CategoryAdapter(((MainActivity) context).exploreCategories));

                    } else {
                        if (!exploreAdapterSet) {
                            try {
                                categoryExpViewHolder.catRelLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }


                } catch (Exception e) {
                    try {
                        categoryExpViewHolder.catRelLayout.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    e.printStackTrace();
                }

                break;

            case "composition":


                try {
                    final NutritionBarsHolder nutritionBarsHolder = (NutritionBarsHolder) holder;

                    int carb = 0;
                    int protien = 0;
                    int fat = 0;
                    boolean carbPresent = false;
                    boolean protienPresent = false;
                    boolean fatPresent = false;

                    // Grams are turned into calories: 4 per gram of carbohydrate and protein, 9
                    // per gram of fat. A value that is not a whole number, such as "12.5", makes
                    // parseInt throw, and the catch skips the whole row.
                    if (recipe.getCarbValue() != null && !recipe.getCarbValue().isEmpty()) {
                        Log.d("compoCarb", "carb val: " + recipe.getCarbValue());
                        carb = Integer.parseInt(recipe.getCarbValue()) * 4;
                        carbPresent = true;
                    }
                    if (recipe.getProtValue() != null && !recipe.getProtValue().isEmpty()) {
                        protien = Integer.parseInt(recipe.getProtValue()) * 4;
                        protienPresent = true;
                    }
                    if (recipe.getFatValue() != null && !recipe.getFatValue().isEmpty()) {
                        fat = Integer.parseInt(recipe.getFatValue()) * 9;
                        fatPresent = true;
                    }

                    // Example: 30 g carbs, 10 g protein and 10 g fat give 120 + 40 + 90 = 250
                    // calories.
                    int total = carb + protien + fat;

                    //calculate percentages
                    if (carbPresent) {
                        // Integer percentages of the total: 120 × 100 / 250 = 48 for carbs and 40
                        // × 100 / 250 = 16 for protein.
                        carb = carb * 100 / total;
                        nutritionBarsHolder.carbsPercentage.setText(carb + "%");
                        nutritionBarsHolder.carbsProgress.setProgress(carb);
                    }
                    if (protienPresent) {
                        protien = protien * 100 / total;
                        nutritionBarsHolder.proteinPercentage.setText(protien + "%");
                        nutritionBarsHolder.proteinProgress.setProgress(protien);
                    }
                    if (fatPresent) {
                        // Fat takes the remainder, 100 − (48 + 16) = 36, so the three shown values
                        // add up to 100 despite rounding down. A missing carb or protein value
                        // counts as 0 here. If every present value is zero, the total is 0 and the
                        // division throws, and the catch leaves the bars unset.
                        fat = 100 - (carb + protien);
                        nutritionBarsHolder.fatPercentage.setText(fat + "%");
                        nutritionBarsHolder.fatProgress.setProgress(fat);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;

            case "calorie":


                try {
                    final NutritionViewHolder nutritionViewHolder = (NutritionViewHolder) holder;

                    // Each nutrient is shown or hidden on its own; a missing value hides only its
                    // own view.
                    if (recipe.getCalValue() != null && !recipe.getCalValue().isEmpty()) {
                        nutritionViewHolder.caloriesValue.setText(recipe.getCalValue());
                    } else {
                        nutritionViewHolder.caloriesValue.setVisibility(View.GONE);
                    }

                    if (recipe.getProtValue() != null && !recipe.getProtValue().isEmpty()) {
                        nutritionViewHolder.proteinValue.setText(recipe.getProtValue());
                    } else {
                        nutritionViewHolder.proteinValue.setVisibility(View.GONE);
                    }

                    if (recipe.getFatValue() != null && !recipe.getFatValue().isEmpty()) {
                        nutritionViewHolder.fatValue.setText(recipe.getFatValue());
                    } else {
                        nutritionViewHolder.fatValue.setVisibility(View.GONE);
                    }

                    if (recipe.getCarbValue() != null && !recipe.getCarbValue().isEmpty()) {
                        nutritionViewHolder.carbsValue.setText(recipe.getCarbValue());
                    } else {
                        nutritionViewHolder.carbsValue.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "cocktailItem":


                final CocktailDetailsHolder cocktailDetails = (CocktailDetailsHolder) holder;

                try {

                    // Each cocktail attribute sits in its own try, so one failing attribute does
                    // not hide the others. A null or empty value hides both its value and its
                    // card.
                    if (recipe.getCocktailStrength() != null && !recipe.getCocktailStrength().isEmpty()) {
                        cocktailDetails.strengthCard.setVisibility(View.VISIBLE);
                        // Breaks the line after a percent sign followed by a space, so "40% ABV"
                        // shows as "40% " with "ABV" on the next line.
                        cocktailDetails.strengthValue.setText(recipe.getCocktailStrength().replace("% ", "% \n"));
                    } else {
                        cocktailDetails.strengthValue.setVisibility(View.GONE);
                        cocktailDetails.strengthCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    if (recipe.getCocktailOrigin() != null && !recipe.getCocktailOrigin().isEmpty()) {
                        cocktailDetails.originCard.setVisibility(View.VISIBLE);
                        cocktailDetails.originValue.setText(recipe.getCocktailOrigin());
                    } else {
                        cocktailDetails.originValue.setVisibility(View.GONE);
                        cocktailDetails.originCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    if (recipe.getCocktailpot_size() != null && !recipe.getCocktailpot_size().isEmpty()) {
                        cocktailDetails.potSizeCard.setVisibility(View.VISIBLE);
                        cocktailDetails.potSizeValue.setText(recipe.getCocktailpot_size());
                    } else {
                        cocktailDetails.potSizeValue.setVisibility(View.GONE);
                        cocktailDetails.potSizeCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    if (recipe.getCocktailbaking_methods() != null && !recipe.getCocktailbaking_methods().isEmpty()) {
                        cocktailDetails.bakingMethodCard.setVisibility(View.VISIBLE);
                        cocktailDetails.bakingMethodValue.setText(recipe.getCocktailbaking_methods());
                    } else {
                        cocktailDetails.bakingMethodValue.setVisibility(View.GONE);
                        cocktailDetails.bakingMethodCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    if (recipe.getCocktaildiet_type() != null && !recipe.getCocktaildiet_type().isEmpty()) {
                        cocktailDetails.dietTypeCard.setVisibility(View.VISIBLE);
                        cocktailDetails.dietTypeValue.setText(recipe.getCocktaildiet_type());
                    } else {
                        cocktailDetails.dietTypeValue.setVisibility(View.GONE);
                        cocktailDetails.dietTypeCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    if (recipe.getCocktailCooking_difficulty() != null && !recipe.getCocktailCooking_difficulty().isEmpty()) {
                        cocktailDetails.difficultyCard.setVisibility(View.VISIBLE);
                        cocktailDetails.difficultyValue.setText(recipe.getCocktailCooking_difficulty());
                    } else {
                        cocktailDetails.difficultyValue.setVisibility(View.GONE);
                        cocktailDetails.difficultyCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    // Servings have no card; only the value view is hidden when empty.
                    if (recipe.getServings() != null && !recipe.getServings().isEmpty()) {
                        cocktailDetails.servesValue.setText(recipe.getServings());
                    } else {
                        cocktailDetails.servesValue.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    if (recipe.getCocktailcooking_temperature() != null && !recipe.getCocktailcooking_temperature().isEmpty()) {
                        cocktailDetails.tempLayout.setVisibility(View.VISIBLE);
                        cocktailDetails.tempValueText.setText(recipe.getCocktailcooking_temperature());
                    } else {
                        cocktailDetails.tempLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    // Without a description, its heading is hidden too.
                    if (recipe.getCocktailDescription() != null && !recipe.getCocktailDescription().isEmpty()) {
                        cocktailDetails.descriptionText.setText(recipe.getCocktailDescription());
                    } else {
                        cocktailDetails.descriptionText.setVisibility(View.GONE);
                        cocktailDetails.headingText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    if (recipe.getCocktailEquipment() != null && !recipe.getCocktailEquipment().isEmpty()) {
                        // separate values from string
                        String[] values = recipe.getCocktailEquipment().split(",");
                        // Parts are not trimmed: "Shaker, Strainer" yields "Shaker" and "
                        // Strainer", each shown as one row of a vertical list.
                        ArrayList<String> listdata = new ArrayList<>();
                        for (int i = 0; i < values.length; i++) {
                            listdata.add(i, values[i]);
                        }

                        cocktailDetails.cocktailEquipments.setLayoutManager(new LinearLayoutManager(context));
                        cocktailDetails.cocktailEquipments.setNestedScrollingEnabled(false);
                        cocktailDetails.cocktailEquipments.setAdapter(new EquipmentAdapter(listdata));
                    } else {
                        cocktailDetails.equipmentHeading.setVisibility(View.GONE);
                        cocktailDetails.cocktailEquipments.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case "nativead":


                try {

                    final NativeAdViewHolder nativeadsHolder = (NativeAdViewHolder) holder;
                    //Show image from URL
                    imageLoader.displayImage(recipeFragment.adImageUrl, nativeadsHolder.adImage, displayOptions);

                    // The ad image, deeplink and type come from fields of recipeFragment. The
                    // deeplink and type are read at tap time, not at bind time.
                    nativeadsHolder.adLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                String deeplink = recipeFragment.adDeeplink;
                                String ad_type = recipeFragment.adType;
                                // For cooking-mode ads the recipe's short code is appended with
                                // "?" when the link has no query yet, and with "&" otherwise. So
                                // "page" becomes "page?code=abc" and "page?x=1" becomes
                                // "page?x=1&code=abc".
                                if (ad_type != null && ad_type.equals("cookingmode")) {
                                    if (deeplink != null) {
                                        if (deeplink.contains("?")) {
                                            deeplink += "&code=" + recipe.getShortCode();
                                        } else {
                                            deeplink += "?code=" + recipe.getShortCode();
                                        }
                                    }
                                }

                                //log analytics
                                try {
                                    BaseValues.logAnalytics("Cooking mode", "opened", "from docked", true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Cooking mode", "deeplink", recipeFragment.adDeeplink, true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Cooking mode", "imageurl", recipeFragment.adImageUrl, true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                //open cooking mode
                                ((MainActivity) context).openLink(deeplink, recipe.getRecipeName(), false, navController);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;


            case "mainImg":
                final RecipeGridViewHolder recipeGridViewHolder = (RecipeGridViewHolder) holder;

                try {
                    recipeGridViewHolder.recipeTitle.setText(recipe.getRecipeName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // unboxed for its null check only
                    durationLoaded.booleanValue();
                    try {
                        // The duration is set first and may be replaced below by a combined text.
                        recipeGridViewHolder.timeText.setText(recipe.getDuration());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Servings count only when they are not null, empty, "-" or "null" in any
                        // letter case. With "30 min" and "4" the text is "30 min | Serves 4"; with
                        // no duration it is "Serves 4".
                        if (recipe.getServings() != null && !recipe.getServings().equals("-") && !recipe.getServings().isEmpty() && !recipe.getServings().toLowerCase().equals("null")) {
                            if (recipe.getDuration() != null && !recipe.getDuration().equals("")) {
                                recipeGridViewHolder.timeText.setText(recipe.getDuration() + " | " + "Serves " + recipe.getServings());
                            } else {
                                recipeGridViewHolder.timeText.setText("Serves " + recipe.getServings());
                            }
                        }
                        // When duration and servings are both null or empty, the app name is shown
                        // instead. A failure anywhere in this block also falls back to the app
                        // name.
                        if ((recipe.getDuration() == null || recipe.getDuration().equals("")) && (recipe.getServings() == null || recipe.getServings().equals(""))) {
                            recipeGridViewHolder.timeText.setText(context.getString(com.foodsearchx.R.string.app_name));
                        }
                    } catch (Exception ex) {
                        recipeGridViewHolder.timeText.setText(context.getString(com.foodsearchx.R.string.app_name));
                        ex.printStackTrace();
                    }

                    //favourite count
                    dbOperations.openReadable();
                    // The heart reflects the local favourites database at bind time.
                    if (dbOperations.isFavourited(recipe)) {
                        recipeGridViewHolder.favouriteIcon.setImageResource(R.drawable.favred);
                    } else {
                        recipeGridViewHolder.favouriteIcon.setImageResource(R.drawable.mt_favoutline);
                    }
                    dbOperations.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    recipeGridViewHolder.ratingBar.setRating(recipe.getRating());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                recipeGridViewHolder.favouriteIcon.setTag("favfav");
                recipeGridViewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {

                    // nothing to do once the review flow has finished
                    private void onReviewFlowFinished(Task<Void> task) {
                    }

                    // Launches the in-app review flow only when the request for review info
                    // succeeded; a failed request shows nothing.
                    private void showReview(ReviewManager reviewManager, Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            ReviewInfo reviewInfo = task.getResult();
                            reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(flow -> onReviewFlowFinished(flow));
                        }
                    }

                    // Premium items stop at the premium dialog. Otherwise the first call arms
                    // favouriteBusy and animates, and the repeated call runs the toggle. During
                    // the toggle the icon is disabled, other screens are flagged to refresh
                    // favourites and collections, and the database is opened writable around both
                    // branches.
                    @Override
                    public void onClick(final View v) {
                        Log.d("fawefa", "itempremium: " + isPremiumItem);
                        try {
                            if (isPremiumItem) {
                                Dialog premiumDialog = new PremiumDialog(context, recyclerView, activity);
                                premiumDialog.create();
                                premiumDialog.show();
                                return;
                            }
                            if (!favouriteBusy) {
                                try {
                                    favouriteBusy = true;
                                    animateClick(v);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            favouriteBusy = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            recipeGridViewHolder.favouriteIcon.setEnabled(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Static flags that make the favourites and collections screens reload
                            // when they are next shown.
                            MainActivity.refreshFavourites = true;
                            MainActivity.refreshCollections = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // A deferred main image is loaded on the first favourite tap, and the
                            // flag is cleared so it loads only once.
                            if (imageNeedsLoad) {
                                imageNeedsLoad = false;
                                try {
                                    imageLoader.displayImage(recipe.getImgUrl(), recipeGridViewHolder.mainImage, imageOptions);
                                    recipeGridViewHolder.mainImage.setTag(recipe.getImgUrl());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception et) {
                            et.printStackTrace();
                        }

                        try {

                            dbOperations.openWritable();
                            Log.d("fawefa", "cookbookPremiumTest: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false));
                            Log.d("fawefa", "cookbookPremiumTest: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false));
                            Log.d("fawefa", "monthlySubscribed: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false));
                            Log.d("fawefa", "sixMonthSubscribed: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false));
                            Log.d("fawefa", "favRecipeCount: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0));

                            //toggle favourite
                            if (!dbOperations.isFavourited(recipe)) {

                                try {
                                    // Free-tier limit: when favRecipeCount is already 1 or more
                                    // and none of the four purchase preferences is true, the
                                    // premium dialog opens instead of adding. For example, a new
                                    // user adds one favourite, the count becomes 1, and the next
                                    // add shows the dialog.
                                    if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0) >= 1 && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false) && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {
                                        try {
                                            Dialog premiumDialog = new PremiumDialog(context, recyclerView, activity);
                                            premiumDialog.create();
                                            premiumDialog.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        recipeGridViewHolder.favouriteIcon.setImageResource(R.drawable.favred);
                                        try {
                                            int favRecipeCount = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0);
                                            favRecipeCount += 1;
                                            // This counter is the one the free-tier check reads;
                                            // removing a favourite decrements it.
                                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", favRecipeCount).apply();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        String snackText;
                                        // Written locally first with a third argument of 0;
                                        // setFavourite writes again after the server confirms.
                                        dbOperations.insertFavourite(recipe, 1, 0);
                                        // The Snackbar wording depends on favcount before it is
                                        // increased: the first two favourites get the offline-save
                                        // message.
                                        if (BaseValues.favcount < 2) {
                                            snackText = context.getString(R.string.save_fav_offline);
                                        } else {
                                            snackText = context.getString(R.string.fav_set_message);
                                        }
                                        BaseValues.IncrFavCount();
                                        setFavourite(1, recipe);
                                        try {
                                            BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                            BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited  country-" + BaseValues.simcountry, recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The collections sheet, a different sheet from the one
                                        // showCollectionPicker uses, now offers to add the new
                                        // favourite to collections. Its old cards are cleared and
                                        // it scrolls back to the start.
                                        final LinearLayout collectionsLayout = (LinearLayout) ((MainActivity) context).collectionsSheet.findViewById(R.id.linCollections);
                                        try {
                                            collectionsLayout.removeAllViews();
                                            ((HorizontalScrollView) ((MainActivity) context).collectionsSheet.findViewById(R.id.horizontal_scroll1)).scrollTo(0, 0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        final TextView catHeaderTextView = (TextView) ((MainActivity) context).collectionsSheet.findViewById(R.id.catHeading2);
                                        RelativeLayout catRecipeRelLayout = (RelativeLayout) ((MainActivity) context).collectionsSheet.findViewById(R.id.cat_rel22);
                                        // The header starts as Cancel and changes to Done after a
                                        // collection card is tapped. Tapping it closes the sheet
                                        // and shows the saved-favourite Snackbar with a link to
                                        // all collections.
                                        catHeaderTextView.setText(R.string.cancel);

                                        LayoutInflater inflater = LayoutInflater.from(context);
                                        catRecipeRelLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                try {
                                                    ((MainActivity) context).hideCollectionsSheet(true);
                                                    Snackbar.make(recipeGridViewHolder.mainImage, snackText, Snackbar.LENGTH_LONG)
                                                            .setAction(context.getString(R.string.view_all), new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    try {

                                                                        if (BaseValues.newTransition) {
                                                                            Bundle bundle = new Bundle();
                                                                            Category category = new Category();
                                                                            category.setDbname(context.getString(R.string.collections));
                                                                            category.setName(context.getString(R.string.collections));

                                                                            bundle.putSerializable("category", category);
                                                                            bundle.putString("type", "collections");
                                                                            navController.navigate(R.id.collectionFragmentDestination,
                                                                                    bundle,
                                                                                    new NavOptions.Builder()
                                                                                            .setEnterAnim(android.R.anim.fade_in)
                                                                                            .setExitAnim(android.R.anim.fade_out)
                                                                                            .build());
                                                                        } else {
                                                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                                            Fragment fragment = new CollectionsFragment();

                                                                            Bundle bundle = new Bundle();
                                                                            Category category = new Category();

                                                                            category.setDbname(context.getString(R.string.collections));
                                                                            category.setName(context.getString(R.string.collections));

                                                                            bundle.putSerializable("category", category);
                                                                            bundle.putString("type", "collections");

                                                                            fragment.setArguments(bundle);

                                                                            try {
                                                                                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            fragmentTransaction
                                                                                    .replace(R.id.frame_container, fragment, context.getString(R.string.fav_tiles));
                                                                            fragmentTransaction.addToBackStack(category.getName());
                                                                            fragmentTransaction.commit();
                                                                            Log.e("fragmenttransaction", "fragmenttransaction");
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                            }).show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });


                                        try {
                                            //check if recipe is in any collection
                                            collectionNames = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        // A failed or empty lookup leaves an empty list, so
                                        // contains() and add() below have a list to work on.
                                        if (collectionNames == null) {
                                            collectionNames = new ArrayList<>();
                                        }
                                        collections = baseValues.db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());

                                        try {
                                            // The first card creates a new collection: logged-in
                                            // users get the name picker, others the login screen.
                                            ViewGroup newView = (ViewGroup) inflater.inflate(R.layout.collections_card, collectionsLayout, false);

                                            newView.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                            ((TextView) newView.findViewById(R.id.dishname)).setText(R.string.createNewCollection);
                                            newView.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                            newView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    try {
                                                        ((MainActivity) context).hideCollectionsSheet(true);
                                                        if (BaseValues.logged_in) {
                                                            showCollectionPicker(collectionNames);
                                                        } else {
                                                            try {
                                                                ((MainActivity) context).showLogin(navController);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            collectionsLayout.addView(newView);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        for (int i = 0; i < collections.size(); i++) {

                                            final ViewGroup newView = (ViewGroup) inflater.inflate(R.layout.collections_card, collectionsLayout, false);

                                            try {
                                                // A value that looks like a web address or an image
                                                // file name goes to the image loader. Anything else
                                                // is treated as a drawable resource name, and the
                                                // stored resource id is used if that lookup throws.
                                                if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() && (collections.get(i).getImgUrl().toLowerCase().contains(".jpg") || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http"))) {
                                                    imageLoader.displayImage(collections.get(i).getImgUrl(), ((ImageView) newView.findViewById(R.id.thumb1)));
                                                } else {
                                                    try {
                                                        int imageResource = context.getResources().getIdentifier(collections.get(i).getImgUrl(), "drawable", context.getPackageName());
                                                        ((ImageView) newView.findViewById(R.id.thumb1)).setImageResource(imageResource);
                                                    } catch (Exception ex) {
                                                        ((ImageView) newView.findViewById(R.id.thumb1)).setImageResource(collections.get(i).getImgResource());
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            // Captured so each card's listener reads its own
                                            // collection.
                                            final int item = i;

                                            ((TextView) newView.findViewById(R.id.dishname)).setText(collections.get(i).getName());
                                            newView.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                            newView.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                            // Collections that already hold the recipe show a tick
                                            // and the grey layer.
                                            if (collectionNames.contains(collections.get(i).getName())) {
                                                newView.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                ((ImageView) newView.findViewById(R.id.plusimg)).setImageResource(R.drawable.ic_tick);
                                                newView.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                            }

                                            // A tap toggles this collection. The name is removed
                                            // from or added to collectionNames, the card's tick
                                            // and layer follow, and the local row is deleted or
                                            // inserted. syncCollections then sends the new full
                                            // list with action 0 or 1 and the current time.
                                            newView.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        catHeaderTextView.setText(R.string.done_label);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        //add current recipe to this collection
                                                        int collectionAdded;
                                                        // The current time in milliseconds serves both as
                                                        // the added time and as the value passed to the
                                                        // local insert.
                                                        String guid = String.valueOf(System.currentTimeMillis());
                                                        if (collectionNames.contains(collections.get(item).getName())) {
                                                            collectionNames.remove(collections.get(item).getName());
                                                            ((ImageView) newView.findViewById(R.id.plusimg)).setImageResource(R.drawable.ic_tick);
                                                            newView.findViewById(R.id.plusimg).setVisibility(View.INVISIBLE);
                                                            newView.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                            baseValues.db_sqlite_operations_collections.deleteRecipeFromCollection(collections.get(item).getName(), recipe.getShort_code_original());
                                                            collectionAdded = 0;
                                                        } else {
                                                            collectionNames.add(collections.get(item).getName());
                                                            ((ImageView) newView.findViewById(R.id.plusimg)).setImageResource(R.drawable.ic_tick);
                                                            newView.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                            newView.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                            baseValues.db_sqlite_operations_collections.insertRecipeToCollection(collections.get(item).getName(), recipe.getShort_code_original(), recipe.getImgUrl(), recipe.getRecipeName(), guid);
                                                            collectionAdded = 1;
                                                        }

                                                        syncCollections(recipe, collectionNames, collections.get(item).getName(), collectionAdded, guid);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                }
                                            });
                                            collectionsLayout.addView(newView);

                                        }
                                        ((MainActivity) context).hideCollectionsSheet(false);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // ask for a review on the first and the fifth favourite
                                try {
                                    // The counter grows only while it is below 10, and a review is
                                    // requested when it reaches exactly 1 or 5, so at most two
                                    // requests are made.
                                    if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) < 10) {
                                        int recipeFavCount = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) + 1;
                                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("recipeFavCount", recipeFavCount).apply();
                                        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 5 || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 1) {
                                            final ReviewManager reviewManager = ReviewManagerFactory.create(context);
                                            // The review-info request finishes asynchronously;
                                            // showReview then launches the flow.
                                            reviewManager.requestReviewFlow().addOnCompleteListener(task -> showReview(reviewManager, task));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Remove path: the sheet shows the recipe's collections under a
                                // Remove header. The header changes to Done after a card tap that
                                // leaves the recipe in at least one collection.
                                try {
                                    final LinearLayout collectionsLayout = (LinearLayout) ((MainActivity) context).collectionsSheet.findViewById(R.id.linCollections);
                                    try {
                                        collectionsLayout.removeAllViews();
                                        ((HorizontalScrollView) ((MainActivity) context).collectionsSheet.findViewById(R.id.horizontal_scroll1)).scrollTo(0, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    final TextView catHeadingText = (TextView) ((MainActivity) context).collectionsSheet.findViewById(R.id.catHeading2);
                                    RelativeLayout catRecipeRelLayout = (RelativeLayout) ((MainActivity) context).collectionsSheet.findViewById(R.id.cat_rel22);
                                    catHeadingText.setText(R.string.remove);
                                    LayoutInflater inflater = LayoutInflater.from(context);
                                    catRecipeRelLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // When the recipe still belongs to a collection and
                                            // the header reads Done, the tap only closes the sheet
                                            // and the favourite is kept. Otherwise it asks whether
                                            // to remove the favourite.
                                            int collectionsChanged = 0;
                                            try {
                                                if (baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original()).size() > 0) {
                                                    if (catHeadingText.getText().toString().equals(context.getString(R.string.done_label))) {
                                                        collectionsChanged = 1;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                if (collectionsChanged == 0) {
                                                    new AlertDialog.Builder(context)
                                                            .setTitle(R.string.remove_from_favs)
                                                            .setMessage(R.string.sure_to_Remove_favs)
                                                            .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    try {
                                                                        // Unfavouriting lowers the free-tier counter, writes
                                                                        // the local row with flag 0 and tells the server. It
                                                                        // then deletes the recipe from every collection and
                                                                        // syncs an empty collection list with action 0.
                                                                        int favRecipeCount = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0);
                                                                        favRecipeCount -= 1;
                                                                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", favRecipeCount).apply();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    try {
                                                                        recipeGridViewHolder.favouriteIcon.setImageResource(R.drawable.mt_favoutline);
                                                                        dbOperations.insertFavourite(recipe, 0, 0);
                                                                        Snackbar.make(rootView, context.getString(R.string.fav_unset_message), Snackbar.LENGTH_SHORT).show();
                                                                        BaseValues.refresh_favourites = true;
                                                                        setFavourite(0, recipe);
                                                                        baseValues.db_sqlite_operations_collections.deleteRecipeFromAllCollections(recipe.getShort_code_original());

                                                                        String guid = String.valueOf(System.currentTimeMillis());

                                                                        // A null list is sent as an empty collections value,
                                                                        // since syncCollections has nothing to join.
                                                                        syncCollections(recipe, null, "", 0, guid);

                                                                        try {
                                                                            BaseValues.logAnalytics("Recipe interactions", "Recipe Un-Favourited", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                            })
                                                            .setNegativeButton(context.getString(R.string.share_no), null)
                                                            .show();
                                                }
                                                try {
                                                    ((MainActivity) context).hideCollectionsSheet(true);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    try {
                                        collectionNames = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    if (collectionNames == null) {
                                        collectionNames = new ArrayList<>();
                                    }
                                    collections = baseValues.db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());

                                    try {
                                        ViewGroup newView = (ViewGroup) inflater.inflate(R.layout.collections_card, collectionsLayout, false);

                                        newView.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                        ((TextView) newView.findViewById(R.id.dishname)).setText(context.getString(R.string.createNewCollection));
                                        newView.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                        newView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                try {
                                                    ((MainActivity) context).hideCollectionsSheet(true);
                                                    if (BaseValues.logged_in) {
                                                        showCollectionPicker(collectionNames);
                                                    } else {
                                                        try {
                                                            ((MainActivity) context).showLogin(navController);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        collectionsLayout.addView(newView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    for (int i = 0; i < collections.size(); i++) {

                                        final ViewGroup newView = (ViewGroup) inflater.inflate(R.layout.collections_card, collectionsLayout, false);

                                        try {
                                            if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() && (collections.get(i).getImgUrl().toLowerCase().contains(".jpg") || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http"))) {
                                                imageLoader.displayImage(collections.get(i).getImgUrl(), ((ImageView) newView.findViewById(R.id.thumb1)));
                                            } else {
                                                try {
                                                    int imageResource = context.getResources().getIdentifier(collections.get(i).getImgUrl(), "drawable", context.getPackageName());
                                                    ((ImageView) newView.findViewById(R.id.thumb1)).setImageResource(imageResource);
                                                } catch (Exception ex) {
                                                    ((ImageView) newView.findViewById(R.id.thumb1)).setImageResource(collections.get(i).getImgResource());
                                                    ex.printStackTrace();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        final int item = i;

                                        ((TextView) newView.findViewById(R.id.dishname)).setText(collections.get(i).getName());
                                        newView.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                        newView.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                        if (collectionNames.contains(collections.get(i).getName())) {
                                            newView.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                            ((ImageView) newView.findViewById(R.id.plusimg)).setImageResource(R.drawable.ic_tick);
                                            newView.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                        }

                                        newView.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    int collectionAdded;
                                                    String guid = String.valueOf(System.currentTimeMillis());
                                                    if (collectionNames.contains(collections.get(item).getName())) {
                                                        collectionNames.remove(collections.get(item).getName());
                                                        ((ImageView) newView.findViewById(R.id.plusimg)).setImageResource(R.drawable.ic_tick);
                                                        newView.findViewById(R.id.plusimg).setVisibility(View.INVISIBLE);
                                                        newView.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                        baseValues.db_sqlite_operations_collections.deleteRecipeFromCollection(collections.get(item).getName(), recipe.getShort_code_original());
                                                        collectionAdded = 0;
                                                    } else {
                                                        collectionNames.add(collections.get(item).getName());
                                                        ((ImageView) newView.findViewById(R.id.plusimg)).setImageResource(R.drawable.ic_tick);
                                                        newView.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                        newView.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                        baseValues.db_sqlite_operations_collections.insertRecipeToCollection(collections.get(item).getName(), recipe.getShort_code_original(), recipe.getImgUrl(), recipe.getRecipeName(), guid);
                                                        collectionAdded = 1;
                                                    }

                                                    syncCollections(recipe, collectionNames, collections.get(item).getName(), collectionAdded, guid);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                try {
                                                    // The header tracks whether any collection still
                                                    // holds the recipe: Remove when none does, Done
                                                    // otherwise.
                                                    if (collectionNames.size() == 0) {
                                                        catHeadingText.setText(R.string.remove);
                                                    } else {
                                                        catHeadingText.setText(R.string.done_label);
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });
                                        collectionsLayout.addView(newView);

                                    }
                                    ((MainActivity) context).hideCollectionsSheet(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Closed after both branches have used it.
                            dbOperations.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Re-enabled once the toggle work finishes, including after a failure
                            // inside it.
                            recipeGridViewHolder.favouriteIcon.setEnabled(true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                try {
                    // The image loads only when the view's tag does not already hold this URL and
                    // no deferred load is pending, so a rebind does not restart the fade-in.
                    if ((recipeGridViewHolder.mainImage.getTag() == null || !recipeGridViewHolder.mainImage.getTag().equals(recipe.getImgUrl())) && !imageNeedsLoad) {

                        // When online, or when the full image is in the disk cache, the full image
                        // is shown. Otherwise the thumbnail is shown and stored as the recipe's
                        // image URL, so later calls to getImgUrl return the thumbnail.
                        if (BaseValues.isOnline(context, false) || (DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache()) != null)) {

                            //Show image from URL
                            imageLoader.displayImage(recipe.getImgUrl(), recipeGridViewHolder.mainImage, imageOptions);
                            recipeGridViewHolder.mainImage.setTag(recipe.getImgUrl());

                        } else {

                            //Show thumbnail from URL
                            imageLoader.displayImage(recipe.getThumb_url(), recipeGridViewHolder.mainImage, imageOptions);

                            try {
                                recipe.setImgUrl(recipe.getThumb_url());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The tag records what was loaded, so the check above matches on the
                            // next bind.
                            recipeGridViewHolder.mainImage.setTag(recipe.getThumb_url());
                        }
                    }
                } catch (Exception et) {
                    et.printStackTrace();
                }


                int serves = 1;
                boolean isServingsAdded = true;
                try {
                    // Every non-digit is removed before parsing, so "4 servings" gives 4 while
                    // "4-6" gives 46. A value with no digits, or a null value, fails to parse and
                    // marks servings as missing.
                    serves = Integer.parseInt(recipe.getServings().replaceAll("[^0-9]", ""));
                } catch (Exception exx) {
                    isServingsAdded = false;
                }

                // The servings button is hidden for non-English languages and for missing or zero
                // servings; the next check repeats the language case.
                if (!BaseValues.selected_language.equals("en") || !isServingsAdded || serves == 0) {
                    recipeGridViewHolder.servingsButton.setVisibility(View.INVISIBLE);
                }

                if (!BaseValues.selected_language.equals("en")) {
                    recipeGridViewHolder.servingsButton.setVisibility(View.INVISIBLE);
                }


                // The converter button uses favouriteBusy as its armed flag, the same flag as the
                // favourite button.
                recipeGridViewHolder.converterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {


                        try {
                            if (!favouriteBusy) {
                                try {
                                    favouriteBusy = true;
                                    animateClick(v);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                favouriteBusy = false;
                                showIngredients();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

                recipeGridViewHolder.mealPlanButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {


                        try {
                            if (!mealPlanArmed) {
                                try {
                                    mealPlanArmed = true;
                                    animateClick(v);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                mealPlanArmed = false;
                                // Meal planning needs a login. The recipe is passed whole as a
                                // serializable argument.
                                if (BaseValues.logged_in) {

                                    try {
                                        if (BaseValues.newTransition) {
                                            Bundle bundle = new Bundle();

                                            bundle.putSerializable("recipe", recipe);

                                            navController.navigate(R.id.addtomealPlanFragmentDestination,
                                                    bundle,
                                                    new NavOptions.Builder()
                                                            .setEnterAnim(android.R.anim.fade_in)
                                                            .setExitAnim(android.R.anim.fade_out)
                                                            .build());

                                        } else {

                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                            Fragment fragment = new AddToMealPlannerFragment();

                                            Bundle bundle = new Bundle();

                                            bundle.putSerializable("recipe", recipe);

                                            fragment.setArguments(bundle);

                                            fragmentTransaction.replace(R.id.frame_container, fragment);
                                            try {
                                                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            fragmentTransaction.addToBackStack(BaseValues.sheduleMealTitle);
                                            fragmentTransaction.commit();
                                            Log.e("fragmenttransaction", "fragmenttransaction");

                                        }

                                        try {
                                            BaseValues.logAnalytics("Recipe interactions", "Meal Plan opened", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                } else {
                                    ((MainActivity) context).showLogin(navController);
                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
                // Copied into final locals so the listener can capture them.
                final int finalServes = serves;
                final boolean finalIsServingsAdded = isServingsAdded;
                recipeGridViewHolder.servingsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {


                        try {
                            if (!servingsArmed) {
                                try {
                                    servingsArmed = true;
                                    animateClick(v);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                servingsArmed = false;
                                // The dialog opens only under the same conditions that keep the
                                // button visible.
                                if (BaseValues.selected_language.equals("en") && finalIsServingsAdded && finalServes != 0) {
                                    final Dialog dialog = new Dialog(activity);
                                    dialog.setContentView(R.layout.item_servings_dialog);
                                    final TextView tv = (TextView) dialog.findViewById(R.id.servings_textview);

                                    final LinearLayout[] buttons = {
                                            (LinearLayout) dialog.findViewById(R.id.button1),
                                            (LinearLayout) dialog.findViewById(R.id.button2),
                                            (LinearLayout) dialog.findViewById(R.id.button3),
                                            (LinearLayout) dialog.findViewById(R.id.button4),
                                            (LinearLayout) dialog.findViewById(R.id.button5)
                                    };
                                    // servings for the whole, double, triple, half and a quarter of the recipe
                                    final int[] amounts = {finalServes, 2 * finalServes, 3 * finalServes, finalServes / 2, finalServes / 4};

                                    // Integer division rounds the smaller amounts down. With 4
                                    // servings the buttons give 4, 8, 12, 2 and 1; with 3 servings
                                    // they give 3, 6, 9, 1 and 0.
                                    for (int i = 0; i < buttons.length; i++) {
                                        final int selected = i;
                                        buttons[i].setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Every button is reset to white before the chosen
                                                // one turns yellow, so only one looks selected.
                                                for (LinearLayout button : buttons) {
                                                    button.setBackgroundColor(context.getResources().getColor(R.color.white));
                                                }
                                                buttons[selected].setBackgroundColor(context.getResources().getColor(R.color.yellow));
                                                tv.setText(amounts[selected] + context.getString(R.string.ATP));
                                                // Each choice starts its own ServingsUpdateTask on
                                                // the thread pool, and the dialog stays open.
                                                new ServingsUpdateTask(amounts[selected]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                            }
                                        });
                                    }
                                    dialog.show();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
                break;


        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is used directly as an index, so it must fall within itemTypes; a larger
        // value throws IndexOutOfBoundsException.
        String viewTypeName = itemTypes.get(viewType);
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewTypeName) {
            case "mainImg":
                viewHolder = new RecipeGridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_detailed_img_layout, parent, false));
                break;
            case "mainVideo":
                viewHolder = new MainVideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.detailed_img_layout_video, parent, false));
                break;
            case "calorie":
                viewHolder = new NutritionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calorie_strip, parent, false));
                break;
            case "composition":
                viewHolder = new NutritionBarsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.composition_strip, parent, false));
                break;
            case "ingredientsTitle":
                viewHolder = new SubtitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_ingredients_list, parent, false));
                break;
            case "optionsMealPlan":
                viewHolder = new ButtonsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_recipe_button_set2, parent, false));
                break;
            case "multiplycount":
                viewHolder = new MultiplyCountHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrition_info_title, parent, false));
                break;
            case "ingredients":
                viewHolder = new IngredientHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_ingredient_text_layout, parent, false));
                break;
            case "optionsStartCooking":
                viewHolder = new ActionButtonsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_like_to_cook, parent, false));
                break;
            case "cocktailItem":
                viewHolder = new CocktailDetailsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cocktail_details, parent, false));
                break;
            case "directionsTitle":
                viewHolder = new DirectionSubtitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_directions_list, parent, false));
                break;
            case "directions":
                viewHolder = new DirectionsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.directions_text_layout, parent, false));
                break;
            case "dmca":
                viewHolder = new ReportViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.report_layout, parent, false));
                break;
            case "comments":
                viewHolder = new CommentsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_layout, parent, false));
                // Because the view type equals the position, this records the comments row's
                // position for LoadCommentsTask's refresh.
                commentsPosition = viewType;
                break;
            case "info":
                viewHolder = new InfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recipeinfo_layout, parent, false));
                // Records the info row's position in the same way, for LoadAttributesTask's
                // refresh.
                attrPosition = viewType;
                break;
            case "share":
                viewHolder = new ShareHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.share_recipe, parent, false));
                break;
            case "imageUploads":
                viewHolder = new ImagesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.imageslide, parent, false));
                break;

            // "related" and "explore" share one layout and holder class; only the name in
            // itemTypes tells them apart.
            case "related":
                viewHolder = new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.more_recipes_list, parent, false));
                break;
            case "explore":
                viewHolder = new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.more_recipes_list, parent, false));
                break;
            case "RelatedTitle":
                viewHolder = new DirectionTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.related_title, parent, false));
                break;
            // The "nativead" name is served by NativeAdViewHolder with the popup-style ad layout.
            case "nativead":
                viewHolder = new NativeAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nativead_popuplike, parent, false));
                break;
            case "nativeAdmobAd":
                viewHolder = new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_recipe_page_nativead, parent, false));

                break;
        }
        return viewHolder;
    }

    public static class MainVideoHolder extends RecyclerView.ViewHolder {
        public MainVideoHolder(View itemView) {
            super(itemView);

            TextView titleTextView = itemView
                    .findViewById(R.id.maintitle);
            ImageView favImageView = itemView.findViewById(R.id.imagefav1sd);
            TextView timeTextView = itemView
                    .findViewById(R.id.timetext);

        }
    }

    // Fades the view out briefly, then performs its click.
    void animateClick(final View view) {

        try {

            // Fades from full opacity to a quarter over 200 ms. With no fill-after set, the view
            // returns to full opacity when the animation ends.
            AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.25F);
            buttonClick.setDuration(200);
            buttonClick.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {

                        // callOnClick runs the view's current listener again. The caller set its
                        // armed flag before starting the animation, so this repeated call takes
                        // the action branch and clears the flag.
                        view.callOnClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(buttonClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class SubtitleHolder extends RecyclerView.ViewHolder {
        public SubtitleHolder(View itemView) {
            super(itemView);

            TextView itemName = itemView.findViewById(R.id.subtitle);

        }
    }

    public static class ActionButtonsHolder extends RecyclerView.ViewHolder {
        /**
         * The start-cooking and fork cards of the "optionsStartCooking" row.
         */
        CardView favouriteButtonLayout, forkButtonLayout;

        public ActionButtonsHolder(View itemView) {
            super(itemView);

            TextView recipeCountLabel = itemView.findViewById(R.id.recipe_count_label);
            TextView recipeForkCountLabel = itemView.findViewById(R.id.fork_count_label);

            favouriteButtonLayout = itemView.findViewById(R.id.favourite_button_layout);
            forkButtonLayout = itemView.findViewById(R.id.fork_button_layout);



        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View view) {
            super(view);

            ImageView mainAppIcon=view.findViewById(R.id.appinstall_app_icon);
            TextView headlineTextView = view.findViewById(R.id.appinstall_headline);
            TextView priceTextView = view.findViewById(R.id.appinstall_price);
            RatingBar ratingBar = view.findViewById(R.id.appinstall_stars);
            CardView moreCardView=view.findViewById(R.id.moreCardView);
            TextView adTextView = view.findViewById(R.id.appinstall_call_to_action);
            LinearLayout adLinear=view.findViewById(R.id.adviewLinear);
        }
    }

    /**
     * Logs the request. On Android M and later it then shows a wait message and starts
     * PrintSaveTask with the action: "print" ends in the print dialog and "save" in an offer to
     * open the file. On older versions it only shows a not-available message.
     */
    public void generatePdf(String actionPerformed) {
        try {
            BaseValues.logAnalytics("Improvements", actionPerformed+" pdf generated", recipe.getRecipeName(), false);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            }catch (Exception printException){
                printException.printStackTrace();
                return;
            }

        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Snackbar.make(rootView, context.getString(R.string.pleasewait), Snackbar.LENGTH_SHORT).show();
                // execute() uses the default serial executor, so two quick requests run one after
                // the other.
                new PrintSaveTask(actionPerformed).execute();
            } else {
                Snackbar.make(rootView, context.getString(R.string.featurenotavailable), Snackbar.LENGTH_LONG).show();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    // Adds every ingredient not yet in the shopping list, then refreshes the list.
    public void saveIngredientComments() {
        try {
            commentsDataSource.open();
            int counter = 0;
            for (String ingredient : recipe.getIngredientsArrayList()) {
                if (!checkedIngredients.get(counter)) {
                    // Text matched by APOSTROPHE is removed before saving, so the
                    // stored entry differs from the displayed ingredient.
                    // Each entry is stored with the recipe name and short code, tying it back to
                    // this recipe.
                    commentsDataSource.createComment(APOSTROPHE.matcher(ingredient).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());
                    checkedIngredients.set(counter, true);
                }
                counter++;
            }
            commentsDataSource.close();
            // Set after the loop, so rows bound after notifyDataSetChanged show the remove-all
            // button.
            allInShoppingList=true;
            Log.e("notify","notify data set changed");
            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks whether to open the saved PDF: Yes calls openPdfFile and No just closes. Below Android
     * M it does nothing.
     */
    public void showOpenFileDialog() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
        try {

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setTitle("Recipe Saved to Downloads.");
            builder.setMessage("Do you want to open the file ?");
            builder.setPositiveButton("yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                openPdfFile();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.create().show();

        } catch (Exception e) {
        }
        }
    }

    /**
     * Opens the PDF that savePdf wrote under this recipe's name in a PDF viewer, through a content
     * URI from FileProvider. The authority is the package name plus ".provider" and must match the
     * provider declared for the app. Below Android M it does nothing.
     */
    public void openPdfFile() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
        try {
            File pdfFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), recipe.getRecipeName() + ".pdf");
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", pdfFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Read access is granted to each activity that can view the PDF. This grant is
                // needed because the flags set before the start replace the earlier grant flag.
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // setFlags overwrites every flag, including the read grant added above, and keeps the
            // viewer out of the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        } catch (Exception e) {
        }
        }
    }

    /**
     * Hands the PDF saved under the recipe name to the system print service. The job name is the
     * app name plus the recipe name. The adapter reports layout without a page count and streams
     * the file's bytes on write. savePdf must have written the file first, and PrintSaveTask
     * prints only after a successful save.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void printDocument(Context context, final String recipeName) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PrintManager printManager = (PrintManager) context
                        .getSystemService(Context.PRINT_SERVICE);

                String jobName = context.getString(com.foodsearchx.R.string.app_name)
                        + " " + recipeName;
                printManager.print(jobName, new PrintDocumentAdapter() {
                    @Override
                    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {

                        // A cancelled layout is reported as cancelled, and nothing else is done.
                        if (cancellationSignal.isCanceled()) {
                            callback.onLayoutCancelled();
                            return;
                        }

                        // Create a builder with the name of the file.
                        PrintDocumentInfo info = new PrintDocumentInfo
                                .Builder("Name of file")
                                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)

                                .build();

                        // true tells the print framework that the content changed, so it asks for
                        // a write.
                        callback.onLayoutFinished(info, true);
                    }

                    @Override
                    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                        InputStream input = null;
                        OutputStream output = null;
                        try {

                            // The PDF must already exist under the app's external Downloads
                            // folder, named exactly recipeName plus ".pdf". A missing file ends in
                            // the FileNotFoundException branch, and the write is reported failed.
                            input = new FileInputStream(new File(RecipeDetailAdapter.this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                                    recipeName + ".pdf"));
                            output = new FileOutputStream(destination.getFileDescriptor());

                            byte[] buf = new byte[1024];
                            int bytesRead;

                            // Copies 1 KB at a time until read returns -1 at the end of the file.
                            while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                            }

                            // The whole file is reported as written, whatever page ranges were
                            // requested.
                            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                        } catch (FileNotFoundException ee) {
                            callback.onWriteFailed(ee.getMessage());
                        } catch (Exception e) {
                            callback.onWriteFailed(e.getMessage());
                        } finally {
                            try {
                                if (input != null) {
                                    input.close();
                                }
                                if (output != null) {
                                    output.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static class RecipeGridViewHolder extends RecyclerView.ViewHolder {
        TextView recipeTitle;
        ImageView mainImage;
        ImageView favouriteIcon;
        TextView timeText;
        View converterButton;
        View favouriteButton;
        View mealPlanButton;
        View servingsButton;
        RatingBar ratingBar;

        RecipeGridViewHolder(View layout) {
            super(layout);
            recipeTitle = layout.findViewById(R.id.category_name);
            mainImage = layout.findViewById(R.id.mainimg);
            favouriteIcon = layout.findViewById(R.id.recipe_img);
            timeText = layout.findViewById(R.id.time_text_grid);
            favouriteButton = layout.findViewById(R.id.favourite_button_layout);
            mealPlanButton = layout.findViewById(R.id.mealplan_button_layout);
            servingsButton = layout.findViewById(R.id.servings_button_layout);
            converterButton = layout.findViewById(R.id.converter_button_layout);
            ratingBar = layout.findViewById(R.id.ratingBar);

        }
    }

    /**
     * Fetches the recipe's attribute object in the background through the client from get_syncObj.
     * The "attr" value is stored on the recipe as JSON text, and the info row reads its title,
     * name, desc and deeplink keys. onPostExecute then refreshes the info row unless
     * imageNeedsLoad is set. The row shows new data only if the response has been stored by then.
     */
    public class LoadAttributesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                baseValues.get_syncObj().get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?" +
								"page=" + recipe.getShortCode() + "&type=attr" + baseValues.append_UrlParameters()
                        , new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    JSONObject attrJson = new JSONObject(new String(responseBody));
                                    // A reply without an "attr" object throws and is ignored,
                                    // leaving the recipe's earlier value in place.
                                    recipe.setInfoJsonArray(attrJson.getJSONObject("attr").toString());
                                } catch (Exception ex) {
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                if (!(imageNeedsLoad)) {
                    // attrPosition stays -1 until the info holder has been created.
                    notifyItemChanged(attrPosition);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Replaces comments with a new, empty UserComments, fetches the comment JSON for this short
     * code, and stores the count text plus each comment's name and value by index. onPostExecute
     * refreshes the comments row unless imageNeedsLoad is set. The row shows at most the first
     * three comments.
     */
    public class LoadCommentsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Created before the request, so a bind during the fetch sees an empty object
                // instead of null.
                comments = new UserComments();
                String getUrl = new StringBuilder()
                        .append("https://recipes.example/api/comments.php")
                        .append("?type=json&code=")
                        .append(recipe.getShortCode()).append(baseValues.append_UrlParameters())
                        .toString();
                baseValues.get_syncObj().get(getUrl, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            if (responseBody != null) {
                                JSONObject commentJson = new JSONObject(new String(responseBody));
                                comments.setTotal_count(commentJson.getString("count"));

                                JSONArray commentArray = commentJson.getJSONArray("comments");
                                // Every returned comment is stored by its index; the row reads
                                // only indexes 0 to 2.
                                for (int i = 0; i < commentArray.length(); i++) {
                                    JSONObject obj = commentArray.getJSONObject(i);
                                    comments.setUserComment(obj.getString("name"), obj
                                            .getString("value"), i);
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                if (!(imageNeedsLoad)) {
                    // commentsPosition stays -1 until the comments holder has been created.
                    notifyItemChanged(commentsPosition);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Value views and cards of the "cocktailItem" row. Each attribute's card is hidden together
     * with its value when the value is empty.
     */
    public static class CocktailDetailsHolder extends RecyclerView.ViewHolder {
        public TextView descriptionText;
        public TextView strengthValue, originValue, potSizeValue, bakingMethodValue, dietTypeValue, difficultyValue, servesValue;
        CardView strengthCard, originCard, potSizeCard, bakingMethodCard, dietTypeCard, difficultyCard;
        public TextView headingText;
        RecyclerView cocktailEquipments;
        public TextView equipmentHeading;
        public TextView tempValueText;
        LinearLayout tempLayout;


        public CocktailDetailsHolder(View v) {
            super(v);
            descriptionText = v.findViewById(R.id.descCocktailsText);
            strengthValue = v.findViewById(R.id.strength__cock_Val);
            originValue = v.findViewById(R.id.val_cock_origin);
            potSizeValue = v.findViewById(R.id.pot_size_Val);
            bakingMethodValue = v.findViewById(R.id.baking_method_Val);
            dietTypeValue = v.findViewById(R.id.diet_type_Val);
            difficultyValue = v.findViewById(R.id.val_difficulty);
            servesValue = v.findViewById(R.id.val_cock_Serves);
            equipmentHeading = v.findViewById(R.id.equipHeadingText);
            cocktailEquipments = v.findViewById(R.id.cocktailEquips);
            RelativeLayout strengthLayout = v.findViewById(R.id.strength_layout);
            strengthCard = v.findViewById(R.id.strength_card);
            originCard = v.findViewById(R.id.origin_card);
            potSizeCard = v.findViewById(R.id.pot_size_card);
            bakingMethodCard = v.findViewById(R.id.baking_method_card);
            dietTypeCard = v.findViewById(R.id.diet_type_card);
            difficultyCard = v.findViewById(R.id.difficulty_card);
            headingText = v.findViewById(R.id.headingText);
            TextView tempText = v.findViewById(R.id.tempText);
            tempValueText = v.findViewById(R.id.tempValText);
            tempLayout = v.findViewById(R.id.tempLayout);
        }
    }

    /**
     * Percentage text and progress bar for each of carbs, protein and fat in the "composition"
     * row.
     */
    public static class NutritionBarsHolder extends RecyclerView.ViewHolder {
        public ProgressBar proteinProgress, carbsProgress, fatProgress;
        public TextView proteinPercentage, carbsPercentage, fatPercentage;

        public NutritionBarsHolder(View v) {
            super(v);
            carbsPercentage = v.findViewById(R.id.carbs_perentage);
            carbsProgress = v.findViewById(R.id.carbsProgressBar);

            proteinPercentage = v.findViewById(R.id.protein_perentage);
            proteinProgress = v.findViewById(R.id.proteinProgressBar);

            fatPercentage = v.findViewById(R.id.fat_perentage);
            fatProgress = v.findViewById(R.id.fatProgressBar);
            TextView compositionText = v.findViewById(R.id.compositionText);
            CardView carbsCard = v.findViewById(R.id.carbs_card);
            CardView proteinCard = v.findViewById(R.id.protein_card);
            CardView fatCard = v.findViewById(R.id.fat_card);


        }
    }

    public static class ImagesViewHolder extends RecyclerView.ViewHolder {

        public ImagesViewHolder(View view) {
            super(view);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(com.foodsearchx.R.id.linear);
            CardView cardView = (CardView) view.findViewById(R.id.card_view);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            TextView imagesTitle = (TextView) view.findViewById(R.id.imagesTitle);
            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontal_scroll);
        }
    }

    /**
     * Tap area and image of the "nativead" row.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adLayout;
        public ImageView adImage;

        public NativeAdViewHolder(View view) {
            super(view);
            adLayout = (RelativeLayout) view.findViewById(R.id.relTapNativeAd);
            adImage = (ImageView) view.findViewById(R.id.nativeAdImg);
        }
    }

    /**
     * Title, name and description views of the "info" row, plus its tap area and a divider that is
     * shown once any of them is set.
     */
    public static class InfoHolder extends RecyclerView.ViewHolder {
        public TextView infoTitle;
        public TextView infoDesc;
        public TextView writeNewView;
        LinearLayout commentLayout;
        View directionView;

        public InfoHolder(View v1) {
            super(v1);
            infoTitle = (TextView) v1.findViewById(R.id.commentsTitle);
            writeNewView = (TextView) v1.findViewById(R.id.commentsWriteNew);
            infoDesc = (TextView) v1.findViewById(R.id.infoTitleDesc);
            commentLayout = (LinearLayout) v1.findViewById(R.id.comment_rel);
            directionView = v1.findViewById(R.id.cus_view_dir);
        }

    }

    /**
     * Three user-and-comment slots plus the header of the "comments" row; the bind hides each slot
     * that has no comment.
     */
    public static class CommentsViewHolder extends RecyclerView.ViewHolder {
        public TextView comment1, user1, comment2, user2, comment3, user3, commetsHeader;
        public RelativeLayout comment1Layout, comment2Layout, comment3Layout;

        public CommentsViewHolder(View v1) {
            super(v1);
            comment1 = (TextView) v1.findViewById(R.id.commentscomment1);
            user1 = (TextView) v1.findViewById(R.id.commentsUser1);
            comment2 = (TextView) v1.findViewById(R.id.commentscomment2);
            user2 = (TextView) v1.findViewById(R.id.commentsUser2);
            comment3 = (TextView) v1.findViewById(R.id.commentscomment3);
            user3 = (TextView) v1.findViewById(R.id.commentsUser3);
            commetsHeader = (TextView) v1.findViewById(R.id.commentsHeader);
            TextView commentsTitles = (TextView) v1.findViewById(R.id.commentsTitle);
            TextView commentsWriteNew = (TextView) v1.findViewById(R.id.commentsWriteNew);
            comment1Layout = (RelativeLayout) v1.findViewById(R.id.comments_layout1);
            comment2Layout = (RelativeLayout) v1.findViewById(R.id.comments_layout2);
            comment3Layout = (RelativeLayout) v1.findViewById(R.id.comments_layout3);
            LinearLayout commentLayout = (LinearLayout) v1.findViewById(R.id.comment_rel);
        }

    }

    /**
     * Shared by the "related" and "explore" rows: a heading, the whole section that is hidden when
     * it has nothing to show, and the horizontal list.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView catHeading;
        public RelativeLayout catRelLayout;
        public RecyclerView catRecyclerView;

        public CategoryViewHolder(View v1) {
            super(v1);
            catHeading = (TextView) v1.findViewById(R.id.catHeading);
            catRelLayout = (RelativeLayout) v1.findViewById(R.id.catRelLayout);
            RelativeLayout relativeLayout1 = (RelativeLayout) v1.findViewById(R.id.cat_rel2);
            LinearLayout linearLayout = (LinearLayout) v1.findViewById(R.id.lin_cards_container);
            CardView cardview1 = (CardView) v1.findViewById(R.id.moreCardView);
            catRecyclerView = (RecyclerView) v1.findViewById(R.id.catlist_recycleView);
        }
    }


    /**
     * Horizontal list of related recipes that skips the first itemOffset entries when enough
     * remain. A tap opens the recipe. Short codes that are links go through MainActivity.openLink,
     * and the others open a new recipe screen with the recipe passed as an argument.
     */
    public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        int itemCount = 0;
        /**
         * Whether bind positions are shifted by itemOffset; the constructor's fallback clears it.
         */
        boolean useOffset = true;
        private final ArrayList<Recipe> recipes;


        public RecipeAdapter(ArrayList<Recipe> recipes) {


            this.recipes = recipes;

            // Worked numbers: with 10 recipes and an offset of 3, itemCount is 7 and positions 0..6 show
            // recipes 3..9. With 5 recipes and an offset of 3, itemCount would be 2, so it falls back to
            // all 5 and useOffset is false. An offset larger than the list makes itemCount negative, which
            // also takes the fallback.
            itemCount = recipes.size() - itemOffset;
            // Fewer than four recipes left after the offset means the offset is dropped and every
            // recipe is shown.
            if (itemCount < 4) {
                itemCount = recipes.size();
                useOffset = false;

            }

        }


        @Override
        public int getItemCount() {
            try {
                return itemCount;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            try {
                return position;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            try {


                // The offset is added to position only when the constructor kept it. With the
                // fallback, position already points straight into the list.
                // Items after the offset are shown only when enough remain; otherwise the whole list is shown
                try {
                    if (useOffset) {
                        position = itemOffset + position;
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // relLayout is made visible on every bind.
                RelatedRecipeViewHolder relatedHolder = (RelatedRecipeViewHolder) holder;
                relatedHolder.relLayout.setVisibility(View.VISIBLE);
                try {
                    imageLoader.displayImage(recipes.get(position).getImgUrl(), relatedHolder.thumbnail);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }


                try {
                    relatedHolder.title.setText(recipes.get(position).getRecipeName());

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    relatedHolder.duration.setText(recipes.get(position).getDuration());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }


                try {
                    relatedHolder.ratingBar.setRating(recipes.get(position).getRating());


                    relatedHolder.ratingBar.setVisibility(View.VISIBLE);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // The list index after the offset, not the adapter position, is captured for the
                // tap.
                final int finalPosition = position;
                relatedHolder.relLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            try {

                                // Short codes that contain the site's host name are full links, so
                                // they open through MainActivity instead of a recipe screen.
                                if (recipes.get(finalPosition).getShortCode().contains("recipes.example")) {
                                    ((MainActivity) context).openLink(recipes.get(finalPosition).getShortCode(),
                                            recipes.get(finalPosition).getRecipeName(), false, navController);
                                    return;
                                }
                                if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    Recipe currentRecipe = recipes.get(finalPosition);

                                    try {

                                        // The current screen's pop-in ad data is copied onto the
                                        // next recipe before it is passed on; if that data is
                                        // missing, only this step is skipped.
                                        currentRecipe.setmPopInAdString(recipeFragment.popInAd.toString());

                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }

                                    bundle.putSerializable("recipe", currentRecipe);
                                    navController.navigate(R.id.recipeFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                    return;
                                }
                                FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                                Fragment currentFragment = new RecipeFragment();

                                try {
                                    fTransaction.setCustomAnimations(android.R.anim.slide_in_left,
                                            android.R.anim.slide_out_right);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Bundle bundle = new Bundle();
                                Recipe currentRecipe = recipes.get(finalPosition);

                                try {

                                    currentRecipe.setmPopInAdString(recipeFragment.popInAd.toString());

                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                bundle.putSerializable("recipe", currentRecipe);
                                currentFragment.setArguments(bundle);
                                fTransaction.replace(R.id.frame_container, currentFragment);
                                fTransaction.addToBackStack(currentRecipe.getRecipeName());
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Related recipe loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    ((MainActivity) context).relatedRecipePosition = finalPosition + 1;


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                fTransaction.commit();


                                Log.e("fragmenttransaction", "fragmenttransaction");


                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int row) {

            RecyclerView.ViewHolder vh = null;

            try {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.new_grid_card_related, parent, false);
                vh = new RelatedRecipeViewHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return vh;

        }


        class RelatedRecipeViewHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView duration;
            final RatingBar ratingBar;

            final ImageView thumbnail;
            final CardView relLayout;

            public RelatedRecipeViewHolder(View v1) {
                super(v1);
                title = (TextView) v1.findViewById(R.id.dishname);
                duration = (TextView) v1.findViewById(R.id.time_text_grid);
                ratingBar = (RatingBar) v1.findViewById(R.id.ratingBar);

                thumbnail = (ImageView) v1.findViewById(R.id.thumb1);
                relLayout = (CardView) v1.findViewById(R.id.grid_card);

            }
        }
    }


    /**
     * Horizontal list of explore categories. A tap opens a category as a link when its db name
     * contains the site's host name. Otherwise it opens the grid screen with the category and the
     * type "category".
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ArrayList<Category> categories;


        public CategoryAdapter(ArrayList<Category> categories) {

            this.categories = categories;
        }


        @Override
        public int getItemCount() {
            try {
                return categories.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            try {
                return position;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                ExploreCategoryViewHolder exploreHolder = (ExploreCategoryViewHolder) holder;
                exploreHolder.cardLayout.setVisibility(View.VISIBLE);

                final Category category = categories.get(position);


                try {
                    // A category without an image URL hides its image view.
                    if (category.getImgUrl() == null || category.getImgUrl().isEmpty()) {
                        exploreHolder.categoryImage.setVisibility(View.GONE);
                    } else {
                        imageLoader.displayImage(category.getImgUrl(), exploreHolder.categoryImage);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                try {
                    exploreHolder.categoryTitle.setText(category.getName());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }


                exploreHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (category.getDbname().contains("recipes.example")) {
                                ((MainActivity) context).openLink(category.getDbname(),
                                        category.getName(), false, navController);
                                return;
                            }
                            if (BaseValues.newTransition) {

                                Bundle bundle = new Bundle();
                                Category currentCategory = categories.get(position);
                                Log.d("itemcat", "mcategory: " + currentCategory.getDbname());
                                Log.d("itemcat", "mcategory: " + currentCategory.getName());
                                bundle.putSerializable("category", currentCategory);
                                bundle.putString("type", "category");
                                navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                return;
                            }

                            FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                            Fragment currentFragment = new GridFragment();

                            try {
                                fTransaction.setCustomAnimations(android.R.anim.slide_in_left,
                                        android.R.anim.slide_out_right);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Bundle bundle = new Bundle();
                            Category currentCategory = categories.get(position);
                            bundle.putSerializable("category", currentCategory);
                            bundle.putString("type", "category");
                            currentFragment.setArguments(bundle);
                            fTransaction.replace(R.id.frame_container, currentFragment);
                            fTransaction.addToBackStack(currentCategory.getName());
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Related category loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            fTransaction.commit();


                            Log.e("fragmenttransaction", "fragmenttransaction");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int row) {
            {

                RecyclerView.ViewHolder vh = null;

                try {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    View view = inflater.inflate(R.layout.new_grid_card_explore, parent, false);
                    vh = new ExploreCategoryViewHolder(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return vh;


            }
        }

        class ExploreCategoryViewHolder extends RecyclerView.ViewHolder {
            final TextView categoryTitle;
            final ImageView categoryImage;
            final CardView cardLayout;

            public ExploreCategoryViewHolder(View v1) {

                super(v1);
                categoryTitle = (TextView) v1.findViewById(R.id.recipe_count_label);
                categoryImage = (ImageView) v1.findViewById(R.id.recipe_img);
                cardLayout = (CardView) v1.findViewById(R.id.favourite_button_layout);


            }
        }
    }

    public static class ShareHolder extends RecyclerView.ViewHolder {
        public RelativeLayout shareLayout;

        public ShareHolder(View view) {
            super(view);
            TextView shareRecipe1 = (TextView) view.findViewById(R.id.sharerecipe_1);
            shareLayout = (RelativeLayout) view.findViewById(R.id.shareView);
        }
    }

    public static class DirectionSubtitleViewHolder extends RecyclerView.ViewHolder {

        public DirectionSubtitleViewHolder(View view) {
            super(view);
            TextView tvSubtitle = (TextView) view.findViewById(R.id.subtitledir);
        }
    }

    public static class DirectionsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layDir;

        public DirectionsViewHolder(View view) {
            super(view);
            TextView tvDir = (TextView) view.findViewById(R.id.ingretextPOP1212);
            layDir = (LinearLayout) view.findViewById(R.id.lindir);
        }
    }

    public static class DirectionTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSubtitle;

        public DirectionTitleViewHolder(View view) {
            super(view);
            tvSubtitle = (TextView) view.findViewById(R.id.subtitledir);
        }
    }

    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutReport;

        ReportViewHolder(View view) {
            super(view);
            TextView tvReport = (TextView) view.findViewById(R.id.ingretextPOP1212);
            layoutReport = (LinearLayout) view.findViewById(R.id.report_rel);
        }
    }

    /**
     * Vertical list with one text row per equipment name. The constructor needs a non-null list,
     * because it logs the list's size first.
     */
    public class EquipmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<String> equipments;

        @Override
        public int getItemCount() {
            return equipments.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((EquipmentViewHolder) holder).equipmentText.setText(equipments.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // create a new view
            EquipmentViewHolder vh = null;
            try {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cocktail_equip_content, parent, false);
                vh = new EquipmentViewHolder(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vh;

        }

        class EquipmentViewHolder extends RecyclerView.ViewHolder {

            final TextView equipmentText;

            public EquipmentViewHolder(View v) {
                super(v);
                equipmentText = (TextView) v.findViewById(R.id.cocktailEquipText);
            }
        }

        public EquipmentAdapter(ArrayList<String> equipments) {
            Log.d("equipments", equipments.size() + " is total  size");
            this.equipments = equipments;
        }
    }

    /**
     * Rows of the converter dialog, one per ingredient up to count, each inflated fresh without
     * reusing convertView. A tap closes the dialog, opens the converter page for that ingredient
     * and then sets loading.
     */
    public class ConverterDialogAdapter extends ArrayAdapter<String> {
        final int count;
        Dialog dialog;
        ArrayList<String> items;

        public ConverterDialogAdapter(Context aContext, int textViewResourceId, ArrayList<String> objects, int count, Dialog dialog) {
            super(aContext, textViewResourceId, objects);
            this.count = count;
            this.items = objects;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            // count comes from the caller; showIngredients passes the list size, so every
            // ingredient gets a row.
            return count;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) (RecipeDetailAdapter.this.context)
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // inflate the row layout
            View rowView = inflater.inflate(
                    R.layout.converter_text_layout, null);
            try {
                final String ingredient = items.get(position);
                TextView ingreName = (TextView) rowView.findViewById(R.id.ingretextPOP);
                // For converter
                try {
                    View plus = rowView.findViewById(R.id.imagePlus);
                    // The add icon of the shared row layout is hidden, because this list only
                    // converts.
                    plus.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ingreName.setText(ingredient);

                // Even rows get a light grey background.
                if (position % 2 == 0)
                    rowView.setBackgroundColor(Color.parseColor("#f7f7f7"));

                rowView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {

                            if (BaseValues.newTransition) {
                                Bundle arguments = new Bundle();
                                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", 0));

                                // The ingredient is URL-encoded as UTF-8, so "1 cup sugar" is sent
                                // as "1+cup+sugar"; the short code and the shared URL parameters
                                // follow.
                                url = url + "&ing=" + URLEncoder.encode(ingredient, "UTF-8") + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();

                                try {
                                    boolean debugging = BaseValues.debugging;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                arguments.putString("url", url);
                                arguments.putString("title", context.getString(R.string.convert));
                                navController.navigate(R.id.webViewFragmentDestination, arguments, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            } else {

                                Fragment frag = new WebViewFragment();
                                Bundle arguments = new Bundle();
                                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", 0));

                                url = url + "&ing=" + URLEncoder.encode(ingredient, "UTF-8") + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();

                                try {
                                    boolean debugging = BaseValues.debugging;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                arguments.putString("url", url);
                                arguments.putString("title", context.getString(R.string.convert));
                                frag.setArguments(arguments);
                                FragmentTransaction ftConvert = RecipeDetailAdapter.this.fragmentManager.beginTransaction();
                                ftConvert.setCustomAnimations(android.R.anim.slide_in_left,
                                        android.R.anim.slide_out_right);
                                ftConvert.replace(R.id.frame_container, frag, "Convert");
                                ftConvert.addToBackStack("Convert");
                                ftConvert.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }


                            // Set after either navigation style succeeds; an exception before this
                            // point leaves loading unchanged.
                            loading = true;

                            // Sections for analytics for Converter
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Convert", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Sections for analytics for Converter

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return rowView;
        }
    }


    /**
     * Asks the server to rescale the recipe to a new number of servings. Back on the main thread
     * it saves the new ingredients and servings, and rebuilds this recipe's shopping-list entries
     * if it has any. It then shows a result message and rebinds all rows.
     */
    public class ServingsUpdateTask extends AsyncTask<Void, Void, Void> {
        /**
         * Target number of servings chosen in the dialog, sent as the adjust parameter.
         */
        int adjustment;
        /**
         * Result of setNewIngredientsServing; it stays false when the request fails or the reply
         * cannot be parsed.
         */
        boolean updated = false;

        public ServingsUpdateTask(int adjustment) {
            this.adjustment = adjustment;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                String recipeURL = new String(Base64.decode("aHR0cDovLzUyLjkxLjI0My4xOTQvUklBL2ZyYW1lcy9yZWNpcGUtc2NhbGVyLnBocD9hamF4JnNjYWxlT25seQ==", 0));

                baseValues.get_syncObj().get(recipeURL + "&adjust=" + adjustment + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String response = new String(responseBody);

                            JSONObject rootResponseObject = new JSONObject(response);

                            // The recipe's ingredients are rebuilt from the reply's "ingredients"
                            // value, and the call's result says whether that worked.
                            updated = recipe.setNewIngredientsServing(rootResponseObject.getString("ingredients"), adjustment);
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
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                String message = context.getString(R.string.serves_changed);
                try {
                    if (updated) {
                        commentsDataSource.open();
                        // Rechecked by recipe name, because this check decides whether the
                        // shopping entries are rebuilt.
                        inShoppingList = commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName());
                        commentsDataSource.close();


                        // Store the updated ingredients and servings of the recipe in the database
                        try {
                            baseValues.db_sqlite_operations.openWritable();
                            baseValues.db_sqlite_operations.updateIngredientsServings(recipe.getIngredients(), recipe.getServings(), recipe.getShortCode());
                            baseValues.db_sqlite_operations.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        if (inShoppingList) {
                            try {
                                message = message + " , " + context.getString(R.string.shoplist_updated);
                                commentsDataSource.open();
                                try {
                                    // All entries for this recipe are deleted, and entries are
                                    // re-created from the new ingredient texts only at indexes
                                    // whose tick was set. This needs the rescaled list to have no
                                    // more items than checkedIngredients. A longer list throws on
                                    // get, the catch stops the rebuild, and the finally still
                                    // closes the store.
                                    commentsDataSource.deleteAllComments(recipe.getRecipeName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                int checkCounter = 0;
                                for (String item : recipe.getIngredientsArrayList()) {

                                    if (checkedIngredients.get(checkCounter))
                                        commentsDataSource.createComment(APOSTROPHE.matcher(item).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());

                                    checkCounter++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                commentsDataSource.close();
                            }
                            try {
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ((MainActivity) context).V0(message, false, null, "", "");
                    } else {
                        ((MainActivity) context).V0("Sorry, Failed to update servings", false, null, "", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Runs whether or not the update worked, so the rows show the recipe's current
                // state.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                ((MainActivity) context).V0(context.getString(R.string.calculating), false, null, "", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Builds and saves the recipe PDF off the main thread. Back on the main thread it prints the
     * file for the action "print" or offers to open it for "save". Nothing follows a failed save.
     */
    public class PrintSaveTask extends AsyncTask<Void, Void, Void> {
        String action;
        PdfDocument pdfDocument;
        boolean saved = false;

        public PrintSaveTask(String action) {
            this.action = action;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                Bitmap recipeImage = null;
                // The cached main image is embedded only for the action "save1". For any other
                // action recipeImage stays null, and the text starts near the top of the first
                // page.
                if (action.equals("save1")) {
                    try {
                        List<Bitmap> cachedImages = MemoryCacheUtils.findCachedBitmapsForImageUri(recipe.getImgUrl(), ImageLoader.getInstance().getMemoryCache());
                        recipeImage = cachedImages.get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // The watermark is the public recipe link built from the short code.
                pdfDocument = buildRecipePdf(recipe.getRecipeName(), recipe.getDuration(), recipe.getServings(), "http://recipes.example/recipe/" + recipe.getShortCode(), recipeImage, recipe.getIngredientsArrayList(), recipe.getDirectionsArrayList(), context);

                if (pdfDocument != null) {
                    // Saved under the recipe name, the same name that printDocument and
                    // openPdfFile use to find the file.
                    saved = savePdf(recipe.getRecipeName(), pdfDocument);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (saved) {
                    if (action.equals("print")) {
                        printDocument(context, recipe.getRecipeName());
                    } else if (action.equals("save")) {
                        showOpenFileDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        protected void onPreExecute() {
        }

    }

}
