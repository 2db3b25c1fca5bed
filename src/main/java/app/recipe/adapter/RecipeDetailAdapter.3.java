package app.recipe.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import premium.PremiumDialog;
import tasty.asian.recipes.R;

/**
 * This adapter binds the rows of a recipe detail screen. The row kind at each position comes from
 * itemTypes, and the click handlers on those rows update the shopping list, favourites,
 * collections, printing and navigation.
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The pattern is compiled once and matches a single apostrophe literally. It is used to strip
     * apostrophes from ingredient text before bulk shopping-list writes.
     */
    private static final Pattern APOSTROPHE = Pattern.compile("'", Pattern.LITERAL);
    // Each flag is set by a first tap, which only animates the button; the next tap runs the action.
    boolean shareArmed;
    boolean wearArmed;
    boolean shoppingArmed;
    boolean printArmed;
    boolean mealPlanArmed;
    /**
     * Arming flag shared by the favourite and unit converter buttons.
     */
    boolean favouriteBusy;
    boolean servingsArmed;
    private int selectedIndex = 0;
    public boolean loading = false;
    ArrayList<Collection> collections = new ArrayList<>();
    ArrayList<String> collectionNames = new ArrayList<>();
    /**
     * While true, the main image is not loaded on bind. The next favourite tap loads it and clears
     * this flag.
     */
    boolean imageNeedsLoad = false;
    int itemOffset = 0;
    /**
     * Whether every ingredient is in the shopping list. It chooses between the add-all and
     * remove-all actions and must be non-null before the options row binds.
     */
    Boolean allInShoppingList;
    /**
     * Tick state per ingredient, indexed like the recipe's ingredient list. It must hold one entry
     * per ingredient.
     */
    ArrayList<Boolean> checkedIngredients;
    Boolean inShoppingList;
    boolean directionsTitleShown;
    /**
     * Set once the related list has an adapter. Later binds leave the list as it is.
     */
    boolean relatedAdapterSet;
    /**
     * Set once the explore strip has an adapter. Later binds leave the strip as it is.
     */
    boolean exploreAdapterSet;
    int countX;
    public boolean isPremiumItem;
    Context context;
    Boolean durationLoaded;
    /**
     * Maps each ingredient row position to its index in the recipe's ingredient list.
     */
    final ArrayList<Integer> ingredientPositions;
    final ArrayList<String> itemTypes;
    private final BaseValues baseValues;
    final Recipe recipe;
    private final FragmentManager fragmentManager;
    Activity activity;
    RecyclerView recyclerView;
    final View rootView;
    ArrayList<Recipe> recipes;
    private ImageLoader imageLoader;
    RecipeFragment recipeFragment;
    NavController navController;
    private final CommentsDataSource commentsDataSource;
    DB_Sqlite_Operations dbOperations;
    DisplayImageOptions imageOptions;
    DisplayImageOptions displayOptions;

    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {
        public MultiplyCountHolder(View view) {
            super(view);
            TextView multiplyCount = (TextView) view.findViewById(R.id.multiply_count);
        }
    }

    /**
     * Holder for the nutrition values row. Only the value views are kept, because binding sets or
     * hides only those values.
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
            // The start cooking action is bound to the view with the favourite_button_layout id in
            // this layout.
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
     * Holder for one ingredient row. The plus image shows whether the ingredient is in the
     * shopping list.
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
     * Holder for the options row. Its favourite button and image are used for the shopping-list
     * add and remove action.
     */
    public static class ButtonsViewHolder extends RecyclerView.ViewHolder {
        TextView countLabel;
        RelativeLayout converterButton;
        RelativeLayout followButton;
        RelativeLayout servingsButton;
        RelativeLayout favouriteButton;
        ImageView recipeImage;

        public ButtonsViewHolder(View view) {
            super(view);
            countLabel = (TextView) view.findViewById(R.id.recipe_count_label);
            converterButton = (RelativeLayout) view.findViewById(R.id.converter_button_layout);
            followButton = (RelativeLayout) view.findViewById(R.id.follow_button_layout);
            servingsButton = (RelativeLayout) view.findViewById(R.id.servings_button_layout);
            favouriteButton = (RelativeLayout) view.findViewById(R.id.favourite_button_layout);
            recipeImage = (ImageView) view.findViewById(R.id.recipe_img);
        }
    }

    public static class DirectionsTitleHolder extends RecyclerView.ViewHolder {
        public DirectionsTitleHolder(View view) {
            super(view);
            TextView subtitle = (TextView) view.findViewById(R.id.subtitledir);
        }
    }

    /**
     * The string in itemTypes at this position decides which holder cast is used. The holder
     * created for that position must match it, or the cast throws.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The image loader singleton is fetched on the first bind and reused by the image rows
        // below.
        try {
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each case binds one row kind. Several cases attach new click listeners on every bind and
        // replace the ones set before.
        switch (itemTypes.get(position)) {

            case "RelatedTitle":

                final SubtitleHolder subtitleHolder = (SubtitleHolder) holder;
                // The related-recipes heading is visible only when there is at least one related
                // recipe.
                if (recipes != null && recipes.size() > 0) {
                    subtitleHolder.subtitleText.setVisibility(View.VISIBLE);
                } else {
                    subtitleHolder.subtitleText.setVisibility(View.GONE);
                }

                break;


            case "dmca":
                try {
                    final ReportHolder reportHolder = (ReportHolder) holder;
                    reportHolder.reportLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Recipe Reported", recipe.getRecipeName() + " #" + recipe.getShortCode(), true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {

                                // Both navigation styles open the same web page. The navigation
                                // graph uses fade animations, and the fragment transaction uses
                                // slide animations with a named back stack entry.
                                if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    // The report page address is the decoded base plus the recipe
                                    // short code and the shared URL parameters.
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

                final IngredientsTitleHolder ingredientsTitleHolder = (IngredientsTitleHolder) holder;


                break;


            case "directionsTitle":

                final DirectionsTitleHolder directionsTitleHolder = (DirectionsTitleHolder) holder;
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

                    // countX changes from 0 to 1 the first time this row binds with no recipes.
                    if ((recipes == null || recipes.size() == 0) && countX == 0) {
                        countX = 1;
                    }

                    // The horizontal related list is set up on the first bind that has more than
                    // two recipes, and never again afterwards. With two or fewer recipes, the
                    // section is hidden until that happens.
                    if (!relatedAdapterSet && recipes != null && recipes.size() > 2) {

                        categoryViewHolder.catRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                        categoryViewHolder.catRecyclerView.setNestedScrollingEnabled(false);
                        categoryViewHolder.catRecyclerView.setAdapter(new RelatedRecipesAdapter(recipes));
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

                // allInShoppingList is a Boolean object and is unboxed here. It must be set before
                // this row binds, or a null value throws and the row's listeners are never
                // attached.
                if (allInShoppingList) {
                    buttonsViewHolder.countLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    buttonsViewHolder.recipeImage.setImageResource(R.drawable.mt_removeshopping);
                    buttonsViewHolder.countLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    buttonsViewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.remove_all_ing))
                                            .setMessage(context.getString(R.string.shoppinglist_remove_all_confirm))
                                            .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {


                                                    try {
                                                        commentsDataSource.open();
                                                        int counter = 0;
                                                        for (String ingredient : recipe.getIngredientsArrayList()) {

                                                            // The same apostrophe stripping used by the add-all
                                                            // path is applied here, so the delete looks up the
                                                            // text as it was stored in bulk.
                                                            ingredient = APOSTROPHE.matcher(ingredient).replaceAll("");
                                                            commentsDataSource.deleteComment(recipe.getRecipeName(), ingredient);
                                                            // Every ingredient is unticked whether or not it was
                                                            // in the list. Removing all deletes by name for each
                                                            // one.
                                                            checkedIngredients.set(counter, false);
                                                            counter++;
                                                        }

                                                        commentsDataSource.close();
                                                        allInShoppingList = false;
                                                        Snackbar.make(rootView, context.getString(R.string.shoppinglist_remove_all), Snackbar.LENGTH_SHORT).show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        // The rebind makes every ingredient row show its new
                                                        // icon. It also lets this row swap its label and
                                                        // listener, because allInShoppingList has just
                                                        // changed.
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
                                                        baseValues.sendShoppingListData(context, recipe.getShortCode(), "1", false);
                                                    } catch (Exception e) {
                                                        // The sync is attempted even if the local removal
                                                        // above threw, because each step has its own try.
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
                    buttonsViewHolder.countLabel.setText(context.getString(R.string.new_add_all_shopping));
                    buttonsViewHolder.recipeImage.setImageResource(R.drawable.mt_shoppinglistadd);
                    buttonsViewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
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
                                                                // Only ingredients not already ticked are inserted,
                                                                // so adding all does not create a second row for
                                                                // items already in the shopping list. The counter
                                                                // walks checkedIngredients in the same order as the
                                                                // ingredient list.
                                                                if (!checkedIngredients.get(counter)) {
                                                                    // Apostrophes are stripped before the ingredient is
                                                                    // stored, so the stored text differs from the
                                                                    // displayed text when it contains one.
                                                                    ingredient = APOSTROPHE.matcher(ingredient).replaceAll("");
                                                                    commentsDataSource.createComment(ingredient, recipe.getRecipeName(), recipe.getShortCode());
                                                                    checkedIngredients.set(counter, true);
                                                                }
                                                                counter++;
                                                            }

                                                            commentsDataSource.close();
                                                            // The flag is set only after the loop and close
                                                            // succeed. If an insert throws, the row keeps
                                                            // offering to add all.
                                                            allInShoppingList = true;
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
                                                            // As in the remove path, the rebind refreshes every
                                                            // ingredient icon and flips this row to its
                                                            // remove-all state.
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


                buttonsViewHolder.converterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The first tap animates this button, and the second tap shares the recipe
                        // and logs the share.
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
                                // The label tells this share button apart from the one in the
                                // bottom share row.
                                BaseValues.logAnalytics("Recipe interactions", "Recipe share invoked", "Middle share Button", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {

                                // This is a share event with the recipe name as item_id.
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


                buttonsViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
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


                                // The watch tutorial is shown until the user continues once.
                                // Cancelling leaves firstWearNotification set, so the tutorial
                                // appears again on the next use.
                                if (BaseValues.firstWearNotification) {
                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.open_on_watch))
                                            .setMessage(context.getString(R.string.watch_tutorial))
                                            .setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                    try {
                                                        // The preference and the in-memory flag are both
                                                        // cleared, so the current session and later launches
                                                        // skip the tutorial.
                                                        BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                                        BaseValues.firstWearNotification = Boolean.FALSE;

                                                        // The recipe goes to the watch only when
                                                        // notifications may be posted and the user's
                                                        // push_toggle preference is on. That preference
                                                        // counts as on when it has never been written.
                                                        // Otherwise nothing is sent and no message is shown.
                                                        if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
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

                                    if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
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


                buttonsViewHolder.servingsButton.setOnClickListener(new View.OnClickListener() {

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
                                // The storage permission request is asynchronous. The print dialog
                                // below is shown at once without waiting for the user's answer.
                                // 331 is the request code that the activity's permission result
                                // callback receives.
                                if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions((MainActivity) context,
                                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                            331);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Print and save each go through the same premium and trial check
                            // before a PDF is produced.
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
                                                // Without a premium option in the build, or for
                                                // premium users, the PDF is produced at once.
                                                // Everyone else goes through the trial dialog.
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

                                                                        // Trials are used up only when one is left.
                                                                        // generatePdf runs first, so if it throws, the
                                                                        // decrement is skipped and the trial is not
                                                                        // consumed.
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
                                                    // Dialog buttons exist only after the dialog is
                                                    // shown, so the positive button can be disabled only
                                                    // from an OnShowListener. With no trials left, the
                                                    // user can only upgrade or dismiss.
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
                                                                        // This path shares the trialLeftPrint counter with
                                                                        // printing, so saving and printing use the same
                                                                        // trial allowance.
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

                final StartCookingHolder startCookingHolder = (StartCookingHolder) holder;
                startCookingHolder.startCookingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                // The cooking-mode page is opened with the toolbar hidden through
                                // the hidetoolbar parameter. The cookingmode flag in the bundle is
                                // read by the web view fragment.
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
                startCookingHolder.forkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            AlertDialog forkDialog;
                            // first_fork is cleared by both tutorial buttons, so the tutorial
                            // prompt is shown at most once. The dialog cannot be cancelled by
                            // tapping outside, so one of the buttons must be chosen.
                            if (BaseValues.first_fork) {
                                final AlertDialog tutorialDialog = new AlertDialog.Builder(context).create();
                                tutorialDialog.setTitle(context.getString(R.string.fork_tutorial_promt_title));
                                tutorialDialog.setMessage(context.getString(R.string.fork_tutorial_promt));
                                // The negative button skips the tutorial and goes straight to the
                                // import screen. Only the positive button opens the tutorial
                                // slides.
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
                                            Intent intent = new Intent(context, ImportActivity.class);
                                            intent.putExtra("title", context.getString(R.string.import_edit_title));
                                            intent.putExtra("source", "nativeImport");
                                            // The import screen receives the recipe's short code
                                            // with "&isnative=1" appended as its url extra.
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
                                tutorialDialog.setCancelable(false);
                                forkDialog = tutorialDialog;
                            } else {
                                final AlertDialog promptDialog = new AlertDialog.Builder(context).create();
                                promptDialog.setTitle(context.getString(R.string.fork_promt_title));
                                promptDialog.setMessage(context.getString(R.string.fork__promt));
                                // After the first run, the prompt leads straight to the import
                                // screen with the same extras as the tutorial path.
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
                            // The bottom share row shares without the two-tap arming that the
                            // middle button uses.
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
                final DirectionsHolder directionsHolder = (DirectionsHolder) holder;

                // the steps are added only once per holder
                if (directionsHolder.ingredientLayout.getChildCount() > 0) {
                    break;
                }
                directionsHolder.ingredientLayout.removeAllViews();


                // Steps are numbered from 1 in list order, so the first direction is shown as "1".
                for (int counter = 0; counter < recipe.getDirectionsArrayList().size(); counter++) {
                    ViewGroup newView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_directions_text_single, directionsHolder.ingredientLayout, false);


                    final TextView ingredientText = (TextView) newView.findViewById(R.id.ingretextPOP1212);
                    final TextView directionCount = (TextView) newView.findViewById(R.id.ingreCount);
                    ingredientText.setText(recipe.getDirectionsArrayList().get(counter));
                    directionCount.setText(String.valueOf(counter + 1));

                    directionsHolder.ingredientLayout.addView(newView);
                }

                break;
            case "ingredients":


                final IngredientHolder ingredientHolder = (IngredientHolder) holder;

                // ingredientPositions maps an adapter position to an index in the recipe's
                // ingredient list. checkedIngredients is indexed by that ingredient index, not by
                // adapter position. Both lists must stay in step with getIngredientsArrayList().
                if (checkedIngredients.get(ingredientPositions.get(position))) {
                    ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                } else {
                    ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                }


                ingredientHolder.ingredientText.setText(recipe.getIngredientsArrayList().get(ingredientPositions.get(position)));

                // Even ingredient indexes (0, 2, 4 and so on) get the banded background. Because
                // the index comes from ingredientPositions, the banding follows the ingredient
                // list whatever other rows sit before it.
                if (ingredientPositions.get(position) % 2 == 0) {
                    ingredientHolder.ingredientBackground.setBackgroundColor(context.getResources().getColor(R.color.new_even_color));
                }

                ingredientHolder.ingredientLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        try {
                            commentsDataSource.open();
                            // Whether the ingredient is added or removed is decided by the
                            // database, not by checkedIngredients. The icon and the flag are then
                            // set to match.
                            if (commentsDataSource.checkDuplicate(recipe.getIngredientsArrayList().get(ingredientPositions.get(position)), recipe.getRecipeName())) {
                                ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                                commentsDataSource.deleteComment(recipe.getRecipeName(), recipe.getIngredientsArrayList().get(ingredientPositions.get(position)));
                                checkedIngredients.set(ingredientPositions.get(position), false);
                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_removed), Snackbar.LENGTH_SHORT)
                                        .show();

                                try {
                                    // The shopping list server is told that this single ingredient
                                    // was removed. The bulk paths send "1" in place of an
                                    // ingredient.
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
                                commentsDataSource.createComment(recipe.getIngredientsArrayList().get(ingredientPositions.get(position)), recipe.getRecipeName(), recipe.getShortCode());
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
                        // The data source is closed after the try, so it is closed even when the
                        // add or remove above threw.
                        commentsDataSource.close();
                    }
                });
                break;
            case "info":

                final InfoHolder infoHolder = (InfoHolder) holder;

                try {


                    if (recipe.getInfoJsonArray() != null) {
                        boolean commentShown = false;

                        try {
                            // Each key is read in its own try, so a failure on one field does not
                            // stop the others from showing.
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


                        // The tap handler and the divider view are attached only when at least one
                        // field was shown. A tap opens the deeplink only when the info holds one.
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


            case "explore":
                CategoryViewHolder categoryExpViewHolder = (CategoryViewHolder) holder;
                try {
                    // The explore strip follows the same rule as the related list. It needs more
                    // than two categories, is set up once, and is hidden until then.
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

                    if (recipe.getCarbValue() != null && !recipe.getCarbValue().isEmpty()) {
                        Log.d("compoCarb", "carb val: " + recipe.getCarbValue());
                        // Grams become calories at 4 kcal per gram for carbohydrate and protein
                        // and 9 kcal per gram for fat. A value such as "30" becomes 120. The value
                        // must be a plain integer string, because anything else makes parseInt
                        // throw and the whole row is left unfilled.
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

                    // The total counts only the nutrients that were present, because absent ones
                    // stay at 0. The percentages below are therefore shares of the listed
                    // nutrients, not of the recipe's full calorie value.
                    int total = carb + protien + fat;

                    //calculate percentages
                    if (carbPresent) {
                        // The carbohydrate share is its calories times 100 divided by the total,
                        // in integer division. For example, 10 g each of carbohydrate, protein and
                        // fat gives 40, 40 and 90 kcal, so the total is 170. The carbohydrate
                        // share is then 4000 / 170 = 23, and the protein share is also 23.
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
                        // The fat share is not divided out. It is whatever is left of 100 after
                        // the carbohydrate and protein shares, so the three bars always add up to
                        // 100 when all three values are present. In the 10 g example the fat share
                        // is 100 - 46 = 54, which absorbs the fractions lost by the two truncated
                        // divisions.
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

                    if (recipe.getCocktailStrength() != null && !recipe.getCocktailStrength().isEmpty()) {
                        cocktailDetails.strengthCard.setVisibility(View.VISIBLE);
                        // A line break is inserted after each "% " so the value wraps after the
                        // percentage. For example, "40% ABV" becomes "40% \nABV".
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

                    if (recipe.getServings() != null && !recipe.getServings().isEmpty()) {
                        cocktailDetails.servesValue.setText(recipe.getServings().toString());
                    } else {
                        cocktailDetails.servesValue.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    if (recipe.getCocktailcooking_temperature() != null && !recipe.getServings().isEmpty()) {
                        cocktailDetails.tempLayout.setVisibility(View.VISIBLE);
                        cocktailDetails.tempValueText.setText(recipe.getCocktailcooking_temperature().toString());
                    } else {
                        cocktailDetails.tempLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    if (recipe.getCocktailDescription() != null && !recipe.getCocktailDescription().isEmpty()) {
                        cocktailDetails.descriptionText.setText(recipe.getCocktailDescription().toString());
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
                        // The equipment text is split on bare commas and the pieces are kept as
                        // they are. For example, "shaker, jigger" gives "shaker" and " jigger"
                        // with its leading space.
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

                    final CookingModeHolder nativeadsHolder = (CookingModeHolder) holder;
                    //Show image from URL
                    imageLoader.displayImage(recipeFragment.adImageUrl, nativeadsHolder.adImage, displayOptions);

                    nativeadsHolder.adLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                String deeplink = recipeFragment.adDeeplink;
                                String ad_type = recipeFragment.adType;
                                if (ad_type != null && ad_type.equals("cookingmode")) {
                                    if (deeplink != null) {
                                        // The recipe code is appended as a query parameter, and
                                        // the separator depends on whether the link already has a
                                        // query. For example, "x?a=1" becomes "x?a=1&code=AB12"
                                        // and "x" becomes "x?code=AB12". This is done only for the
                                        // "cookingmode" ad type.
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
                                    // This logs the link as stored on the fragment, before the
                                    // recipe code was appended above.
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
                    recipeGridViewHolder.categoryName.setText((recipe.getRecipeName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // unboxed for its null check only
                    durationLoaded.booleanValue();
                    try {
                        recipeGridViewHolder.timeText.setText(recipe.getDuration());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Servings count as valid unless they are null, empty, "-" or the text
                        // "null" in any letter case. With duration "30 min" and servings "4", the
                        // line reads "30 min | Serves 4".
                        if (recipe.getServings() != null && !recipe.getServings().equals("-") && !recipe.getServings().isEmpty() && !recipe.getServings().toLowerCase().equals("null")) {
                            if (recipe.getDuration() != null && !recipe.getDuration().equals("")) {
                                recipeGridViewHolder.timeText.setText(recipe.getDuration() + " | " + "Serves " + recipe.getServings());
                            } else {
                                recipeGridViewHolder.timeText.setText("Serves " + recipe.getServings());
                            }
                        }
                        // With neither a duration nor servings, the line falls back to the app
                        // name. The same fallback is used if any of the checks above throws.
                        if ((recipe.getDuration() == null || recipe.getDuration().equals("")) && (recipe.getServings() == null || recipe.getServings().equals(""))) {
                            recipeGridViewHolder.timeText.setText(context.getString(com.foodsearchx.R.string.app_name));
                        }
                    } catch (Exception ex) {
                        recipeGridViewHolder.timeText.setText(context.getString(com.foodsearchx.R.string.app_name));
                        ex.printStackTrace();
                    }

                    //favourite count
                    dbOperations.openReadable();
                    // The heart icon is read from the database on every bind, so it reflects
                    // favourites changed from other screens.
                    if (dbOperations.isFavourited(recipe)) {
                        recipeGridViewHolder.recipeImage.setImageResource(R.drawable.favred);
                    } else {
                        recipeGridViewHolder.recipeImage.setImageResource(R.drawable.mt_favoutline);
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


                // The heart icon is tagged so it can be told apart from other image views.
                recipeGridViewHolder.recipeImage.setTag("favfav");
                recipeGridViewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {

                    // nothing to do once the review flow has finished
                    private void onReviewFlowFinished(Task<Void> task) {
                    }

                    private void showReview(ReviewManager reviewManager, Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            ReviewInfo reviewInfo = task.getResult();
                            // The review flow is launched only when the request succeeded. A
                            // failed request shows nothing.
                            reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(flow -> onReviewFlowFinished(flow));
                        }
                    }

                    @Override
                    public void onClick(final View v) {
                        Log.d("fawefa", "itempremium: " + isPremiumItem);
                        try {
                            // Premium recipes cannot be favourited here. The tap only opens the
                            // premium dialog, and the two-tap arming below is not touched.
                            if (isPremiumItem) {
                                Dialog premiumDialog = new PremiumDialog(context, recyclerView, activity);
                                premiumDialog.create();
                                premiumDialog.show();
                                return;
                            }
                            // The first tap only animates the button and arms it. The second tap
                            // runs the toggle below and disarms it.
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
                            // The icon is disabled while the database and sheet work runs and is
                            // re-enabled at the end of this handler, even when that work throws.
                            recipeGridViewHolder.recipeImage.setEnabled(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // These flags make the favourites and collections screens reload the
                            // next time they are shown.
                            MainActivity.refreshFavourites = true;
                            MainActivity.refreshCollections = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // When imageNeedsLoad is set, the bind code above does not load the
                            // main image. This favourite tap is where it is finally displayed. The
                            // flag is cleared first so the image loads only once.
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

                            // The writable connection opened here is closed at the end of the try.
                            // It stays open while the collections sheet is built, because both
                            // branches query collection data.
                            dbOperations.openWritable();
                            Log.d("fawefa", "cookbookPremiumTest: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false));
                            Log.d("fawefa", "cookbookPremiumTest: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false));
                            Log.d("fawefa", "monthlySubscribed: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false));
                            Log.d("fawefa", "sixMonthSubscribed: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false));
                            Log.d("fawefa", "favRecipeCount: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0));

                            //toggle favourite
                            if (!dbOperations.isFavourited(recipe)) {

                                try {
                                    // A recipe can be favourited without a premium check only
                                    // while favRecipeCount is 0. Once one favourite exists, the
                                    // premium dialog is shown instead unless one of the four
                                    // purchase or test flags is true. In that case the recipe is
                                    // not added and the favourite icon stays unchanged.
                                    if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0) >= 1 && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false) && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {
                                        try {
                                            Dialog premiumDialog = new PremiumDialog(context, recyclerView, activity);
                                            premiumDialog.create();
                                            premiumDialog.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        recipeGridViewHolder.recipeImage.setImageResource(R.drawable.favred);
                                        try {
                                            // This count gates the check above. It goes up by one
                                            // here and down by one only when a removal is
                                            // confirmed in the dialog further below.
                                            int favRecipeCount = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0);
                                            favRecipeCount += 1;
                                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", favRecipeCount).apply();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        String snackText;
                                        // The recipe is stored as a favourite before the
                                        // collections sheet opens, so picking a collection adds a
                                        // recipe that is already favourited.
                                        dbOperations.insertFavourite(recipe, 1, 0);
                                        // favcount is read before IncrFavCount runs. The first two
                                        // favourites (favcount 0 and 1) get the offline-save
                                        // message, and every later one gets the shorter message.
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

                                        // The collections sheet belongs to the activity and is
                                        // reused. Its cards are cleared and its scroll is reset on
                                        // every use, so entries from an earlier recipe are
                                        // removed.
                                        final LinearLayout collectionsLayout = (LinearLayout) ((MainActivity) context).collectionsSheet.findViewById(R.id.linCollections);
                                        try {
                                            collectionsLayout.removeAllViews();
                                            ((HorizontalScrollView) ((MainActivity) context).collectionsSheet.findViewById(R.id.horizontal_scroll1)).scrollTo(0, 0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        final TextView catHeaderTextView = (TextView) ((MainActivity) context).collectionsSheet.findViewById(R.id.catHeading2);
                                        RelativeLayout catRecipeRelLayout = (RelativeLayout) ((MainActivity) context).collectionsSheet.findViewById(R.id.cat_rel22);
                                        // In the add path the header starts as cancel and changes
                                        // to done once a collection is tapped. A tap on it closes
                                        // the sheet and shows the saved message.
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

                                        if (collectionNames == null) {
                                            collectionNames = new ArrayList<>();
                                        }
                                        collections = baseValues.db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());

                                        try {
                                            // The first card creates a new collection. Without a
                                            // login it opens the login screen instead of the
                                            // picker.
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


                                        // There is one card for each collection returned for this
                                        // recipe. A card gets a tick and the grey layer when the
                                        // recipe is already in that collection.
                                        for (int i = 0; i < collections.size(); i++) {

                                            final ViewGroup newView = (ViewGroup) inflater.inflate(R.layout.collections_card, collectionsLayout, false);

                                            try {
                                                // An image value that looks like a URL (.jpg, .webp
                                                // or http) is loaded over the network. Any other
                                                // value is treated as the name of a drawable
                                                // resource, and getImgResource is used if that
                                                // lookup throws.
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
                                                        catHeaderTextView.setText(R.string.done_label);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        //add current recipe to this collection
                                                        int collectionAdded;
                                                        // One timestamp is used both for the database insert
                                                        // and for syncCollections. This keeps the local row
                                                        // and the synced change under the same id. Two taps
                                                        // within the same millisecond would produce equal
                                                        // ids.
                                                        String guid = String.valueOf(System.currentTimeMillis());
                                                        // Membership is toggled from the in-memory
                                                        // collectionNames list, not re-read from the
                                                        // database. The list and the database must therefore
                                                        // change together, as both branches below do.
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

                                                        // The sync gets the updated name list, the
                                                        // collection that changed, 1 for added or 0 for
                                                        // removed, and the same guid as the local write.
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
                                    // The counter stops growing at 10, so favourites after the
                                    // tenth no longer write to preferences. The review request
                                    // matches only the values 1 and 5, and both are reached before
                                    // the cap.
                                    if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) < 10) {
                                        int recipeFavCount = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) + 1;
                                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("recipeFavCount", recipeFavCount).apply();
                                        // The count is read back after apply(). apply() updates
                                        // the in-memory preferences at once, so the read sees the
                                        // value just written.
                                        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 5 || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 1) {
                                            final ReviewManager reviewManager = ReviewManagerFactory.create(context);
                                            // The in-app review request runs asynchronously, and
                                            // showReview decides from its result whether to launch
                                            // the flow.
                                            reviewManager.requestReviewFlow().addOnCompleteListener(task -> showReview(reviewManager, task));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // In the remove path the header starts as remove. The recipe stays
                                // favourited until the confirmation dialog from the header is
                                // accepted.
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
                                            // The value 1 means the user was managing collections,
                                            // so the unfavourite confirmation is skipped. It needs
                                            // both a non-empty collection list in the database and
                                            // the done label on the header. Either alone leaves it
                                            // at 0.
                                            int collectionsChanged = 0;
                                            try {
                                                if (baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original()).size() > 0) {
                                                    // The header text acts as state for the remove path.
                                                    // The per-collection clicks below set it to the done
                                                    // label when the recipe is still in at least one
                                                    // collection. A tap on the header then just closes
                                                    // the sheet instead of asking to unfavourite.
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
                                                                        int favRecipeCount = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0);
                                                                        favRecipeCount -= 1;
                                                                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", favRecipeCount).apply();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    try {
                                                                        recipeGridViewHolder.recipeImage.setImageResource(R.drawable.mt_favoutline);
                                                                        // insertFavourite with 0 marks the recipe as not
                                                                        // favourited.
                                                                        dbOperations.insertFavourite(recipe, 0, 0);
                                                                        Snackbar.make(rootView, context.getString(R.string.fav_unset_message), Snackbar.LENGTH_SHORT).show();
                                                                        BaseValues.refresh_favourites = true;
                                                                        setFavourite(0, recipe);
                                                                        // Unfavouriting also removes the recipe from every
                                                                        // collection. The sync call gets no name list and an
                                                                        // empty collection name to reflect that.
                                                                        baseValues.db_sqlite_operations_collections.deleteRecipeFromAllCollections(recipe.getShort_code_original());

                                                                        String guid = String.valueOf(System.currentTimeMillis());

                                                                        // The guid is a timestamp of the removal, passed to
                                                                        // the sync like the per-collection changes.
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
                                                // The sheet is closed after the header tap in either
                                                // case, whether or not the confirmation dialog was
                                                // shown.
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
                                                    // This keeps the header consistent with
                                                    // collectionNames. Once every collection is unticked
                                                    // the header reads remove again, and the next header
                                                    // tap offers to remove the favourite.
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
                            dbOperations.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            recipeGridViewHolder.recipeImage.setEnabled(true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                try {
                    // The image view's tag holds the URL it is currently showing. A rebind for the
                    // same URL skips a reload, which keeps the image from flickering as the list
                    // scrolls. Binding is also skipped entirely while imageNeedsLoad is true.
                    if ((recipeGridViewHolder.mainImage.getTag() == null || !recipeGridViewHolder.mainImage.getTag().equals(recipe.getImgUrl())) && !imageNeedsLoad) {

                        // The full image is loaded only when the device is online or the disk
                        // cache already holds it. Otherwise the smaller thumbnail is shown.
                        if (BaseValues.isOnline(context, false) || (DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache()) != null)) {

                            //Show image from URL
                            imageLoader.displayImage(recipe.getImgUrl(), recipeGridViewHolder.mainImage, imageOptions);
                            recipeGridViewHolder.mainImage.setTag(recipe.getImgUrl());

                        } else {

                            //Show thumbnail from URL
                            imageLoader.displayImage(recipe.getThumb_url(), recipeGridViewHolder.mainImage, imageOptions);

                            try {
                                // The recipe's image URL is replaced with the thumbnail URL. Later
                                // tag comparisons then match the thumbnail and do not retry the
                                // full image. Anything else that reads getImgUrl afterwards, such
                                // as a collection insert, gets the thumbnail URL.
                                recipe.setImgUrl(recipe.getThumb_url());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            recipeGridViewHolder.mainImage.setTag(recipe.getThumb_url());
                        }
                    }
                } catch (Exception et) {
                    et.printStackTrace();
                }


                int serves = 1;
                boolean isServingsAdded = true;
                try {
                    // Every non-digit character is stripped before parsing, so "Serves 4" gives 4.
                    // A value with no digits at all, or a null servings value, throws. That leaves
                    // isServingsAdded false and serves at its default of 1.
                    serves = Integer.parseInt(recipe.getServings().replaceAll("[^0-9]", ""));
                } catch (Exception exx) {
                    isServingsAdded = false;
                }

                // The servings dialog is offered only in English and only when a non-zero serving
                // count was parsed. In all other cases the button is hidden but keeps its space in
                // the layout.
                if (!BaseValues.selected_language.equals("en") || !isServingsAdded || serves == 0) {
                    recipeGridViewHolder.servingsButton.setVisibility(View.INVISIBLE);
                }

                if (!BaseValues.selected_language.equals("en")) {
                    recipeGridViewHolder.servingsButton.setVisibility(View.INVISIBLE);
                }


                recipeGridViewHolder.converterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {


                        try {
                            // This button shares favouriteBusy with the favourite button in the
                            // same card. The flag set by a first tap on either one is cleared by
                            // the next tap on either.
                            if (!favouriteBusy) {
                                try {
                                    favouriteBusy = true;
                                    animateClick(v);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                favouriteBusy = false;
                                showUnitConverter();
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
                                // Meal planning requires a login. Without one, the second tap
                                // opens the login screen instead.
                                if (BaseValues.logged_in) {

                                    try {
                                        if (BaseValues.newTransition) {
                                            Bundle bundle = new Bundle();

                                            bundle.putSerializable("recipe", recipe);

                                            // The recipe object goes in the bundle as a
                                            // Serializable for the meal planner screen.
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
                // These copies are final so the click handler below can read them. They hold the
                // values parsed at bind time.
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
                                // The language and servings conditions are checked again at tap
                                // time, so the dialog opens only in the same cases where the
                                // button is visible.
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

                                    // Each button shows one entry of amounts. With finalServes = 4
                                    // they read 4, 8, 12, 2 and 1. With finalServes = 3 the
                                    // quarter entry is 3 / 4 = 0 in integer division.
                                    for (int i = 0; i < buttons.length; i++) {
                                        final int selected = i;
                                        buttons[i].setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // All five buttons are reset to white before the
                                                // chosen one is highlighted, so only one button
                                                // appears selected at a time.
                                                for (LinearLayout button : buttons) {
                                                    button.setBackgroundColor(context.getResources().getColor(R.color.white));
                                                }
                                                buttons[selected].setBackgroundColor(context.getResources().getColor(R.color.yellow));
                                                // The amount is followed by the ATP string. For
                                                // example, tapping the double button for 4 servings
                                                // starts the text with "8".
                                                tv.setText(amounts[selected] + context.getString(R.string.ATP));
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


}
