package app.recipe.adapter;

import android.annotation.TargetApi;
import android.content.Context;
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
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.ModelClasses.UserComments;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import q9.e_2;
import tasty.asian.recipes.R;

/**
 * Adapter for the recipe detail rows. attrPosition and commentsPosition must hold the adapter
 * positions of the rows that the two load tasks refresh. While imageNeedsLoad is true, those
 * refreshes are skipped.
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final Pattern QUOTE = Pattern.compile("'" , Pattern.LITERAL);
    int commentsPosition;
    private final BaseValues baseValues;
    private UserComments comments;
    Context context;
    boolean imageNeedsLoad = false;
    int attrPosition;
    final Recipe recipe;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void printDocument(Context context, final String recipeName) {
        try {
            // Printing happens only on Android M and above. On older versions this method returns
            // without starting a job.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PrintManager printManager = (PrintManager) context
                        .getSystemService(Context.PRINT_SERVICE);

                // The job name is the app name, a space, then the recipe name. For a recipe
                // "Curry" it becomes "<app name> Curry".
                String jobName = context.getString(com.foodsearchx.R.string.app_name)
                        + " " + recipeName;
                printManager.print(jobName, new PrintDocumentAdapter() {
                    @Override
                    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {

                        // Layout can be cancelled before any work starts. In that case the
                        // framework must be told, and no document info is returned.
                        if (cancellationSignal.isCanceled()) {
                            callback.onLayoutCancelled();
                            return;
                        }

                        // Create a builder with the name of the file.
                        PrintDocumentInfo info = new PrintDocumentInfo
                                .Builder("Name of file")
                                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)

                                .build();

                        // No page count is set, so the count stays unknown to the print service.
                        // Passing true reports the content as changed, which makes the framework
                        // request a fresh onWrite.
                        callback.onLayoutFinished(info, true);
                    }

                    @Override
                    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                        InputStream input = null;
                        OutputStream output = null;
                        try {

                            // The PDF must already exist under the app's external Downloads
                            // folder, named exactly recipeName plus ".pdf". A missing file ends in
                            // the FileNotFoundException branch, and nothing is written.
                            input = new FileInputStream(new File(RecipeDetailAdapter.this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                                    recipeName + ".pdf"));
                            output = new FileOutputStream(destination.getFileDescriptor());

                            byte[] buf = new byte[1024];
                            int bytesRead;

                            // The file is copied in 1024-byte chunks. The loop ends when read
                            // returns -1 at end of file, or 0.
                            while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                            }

                            // All pages are reported as written, whatever range was requested in
                            // pages. The whole PDF is always copied.
                            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                        } catch (FileNotFoundException ee) {
                            //Catch exception
                        } catch (Exception e) {
                            //Catch exception
                        } finally {
                            // Both streams are closed here on success and on failure, so the file
                            // and the destination descriptor are not left open.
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

    /**
     * Caches the grid row's child views once per holder, so binding does not look them up again.
     * The layout must contain these ids, since findViewById returns null for any id it lacks.
     */
    public static class RecipeGridViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        ImageView mainImage;
        ImageView recipeImage;
        TextView timeText;
        View converterButton;
        View favouriteButton;
        View mealPlanButton;
        View servingsButton;
        RatingBar ratingBar;

        RecipeGridViewHolder(View layout) {
            super(layout);
            categoryName = layout.findViewById(R.id.category_name);
            mainImage = layout.findViewById(R.id.mainimg);
            recipeImage = layout.findViewById(R.id.recipe_img);
            timeText = layout.findViewById(R.id.time_text_grid);
            favouriteButton = layout.findViewById(R.id.favourite_button_layout);
            mealPlanButton = layout.findViewById(R.id.mealplan_button_layout);
            servingsButton = layout.findViewById(R.id.servings_button_layout);
            converterButton = layout.findViewById(R.id.converter_button_layout);
            ratingBar = layout.findViewById(R.id.ratingBar);

        }
    }

    /**
     * Loads the recipe's attribute data, then refreshes the attribute row.
     */
    public class LoadAttributesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // The base address is kept Base64-encoded and decoded at request time. The query
                // is page set to the recipe short code, then type=attr, then the shared parameters
                // from append_UrlParameters.
                baseValues.get_syncObj().get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?" +
								"page=" + recipe.getShortCode() + "&type=attr" + baseValues.append_UrlParameters()
                        , new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {
                                try {
                                    // The body must be a JSON object with an "attr" object. The
                                    // recipe stores that object re-serialised as a string. A
                                    // malformed body or a missing key throws before the setter, so
                                    // the recipe keeps its previous value.
                                    JSONObject attrJson = new JSONObject(new String(responseBody));
                                    recipe.setInfoJsonArray(attrJson.getJSONObject("attr").toString());
                                } catch (Exception ex) {
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {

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

                // The row is redrawn only when no image load is pending, and only at attrPosition.
                if (!(imageNeedsLoad)) {
                    notifyItemChanged(attrPosition);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Loads user comments for the recipe, then refreshes the comments row.
     */
    public class LoadCommentsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // A new empty UserComments replaces the old one before the request. Earlier
                // comments are therefore dropped even if this request fails or returns nothing.
                comments = new UserComments();
                // Example query: "?type=json&code=" followed by the short code, then the shared
                // URL parameters appended as-is.
                String getUrl = new StringBuilder()
                        .append("https://recipes.example/api/comments.php")
                        .append("?type=json&code=")
                        .append(recipe.getShortCode()).append(baseValues.append_UrlParameters())
                        .toString();
                baseValues.get_syncObj().get(getUrl, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {
                        try {
                            // A null body leaves the freshly created, empty comments object in
                            // place.
                            if (responseBody != null) {
                                JSONObject commentJson = new JSONObject(new String(responseBody));
                                // The count is stored as the string from the "count" key, not as a
                                // parsed number.
                                comments.setTotal_count(commentJson.getString("count"));

                                JSONArray commentArray = commentJson.getJSONArray("comments");
                                // Each comment is stored under its array index. If an entry lacks
                                // "name" or "value", the exception stops the loop. Entries before
                                // it stay set and later ones are not stored.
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
                    public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {

                    }
                });

            }catch (Exception ignored){
                ignored.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                // As with attributes, the row at commentsPosition is redrawn only when no image
                // load is pending.
                if (!(imageNeedsLoad)) {
                    notifyItemChanged(commentsPosition);
                }

            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(View v) {
            super(v);
            ImageView appInstallIcon = v.findViewById(R.id.appinstall_app_icon);
            TextView appInstallHeadline = v.findViewById(R.id.appinstall_headline);
            TextView appInstallPrice = v.findViewById(R.id.appinstall_price);
            RatingBar appInstallStars = v.findViewById(R.id.appinstall_stars);
            CardView moreCardView = v.findViewById(R.id.moreCardView);
            TextView appInstallCallToAction = v.findViewById(R.id.appinstall_call_to_action);
            LinearLayout adNewLinear = v.findViewById(R.id.adviewLinear);
        }
    }

    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {

        public MultiplyCountHolder(View v) {
            super(v);
            TextView multiplyCount = v.findViewById(R.id.multiply_count);
        }
    }

    public static class ActionButtonsHolder extends RecyclerView.ViewHolder {
        CardView favouriteButtonLayout;
        CardView forkButtonLayout;

        public ActionButtonsHolder(View v) {
            super(v);
            TextView recipeCountLabel = v.findViewById(R.id.recipe_count_label);
            TextView forkCountLabel = v.findViewById(R.id.fork_count_label);
            favouriteButtonLayout = v.findViewById(R.id.favourite_button_layout);
            forkButtonLayout = v.findViewById(R.id.fork_button_layout);

        }
    }

    public static class MainVideoHolder extends RecyclerView.ViewHolder {

        public MainVideoHolder(View v) {
            super(v);
            TextView mainTitle = v.findViewById(R.id.maintitle);
            ImageView mainImageView = v.findViewById(R.id.imagefav1sd);
            TextView timeText = v.findViewById(R.id.timetext);
        }
    }

    /**
     * Holds the detail views for the cocktail-style row: the description, the attribute values
     * with their cards, the equipment list and the temperature block.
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
     * One ingredient line. It holds the text, a plus icon, the row layout and a background layout
     * that can be styled separately.
     */
    public static class IngredientHolder extends RecyclerView.ViewHolder {
        public TextView ingredientText;
        public ImageView plusImage;
        public RelativeLayout ingredientLayout;
        public LinearLayout ingredientBackground;

        public IngredientHolder(View v) {
            super(v);
            plusImage = v.findViewById(R.id.imagePlus);
            ingredientText = v.findViewById(R.id.ingretextPOP);
            ingredientLayout = v.findViewById(R.id.rel_ingretext);
            ingredientBackground = v.findViewById(R.id.rel_ingretextBG);
        }
    }

    /**
     * Holds the progress bars and percentage labels for protein, carbs and fat. Each bar is paired
     * with its own percentage text.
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

    /**
     * Holds the value labels for calories, fat, protein and carbs.
     */
    public static class NutritionViewHolder extends RecyclerView.ViewHolder {
        public TextView caloriesValue, fatValue, proteinValue, carbsValue;

        public NutritionViewHolder(View v) {
            super(v);
            caloriesValue = v.findViewById(R.id.val_cal);
            TextView textViewCal = v.findViewById(R.id.text_cal);
            fatValue = v.findViewById(R.id.val_fat);
            TextView textViewFat = v.findViewById(R.id.text_fat);
            proteinValue = v.findViewById(R.id.val_protien);
            TextView textViewProtein = v.findViewById(R.id.text_protien);
            carbsValue = v.findViewById(R.id.val_carbs);
            TextView textViewCarbs = v.findViewById(R.id.text_carbs);
        }
    }

    /**
     * Holds the row of action buttons, the count label and the recipe image.
     */
    public static class ButtonsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout converterButton;
        RelativeLayout followButton;
        RelativeLayout favouriteButton;
        RelativeLayout servingsButton;
        TextView countLabel;
        ImageView recipeImage;

        public ButtonsViewHolder(View v) {
            super(v);
            countLabel = v.findViewById(R.id.recipe_count_label);
            converterButton = v.findViewById(R.id.converter_button_layout);
            followButton = v.findViewById(R.id.follow_button_layout);
            servingsButton = v.findViewById(R.id.servings_button_layout);
            favouriteButton = v.findViewById(R.id.favourite_button_layout);
            recipeImage = v.findViewById(R.id.recipe_img);

        }
    }

    public static class SubtitleHolder extends RecyclerView.ViewHolder {

        public SubtitleHolder(View v) {
            super(v);
            TextView subtitle = v.findViewById(R.id.subtitle);
        }
    }

}
