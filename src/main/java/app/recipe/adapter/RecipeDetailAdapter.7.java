package app.recipe.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

import tasty.asian.recipes.R;

public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int countX;
    DB_Sqlite_Operations dbOperations;
    Activity activity;
    final ArrayList<String> ingredientNames;

    DisplayImageOptions imageOptions;

    final Recipe recipe;

    private final CommentsDataSource commentsDataSource;
    private final FragmentManager fragmentManager;

    Context context;

    // Set once the converter screen has been opened
    public boolean loading = false;

    final private BaseValues baseValues;
    private final static Pattern apostrophePattern = Pattern.compile("'", Pattern.LITERAL);

    Boolean inShoppingList;
    NavController navController;
    boolean directionsTitleShown;
    int commentsPosition;
    ArrayList<String> collectionNames = new ArrayList<>();
    ArrayList<Collection> collections = new ArrayList<>();
    boolean exploreAdapterSet;
    ArrayList<Boolean> checkedIngredients;


    private int itemOffset = 0;

    public static class NutritionViewHolder extends RecyclerView.ViewHolder {
        public TextView caloriesValue, fatValue, proteinValue, carbsValue;

        public NutritionViewHolder(View v) {
            super(v);
            caloriesValue = (TextView) v.findViewById(R.id.val_cal);
            TextView caloriesLabel = (TextView) v.findViewById(R.id.text_cal);
            fatValue = (TextView) v.findViewById(R.id.val_fat);
            TextView fatLabel = (TextView) v.findViewById(R.id.text_fat);
            proteinValue = (TextView) v.findViewById(R.id.val_protien);
            TextView proteinLabel = (TextView) v.findViewById(R.id.text_protien);
            carbsValue = (TextView) v.findViewById(R.id.val_carbs);
            TextView carbsLabel = (TextView) v.findViewById(R.id.text_carbs);
        }
    }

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
                View v;
                v = LayoutInflater.from(parent.getContext())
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

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView catHeading;
        public RelativeLayout catRelLayout;
        public RecyclerView catRecyclerView;

        public CategoryViewHolder(View v) {
            super(v);
            catHeading = (TextView) v.findViewById(R.id.catHeading);
            catRelLayout = (RelativeLayout) v.findViewById(R.id.catRelLayout);
            RelativeLayout catRel2Layout = (RelativeLayout) v.findViewById(R.id.cat_rel2);
            LinearLayout linearCardsContainer = (LinearLayout) v.findViewById(R.id.lin_cards_container);
            CardView moreCardView = (CardView) v.findViewById(R.id.moreCardView);
            catRecyclerView = (RecyclerView) v.findViewById(R.id.catlist_recycleView);
        }
    }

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
            return count;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) (RecipeDetailAdapter.this.context)
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = new View(RecipeDetailAdapter.this.context);
            // inflate the row layout
            rowView = inflater.inflate(
                    R.layout.converter_text_layout, null);
            try {
                final String ingredient = items.get(position);
                TextView ingreName = (TextView) rowView.findViewById(R.id.ingretextPOP);
                // For converter
                try {
                    View plus = rowView.findViewById(R.id.imagePlus);
                    plus.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ingreName.setText(ingredient);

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

                                url = url + "&ing=" + URLEncoder.encode(ingredient, "UTF-8") + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();
                                String message = url;

                                try {
                                    boolean debugging = BaseValues.debugging;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                arguments.putString("url", message);
                                arguments.putString("title", context.getString(R.string.convert));
                                navController.navigate(R.id.webViewFragmentDestination, arguments, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            } else {

                                Fragment frag = new WebViewFragment();
                                Bundle arguments = new Bundle();
                                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", 0));

                                url = url + "&ing=" + URLEncoder.encode(ingredient, "UTF-8") + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();
                                String message = url;

                                try {
                                    boolean debugging = BaseValues.debugging;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                arguments.putString("url", message);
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


    public class ServingsUpdateTask extends AsyncTask<Void, Void, Void> {
        int adjustment;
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

                            updated = outerAdapter().recipe.setNewIngredientsServing(rootResponseObject.getString("ingredients"), adjustment);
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
                                    commentsDataSource.deleteAllComments(recipe.getRecipeName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                int checkCounter = 0;
                                for (String item : recipe.getIngredientsArrayList()) {

                                    if (checkedIngredients.get(checkCounter))
                                        commentsDataSource.createComment(apostrophePattern.matcher(item).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());

                                    checkCounter++;
                                }
                                commentsDataSource.close();
                            } catch (Exception e) {
                                e.printStackTrace();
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

        final RecipeDetailAdapter outerAdapter() {
            return RecipeDetailAdapter.this;

        }

    }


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
                Bitmap bi = null;
                if (action.equals("save1")) {
                    try {
                        List<Bitmap> cachedImages = MemoryCacheUtils.findCachedBitmapsForImageUri(recipe.getImgUrl(), ImageLoader.getInstance().getMemoryCache());
                        bi = cachedImages.get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                pdfDocument = buildRecipePdf(recipe.getRecipeName(), recipe.getDuration(), recipe.getServings(), "http://recipes.example/recipe/" + recipe.getShortCode(), bi, recipe.getIngredientsArrayList(), recipe.getDirectionsArrayList(), context);

                if (pdfDocument != null) {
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
