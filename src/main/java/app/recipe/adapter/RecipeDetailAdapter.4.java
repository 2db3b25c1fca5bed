package app.recipe.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import tasty.asian.recipes.R;

// Adapter for the recipe detail screen: each entry of the view type list names the row layout to inflate.
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Opened before and closed after the batch of inserts in saveIngredientComments.
     */
    DB_Sqlite_Operations dbOperations;

    /**
     * Holds the row type name for each view type; onCreateViewHolder reads it with viewType as the
     * index.
     */
    final ArrayList<String> ingredientNames;

    /**
     * Index into ingredientNames of the "comments" entry, set only once that row's holder has been
     * created.
     */
    int commentsPosition;
    int attrPosition;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is used directly as an index, so it must fall within ingredientNames; a larger
        // value throws IndexOutOfBoundsException.
        String viewTypeName = ingredientNames.get(viewType);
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
                viewHolder = new DirectionsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.directions_text_layout, parent, false));
                break;
            case "dmca":
                viewHolder = new ReportHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.report_layout, parent, false));
                break;
            case "comments":
                viewHolder = new CommentsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_layout, parent, false));
                // Remembers which view type carries the comments row, so later code can refer to
                // it without searching the list again.
                commentsPosition = viewType;
                break;
            case "info":
                viewHolder = new InfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recipeinfo_layout, parent, false));
                // Same as commentsPosition, for the "info" row.
                attrPosition = viewType;
                break;
            case "share":
                viewHolder = new ShareHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.share_recipe, parent, false));
                break;
            case "imageUploads":
                viewHolder = new ImagesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.imageslide, parent, false));
                break;

            // "related" and "explore" share one layout and holder class; only the name in
            // ingredientNames tells them apart.
            case "related":
                viewHolder = new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.more_recipes_list, parent, false));
                break;
            case "explore":
                viewHolder = new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.more_recipes_list, parent, false));
                break;
            case "RelatedTitle":
                viewHolder = new DirectionTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.related_title, parent, false));
                break;
            // The "nativead" name is served by CookingModeHolder with the popup-style ad layout.
            case "nativead":
                viewHolder = new CookingModeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nativead_popuplike, parent, false));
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

            // Fades from full opacity to 25% over 200 ms. fillAfter is not set, so the view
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

                        // The click fires only after the fade ends, so the listener runs once the
                        // animation has played. It does nothing if the view has no click listener.
                        view.callOnClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Both the animation setup and the delayed click catch their own exceptions, so a
            // failure here never reaches the caller.
            view.startAnimation(buttonClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {
        public MultiplyCountHolder(View itemView) {
            super(itemView);
            TextView itemName = itemView.findViewById(R.id.multiply_count);
        }
    }

    public static class NutritionViewHolder extends RecyclerView.ViewHolder {
        public TextView carbsValue, fatValue, proteinValue, caloriesValue;

        public NutritionViewHolder(View itemView) {
            super(itemView);
            caloriesValue = (TextView) itemView.findViewById(R.id.val_cal);
            TextView calTextView = (TextView) itemView.findViewById(R.id.text_cal);
            fatValue = (TextView) itemView.findViewById(R.id.val_fat);
            TextView fatTextView = (TextView) itemView.findViewById(R.id.text_fat);
            proteinValue = (TextView) itemView.findViewById(R.id.val_protien);
            TextView proTextView = (TextView) itemView.findViewById(R.id.text_protien);
            carbsValue = (TextView) itemView.findViewById(R.id.val_carbs);
            TextView carbsTextView = (TextView) itemView.findViewById(R.id.text_carbs);
        }
    }

    public static class SubtitleHolder extends RecyclerView.ViewHolder {
        public SubtitleHolder(View itemView) {
            super(itemView);

            TextView itemName = itemView.findViewById(R.id.subtitle);

        }
    }

    public static class IngredientHolder extends RecyclerView.ViewHolder {
        public RelativeLayout ingredientLayout;
        public LinearLayout ingredientBackground;
        public TextView ingredientText;
        public ImageView plusImage;

        public IngredientHolder(View itemView) {
            super(itemView);
            plusImage = itemView.findViewById(R.id.imagePlus);
            ingredientText = itemView.findViewById(R.id.ingretextPOP);
            ingredientLayout = itemView.findViewById(R.id.rel_ingretext);
            ingredientBackground = itemView.findViewById(R.id.rel_ingretextBG);

        }
    }

    public static class ActionButtonsHolder extends RecyclerView.ViewHolder {
        CardView favouriteButtonLayout, forkButtonLayout;

        public ActionButtonsHolder(View itemView) {
            super(itemView);

            TextView recipeCountLabel = itemView.findViewById(R.id.recipe_count_label);
            TextView recipeForkCountLabel = itemView.findViewById(R.id.fork_count_label);

            favouriteButtonLayout = itemView.findViewById(R.id.favourite_button_layout);
            forkButtonLayout = itemView.findViewById(R.id.fork_button_layout);



        }
    }


    public static class ButtonsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout converterButton, followButton, servingsButton, favouriteButton;
        ImageView recipeImage;
        TextView countLabel;

        public ButtonsViewHolder(View itemView) {
            super(itemView);

            countLabel = itemView.findViewById(R.id.recipe_count_label);

            converterButton = itemView.findViewById(R.id.converter_button_layout);
            followButton = itemView.findViewById(R.id.follow_button_layout);
            servingsButton = itemView.findViewById(R.id.servings_button_layout);
            favouriteButton = itemView.findViewById(R.id.favourite_button_layout);
            recipeImage = itemView.findViewById(R.id.recipe_img);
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
     * Logs the action, then on API 23 and above starts a background PrintSaveTask; older devices
     * only get a "not available" snackbar.
     */
    public void generatePdf(String actionPerformed) {
        try {
            BaseValues.logAnalytics("Improvements", actionPerformed+" pdf generated", recipe.getRecipeName(), false);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            }catch (Exception printException){
                printException.printStackTrace();
                // Only a failure while printing the analytics error aborts the PDF; an ordinary
                // logging failure falls through and generation still runs.
                return;
            }

        }
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                Snackbar.make(rootView, context.getString(R.string.pleasewait), Snackbar.LENGTH_SHORT).Q();
                // actionPerformed is passed through so the task knows which action requested the
                // PDF.
                new PrintSaveTask(actionPerformed).execute();
            } else {
                Snackbar.make(rootView, context.getString(R.string.featurenotavailable), Snackbar.LENGTH_LONG).Q();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    // Adds every ingredient not yet in the shopping list, then refreshes the list.
    public void saveIngredientComments() {
        try {
            commentsDataSource.open();
            // counter keeps checkedIngredients aligned by index with the recipe's ingredient list,
            // so checkedIngredients must be at least as long as that list.
            int counter = 0;
            for (String string : recipe.getIngredientsArrayList()) {
                // Ingredients already marked are skipped, so calling this again adds no duplicates
                // for them.
                if (!checkedIngredients.get(counter)) {
                    Matcher matcher = INGREDIENT_CLEANUP_PATTERN.matcher(string);
                    // Text matched by INGREDIENT_CLEANUP_PATTERN is removed before saving, so the
                    // stored entry differs from the displayed ingredient.
                    string = matcher.replaceAll("");
                    // Each entry is stored with the recipe name and short code, tying it back to
                    // this recipe.
                    commentsDataSource.createComment(string, recipe.getRecipeName(), recipe.getShortCode());
                    checkedIngredients.set(counter, true);
                }
                counter++;
            }
            commentsDataSource.close();
            // Set before the refresh so rebinding rows can show every ingredient as added.
            allInShoppingList=true;
            Log.e("notify","notify data set changed");
            // A full refresh, since any number of ingredient rows may have changed state.
            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showOpenFileDialog() {
        // Same API 23 limit as generatePdf; on older devices no dialog appears.
        if(Build.VERSION.SDK_INT>=23){
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.k("Recipe Saved to Downloads.");
            builder.f("Do you want to open the file ?");
            builder.i("yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                // Errors from opening the file are caught here so the dialog
                                // callback does not throw.
                                openPdfFile();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
            builder.g("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.a().show();

        } catch (Exception e) {
        }
        }
    }

    public void openPdfFile() {
        if(Build.VERSION.SDK_INT>=23){
        try {
            // The path is built from the recipe name, e.g. "Fried Rice" gives "Fried Rice.pdf" in
            // the app's external Downloads directory.
            File pdfFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), recipe.getRecipeName() + ".pdf");
            // The authority is the package name plus ".provider"; getUriForFile throws
            // IllegalArgumentException unless a FileProvider with that authority covers this path.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", pdfFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Grants read access to every activity that can show the PDF. The flag on the
                // intent alone is cleared by setFlags below, so these grants are what let the
                // chosen viewer read the file.
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // setFlags replaces every flag set so far, not adding to them. NO_HISTORY keeps the
            // viewer out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // If no app can handle a PDF, this throws, and the outer catch ends the call without a
            // message.
            context.startActivity(intent);
        } catch (Exception e) {
        }
        }
    }

}
