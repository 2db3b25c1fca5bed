package app.recipe.adapter;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.w_2;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.ModelClasses.UserComments;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import cz.msebera.android.httpclient.Header;

import m0.i_2;

import tasty.asian.recipes.R;

public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    View headerView;
    ArrayList<String> collectionNames = new ArrayList<>();
    boolean imageNeedsLoad = false;

    final ArrayList<Integer> positions2;
    boolean directionsTitleShown = false;
    final ArrayList<String> ingredients;
    final Recipe recipe;
    Activity activity;
    RecipeFragment recipeFragment;
    Context context;
    boolean isSelected = false;
    i_2 navController;
    boolean q, n, o, l, k, m, ing;
    private final CommentsDataSource commentsDataSource;
    ArrayList<Recipe> recipeList;
    RecyclerView recyclerView;
    private final w_2 fm;
    private ImageLoader imageLoader;
    public boolean loading = false;
    DisplayImageOptions options, options2;
    Boolean inShoppingList = false;
    final View view;
    boolean exploreAdapterSet = false;
    int countX=0;
    DB_Sqlite_Operations db_sqlite_operations;
    private final BaseValues baseValues;
    Boolean isFork;
    int attrPosition=-1, commentsPosition=-1;
    int newCollectionMode = 0;
    ArrayList<Boolean> checkedItems = new ArrayList<>();
    Boolean allInShoppingList = false;
    ArrayList<Collection> collections = new ArrayList<>();
    private int itemOffset = 0;
    private UserComments comments = null;
    /**
     * LITERAL treats the quote as plain text rather than regex syntax. It strips every apostrophe
     * from an ingredient before the shopping list lookup.
     */
    private static final Pattern p_lv = Pattern.compile("'", Pattern.LITERAL);
    public boolean isPremiumItem = false;

    static {
        Pattern.compile("\\*\\*");
    }

    public RecipeDetailAdapter(Context context, Recipe rec, ArrayList<Integer> positions2, ArrayList<String> ingredients,
            int position, BaseValues baseValues, Boolean isFork, View view, Typeface boldTypeface,
            Typeface mediumTypeface, Typeface italicTypeface, Typeface regularTypeface, Typeface lightTypeface,
            w_2 fragmentManager, ImageLoader imageLoader, View headerView, RecipeFragment recipeFragment,
            boolean isPremiumItem, RecyclerView rv, Activity activity, Category category, i_2 iNavController) {
        new ArrayList<>(2);
        new ArrayList<>(2);
        new ArrayList<>(21);

        this.baseValues = baseValues;
        this.context = context;
        this.isFork = isFork;
        this.positions2 = positions2;
        this.ingredients = ingredients;
        recipe = rec;
        fm = fragmentManager;
        this.activity = activity;
        this.isPremiumItem = isPremiumItem;
        this.recyclerView = rv;
        this.view = view;
        // If context is not a MainActivity, the cast throws and is caught. recipeList then stays
        // null and itemOffset stays 0.
        try {
            recipeList = ((MainActivity) context).recipeList;
            itemOffset = ((MainActivity) context).itemOffset;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.imageLoader = imageLoader;
        this.headerView = headerView;
        this.recipeFragment = recipeFragment;
        this.navController = iNavController;

        // The data source is opened only for the shopping list checks below and is closed again
        // before the constructor returns.
        commentsDataSource = new CommentsDataSource(context);
        commentsDataSource.open();

        db_sqlite_operations = baseValues.db_sqlite_operations;

        inShoppingList = commentsDataSource.checkRecipeInShoppingList(rec.getRecipeName());
        int j = rec.getIngredientsArrayList().size();
        try {
        // checkedItems is built index for index with getIngredientsArrayList(). Every branch below
        // adds exactly j entries, so the list of checked rows always matches the size of the
        // ingredient list.
        if (isFork) {
            recipe.setShort_code_original(rec.getShortCode() + "-fork");
        }
        else
            recipe.setShort_code_original(rec.getShortCode());
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Only a recipe already in the shopping list gets checks per ingredient. Otherwise every
        // row starts unchecked without touching the data source.
        if (inShoppingList) {
            boolean k = false;
            try {

                for (int i = 0; i < j; i++) {
                    // Single quotes are stripped before the lookup, so "chef's salt" is checked as
                    // "chefs salt". The recipe name is passed unchanged.
                    if (commentsDataSource.checkDuplicate(p_lv.matcher(rec.getIngredientsArrayList().get(i)).replaceAll(""), rec.getRecipeName())) {
                        checkedItems.add(i, true);
                    } else {
                        checkedItems.add(i, false);
                        k=true;
                    }
                }
                // allInShoppingList is set only when no ingredient was missing. For 3 ingredients
                // with 2 found, the list is [true, true, false] and the flag stays false. With
                // zero ingredients the loop never runs, so the flag becomes true.
                if (!k)
                    allInShoppingList=true;
            } catch (Exception e) {
                e.printStackTrace();
                for (int i = 0; i < j; i++) {
                    checkedItems.add(false);
                }
            }
        }
        else {
            for (int i=0;i<j;i++){
                checkedItems.add(false);
            }
        }

        commentsDataSource.close();

        // options shows the default recipe image while loading, on failure and for an empty URI.
        // options2 has no placeholder, so the view is left blank until the bitmap arrives.
        try {
            options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                    .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.recipe_default2)
                .showImageOnFail(R.drawable.recipe_default2)
                .showImageOnLoading(R.drawable.recipe_default2).build();

            options2 = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                    .resetViewBeforeLoading(true).build();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Both syncs start only when online. THREAD_POOL_EXECUTOR lets them run in parallel
        // instead of queuing behind other AsyncTasks on the serial default executor.
        if (BaseValues.isOnline(context, false)) {
            try {
                try {
                    new RecipeSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    new CollectionSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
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
     * Sends the recipe's code together with all collection names joined by commas, e.g. ["Dinner",
     * "Quick"] becomes "Dinner,Quick". A null or empty list sends an empty value.
     */
    private void syncCollections(final Recipe recipe, ArrayList<String> collectionNames, final String collectionName, final int action, final String addedTime) {
        try{
            String url;
            String colname="";
            if (collectionNames != null && collectionNames.size()>0) {
                for (int i = 0; i < collectionNames.size(); i++) {
                    try {
                        if (i != 0) {
                            colname = colname + ",";
                        }
                        colname = colname + collectionNames.get(i);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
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
                        // Only action 1 records the collection as synced, and only after the
                        // server replied with success. A failed request leaves no local record.
                        if (action == 1) {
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
     * The local favourite is written only after the request succeeds, so a failure leaves the
     * database as it was. This uses getShortCode(), not the "-fork" code.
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
                    db_sqlite_operations.openWritable();
                    db_sqlite_operations.insertFavourite(recipe, flag, 1);
                    db_sqlite_operations.close();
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
     * Rebuilds the collection sheet in MainActivity for this recipe. Its views come from that
     * activity, so any other context throws and the catch leaves the sheet unchanged.
     */
    private void showCollectionPicker(final ArrayList<String> finalCollectionNames){
        try{
            final ArrayList<String> allCollectionNames = baseValues.db_sqlite_operations_collections.getAllCollectionNames();
            // The mode is reset on every opening, so a "done" state left from an earlier opening
            // cannot create a collection before the user types.
            newCollectionMode = 0;
            final LinearLayout linearLayout= (LinearLayout) ((MainActivity) context).collectionSheet.findViewById(R.id.linCollections);
            try {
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
                // Colour index 3 marks the cancel state and index 0 marks the done state. A
                // shorter colour array throws, and the catch keeps the old colour.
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
            LayoutInflater.from(context);
        moreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Mode 1 means the typed name is new and non-empty. Mode 0 just closes the
                    // sheet without saving.
                    if (newCollectionMode == 1){
                        Collection collection = new Collection();
                        collection.setName(newCollectionEdit.getText().toString());
                        // One timestamp in milliseconds is used for both the local insert and the
                        // server call, so both sides hold the same added time.
                        String addedTime = String.valueOf(System.currentTimeMillis());
                        baseValues.db_sqlite_operations_collections.insertCollection(collection, recipe.getImgUrl(), recipe.getShort_code_original(), recipe.getRecipeName(), addedTime);
                        // This appends to the field, not to the parameter. The sync then sends
                        // every name collected so far, while only the new name is marked as synced
                        // on success.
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
                    // Empty text, or a name already present as typed or in lowercase, keeps mode 0
                    // with the cancel label and colour 3. For an existing "dinner", typing
                    // "Dinner" stays in mode 0. Anything else switches to mode 1 with the done
                    // label and colour 0.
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
                    // Posted so the keyboard request runs after the focus change has been handled
                    // by the view.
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
     * Builds a wearable notification with one page per direction plus a last page with a share
     * action. The fixed id 1 means each send replaces the previous one.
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
                // The large icon is used only if the thumbnail is already in the memory cache. An
                // empty result makes get(0) throw, and the notification goes out without it.
                builder.setLargeIcon(MemoryCacheUtils.findCachedBitmapsForImageUri(thumb, ImageLoader.getInstance().getMemoryCache()).get(0));
            }
            catch (Exception e){
                e.printStackTrace();
            }
            ArrayList<Notification> pages = new ArrayList<>();
            for (int i = 0; i < directions.size(); i++) {
                NotificationCompat.BigTextStyle page = new NotificationCompat.BigTextStyle();

                page.setBigContentTitle("Step " + i + " of " + directions.size())
                        .bigText(directions.get(i));

                pages.add(new NotificationCompat.Builder(context, "Others")
                        .setStyle(page)
                        .build());
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "#recipes https://share.example/recipes #recipeapp");

            PendingIntent shareActionIntent;
            // FLAG_IMMUTABLE exists only from API 23. FLAG_ONE_SHOT lets the share intent fire
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                shareActionIntent = PendingIntent.getActivity(context, 0, shareIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }
            else
                shareActionIntent = PendingIntent.getActivity(context, 0, shareIntent, PendingIntent.FLAG_ONE_SHOT);
            pages.add(new NotificationCompat.Builder(context, "Others").addAction(R.drawable.ic_share_black_24dp, "share", shareActionIntent).build());

            NotificationCompat.WearableExtender watch_style = new NotificationCompat.WearableExtender();
            watch_style.addPages(pages);

            Notification notification = builder.extend(watch_style).build();
            NotificationManagerCompat.from(context).notify(1, notification);
            Snackbar.make(view, context.getString(R.string.available_on_watch), Snackbar.LENGTH_LONG).show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holds the value fields for calories, fat, protein and carbs.
     */
    public static class NutritionViewHolder extends RecyclerView.ViewHolder {
        public TextView calorieValue;
        public TextView fatValue;
        public TextView proteinValue;
        public TextView carbsValue;

        public NutritionViewHolder(View v) {
            super(v);
            calorieValue = (TextView)v.findViewById(R.id.val_cal);
            TextView calorieText = (TextView)v.findViewById(R.id.text_cal);
            fatValue = (TextView)v.findViewById(R.id.val_fat);
            TextView fatText = (TextView)v.findViewById(R.id.text_fat);
            proteinValue = (TextView)v.findViewById(R.id.val_protien);
            TextView proteinText = (TextView)v.findViewById(R.id.text_protien);
            carbsValue = (TextView)v.findViewById(R.id.val_carbs);
            TextView carbsText = (TextView)v.findViewById(R.id.text_carbs);
        }
    }
}
