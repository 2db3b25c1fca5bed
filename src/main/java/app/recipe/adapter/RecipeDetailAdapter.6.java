package app.recipe.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import java.util.ArrayList;
import java.util.regex.Pattern;

import tasty.asian.recipes.R;

/**
 * Adapter for a recipe detail screen. It holds the view holders for that screen's sections, plus
 * nested adapters for the related-recipe and related-category rows.
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    final Recipe recipe;
    Activity activity;
    final ArrayList<String> ingredientNames;
    ArrayList<Boolean> checkedIngredients;

    NavController navController;

    /**
     * LITERAL makes the apostrophe match as a plain character rather than regex syntax.
     */
    private static final Pattern APOSTROPHE_PATTERN = Pattern.compile("'", Pattern.LITERAL);
    DB_Sqlite_Operations dbOperations;
    private final FragmentManager fragmentManager;
    private int itemOffset = 0;
    ArrayList<Recipe> recipes;
    RecipeFragment recipeFragment;
    private ImageLoader imageLoader;
    private final BaseValues baseValues;
    ArrayList<Collection> collections = new ArrayList<>();
    ArrayList<String> collectionNames = new ArrayList<String>();


    public boolean loading = false;
    boolean directionsTitleShown;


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
     * Holds the tappable native-ad container and its image.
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
     * Shared holder for info sections: title, description, a "write new" action, the comment
     * container and a direction divider view.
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
            directionView = (View) v1.findViewById(R.id.cus_view_dir);
        }

    }

    public static class CommentsViewHolder extends RecyclerView.ViewHolder {

        public CommentsViewHolder(View v1) {
            super(v1);
            TextView comment1 = (TextView) v1.findViewById(R.id.commentscomment1);
            TextView user1 = (TextView) v1.findViewById(R.id.commentsUser1);
            TextView comment2 = (TextView) v1.findViewById(R.id.commentscomment2);
            TextView user2 = (TextView) v1.findViewById(R.id.commentsUser2);
            TextView comment3 = (TextView) v1.findViewById(R.id.commentscomment3);
            TextView user3 = (TextView) v1.findViewById(R.id.commentsUser3);
            TextView commetsHeader = (TextView) v1.findViewById(R.id.commentsHeader);
            TextView commentsTitles = (TextView) v1.findViewById(R.id.commentsTitle);
            TextView commentsWriteNew = (TextView) v1.findViewById(R.id.commentsWriteNew);
            RelativeLayout comment1Layout = (RelativeLayout) v1.findViewById(R.id.comments_layout1);
            RelativeLayout comment2Layout = (RelativeLayout) v1.findViewById(R.id.comments_layout2);
            RelativeLayout comment3Layout = (RelativeLayout) v1.findViewById(R.id.comments_layout3);
            LinearLayout commentLayout = (LinearLayout) v1.findViewById(R.id.comment_rel);
        }

    }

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
     * Horizontal list of related recipes. When enough recipes remain, it shows the items from
     * itemOffset onward; otherwise it shows the whole list.
     */
    public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        int n = 0;
        boolean ifextra = true;
        private final ArrayList<Recipe> recipes;


        public RecipeAdapter(ArrayList<Recipe> recipes) {


            this.recipes = recipes;

            // Worked numbers: with 10 recipes and an offset of 3, n is 7 and positions 0..6 show
            // recipes 3..9. With 5 recipes and an offset of 3, n would be 2, so it falls back to
            // all 5 and ifextra is false. An offset larger than the list makes n negative, which
            // also takes the fallback.
            int startpos = itemOffset;

            n = recipes.size() - startpos;
            // Under 4 leftover items the offset is dropped entirely, so the row never shows only
            // one to three cards.
            if (n < 4) {
                n = recipes.size();
                ifextra = false;

            }

        }


        @Override
        public int getItemCount() {
            try {
                return n;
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

            final int index;
            try {


                final int start = itemOffset;

                // index is computed for every bind, but it replaces position only when the
                // constructor kept the offset. With the fallback, position already points straight
                // into the list.
                index = start + position;
                // Items after the offset are shown only when enough remain; otherwise the whole list is shown
                try {
                    if (ifextra) {
                        position = index;
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                RelatedRecipeViewHolder holder1 = (RelatedRecipeViewHolder) holder;
                holder1.relLayout.setVisibility(View.VISIBLE);
                try {
                    // Each field is set in its own try, so a failure on one field still fills the
                    // others.
                    imageLoader.displayImage(recipes.get(position).getImgUrl(), holder1.thumbnail);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }


                try {
                    holder1.title.setText(recipes.get(position).getRecipeName());

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    holder1.duration.setText(recipes.get(position).getDuration());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }


                try {
                    holder1.ratingBar.setRating(recipes.get(position).getRating());


                    holder1.ratingBar.setVisibility(View.VISIBLE);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // The click handler captures the list index, after the offset has been applied,
                // rather than the adapter position.
                final int finalPosition = position;
                holder1.relLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            try {

                                // Short codes containing this host are opened as links through
                                // MainActivity. The method returns before either navigation path,
                                // so no fragment is pushed for them.
                                if (recipes.get(finalPosition).getShortCode().contains("recipes.example")) {
                                    ((MainActivity) outerAdapter().context).openLink(recipes.get(finalPosition).getShortCode(),
                                            recipes.get(finalPosition).getRecipeName(), false, navController);
                                    return;
                                }
                                // Two navigation paths: NavController with a fade when
                                // newTransition is set, otherwise a manual fragment transaction
                                // with a slide. Both pass the recipe under the "recipe" key.
                                if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    Recipe currentRecipe = RecipeDetailAdapter.this.recipes.get(finalPosition);

                                    // The pop-in ad string is copied onto the recipe before it is
                                    // serialized into the bundle. If that copy fails, navigation
                                    // still goes ahead without it.
                                    try {

                                        currentRecipe.setmPopInAdString(recipeFragment.popInAd.toString());

                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }

                                    bundle.putSerializable("recipe", currentRecipe);
                                    navController.J(R.id.recipeFragmentDestination, bundle, new NavOptions.Builder().b(android.R.anim.fade_in).c(android.R.anim.fade_out).a());
                                    return;
                                }
                                FragmentTransaction fTransaction = fragmentManager.p();
                                Fragment currentFragment = new RecipeFragment();

                                try {
                                    fTransaction.t(android.R.anim.slide_in_left,
                                            android.R.anim.slide_out_right);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Bundle bundle = new Bundle();
                                Recipe currentRecipe = RecipeDetailAdapter.this.recipes.get(finalPosition);

                                try {

                                    currentRecipe.setmPopInAdString(recipeFragment.popInAd.toString());

                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                bundle.putSerializable("recipe", currentRecipe);
                                currentFragment.setArguments(bundle);
                                fTransaction.r(R.id.frame_container, currentFragment);
                                // The back-stack entry is named after the recipe. It must be added
                                // before the commit at the end.
                                fTransaction.h(currentRecipe.getRecipeName());
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Related recipe loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Stores a 1-based position: tapping the first card stores 1. If
                                // the context is not a MainActivity, only this step is skipped and
                                // the transaction still commits.
                                try {
                                    ((MainActivity) context).relatedRecipePosition = finalPosition + 1;


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Commit comes last, after animations, replacement, back-stack
                                // name and arguments are all set. Changes made after it would not
                                // apply to this transaction.
                                fTransaction.i();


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

            // Stays null if inflation throws, and is returned as null in that case.
            RecyclerView.ViewHolder vh = null;

            try {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view2 = inflater.inflate(R.layout.new_grid_card_related, parent, false);
                vh = new RelatedRecipeViewHolder(view2);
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

        /**
         * Gives the anonymous click listener access to the outer adapter's context.
         */
        final RecipeDetailAdapter outerAdapter() {
            return RecipeDetailAdapter.this;
        }
    }


    /**
     * Horizontal list of related categories. Tapping one opens a grid fragment for that category.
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
                // As in RecipeAdapter, the view type is the position, so holders are not shared
                // between positions.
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
                final Category mcategory;


                exploreHolder.favouriteLayout.setVisibility(View.VISIBLE);

                mcategory = categories.get(position);


                try {
                    // A null or empty URL hides the image instead of handing it to the loader.
                    // Nothing in this method sets it back to visible.
                    if (mcategory.getImgUrl() == null || mcategory.getImgUrl().isEmpty()) {
                        exploreHolder.recipeImage.setVisibility(View.GONE);
                    } else {
                        imageLoader.displayImage(mcategory.getImgUrl(), exploreHolder.recipeImage);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                try {
                    exploreHolder.recipeTitle.setText(mcategory.getName());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }


                exploreHolder.favouriteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Categories whose dbname contains this host open as a link and return
                            // before either navigation path.
                            if (mcategory.getDbname().contains("recipes.example")) {
                                ((MainActivity) outerAdapter().context).openLink(mcategory.getDbname(),
                                        mcategory.getName(), false, navController);
                                return;
                            }
                            // Fade navigation through NavController when newTransition is set,
                            // otherwise a slide transaction. Both bundles carry the category plus
                            // type "category".
                            if (BaseValues.newTransition) {

                                Bundle bundle = new Bundle();
                                Category currentCategory = categories.get(position);
                                Log.d("itemcat", "mcategory: " + currentCategory.getDbname());
                                Log.d("itemcat", "mcategory: " + currentCategory.getName());
                                bundle.putSerializable("category", currentCategory);
                                bundle.putString("type", "category");
                                navController.J(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().b(android.R.anim.fade_in).c(android.R.anim.fade_out).a());
                                return;
                            }

                            FragmentTransaction fTransaction = fragmentManager.p();
                            Fragment currentFragment = new GridFragment();

                            try {
                                fTransaction.t(android.R.anim.slide_in_left,
                                        android.R.anim.slide_out_right);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Bundle bundle = new Bundle();
                            Category currentCategory = categories.get(position);
                            bundle.putSerializable("category", currentCategory);
                            bundle.putString("type", "category");
                            currentFragment.setArguments(bundle);
                            fTransaction.r(R.id.frame_container, currentFragment);
                            // The back-stack entry is named after the category and is added before
                            // the commit.
                            fTransaction.h(currentCategory.getName());
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Related category loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Commit only after the arguments, replacement and back-stack name are
                            // in place.
                            fTransaction.i();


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

                // Returned as null if inflation throws.
                RecyclerView.ViewHolder vh = null;

                try {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    View view2 = inflater.inflate(R.layout.new_grid_card_explore, parent, false);
                    vh = new ExploreCategoryViewHolder(view2);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return vh;


            }
        }

        class ExploreCategoryViewHolder extends RecyclerView.ViewHolder {
            final TextView recipeTitle;
            final ImageView recipeImage;
            final CardView favouriteLayout;

            public ExploreCategoryViewHolder(View v1) {

                super(v1);
                recipeTitle = (TextView) v1.findViewById(R.id.recipe_count_label);
                recipeImage = (ImageView) v1.findViewById(R.id.recipe_img);
                favouriteLayout = (CardView) v1.findViewById(R.id.favourite_button_layout);


            }
        }

        final RecipeDetailAdapter outerAdapter() {
            return RecipeDetailAdapter.this;
        }
    }


    public static class NutritionViewHolder extends RecyclerView.ViewHolder {
        public TextView cal, fat, pro, cab;


        public NutritionViewHolder(View view) {
            super(view);
            cal = (TextView) view.findViewById(R.id.val_cal);
            TextView cal1 = (TextView) view.findViewById(R.id.text_cal);
            fat = (TextView) view.findViewById(R.id.val_fat);
            TextView fat1 = (TextView) view.findViewById(R.id.text_fat);
            pro = (TextView) view.findViewById(R.id.val_protien);
            TextView pro1 = (TextView) view.findViewById(R.id.text_protien);
            cab = (TextView) view.findViewById(R.id.val_carbs);
            TextView cab1 = (TextView) view.findViewById(R.id.text_carbs);
        }
    }

    /**
     * Only the share container is kept; the label is looked up but not stored.
     */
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

    /**
     * Uses the same subtitledir id as DirectionSubtitleViewHolder, but keeps the TextView so it
     * can be set later.
     */
    public static class DirectionTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSubtitle;

        public DirectionTitleViewHolder(View view) {
            super(view);
            tvSubtitle = (TextView) view.findViewById(R.id.subtitledir);
        }
    }

    /**
     * Only the report container is kept for binding.
     */
    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutReport;

        ReportViewHolder(View view) {
            super(view);
            TextView tvReport = (TextView) view.findViewById(R.id.ingretextPOP1212);
            layoutReport = (LinearLayout) view.findViewById(R.id.report_rel);
        }
    }
}
