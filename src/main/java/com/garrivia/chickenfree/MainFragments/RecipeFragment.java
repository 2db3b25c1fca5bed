/*
 * Builds the recipe detail screen. The recipe comes from the "recipe" argument, and the pop-in ad
 * and the layout views come from MainActivity. buildRows produces a list of row type names and a
 * parallel list of ingredient indexes, which RecipeDetailAdapter binds in a vertical RecyclerView.
 * The ad fields must be read before buildRows runs, because the "nativead" row exists only when
 * popInAd is set. After the adapter is attached, the recipe is recorded through
 * insertRecentRecipe.
 */
package com.garrivia.chickenfree.MainFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import org.json.JSONObject;

import java.util.ArrayList;

import app.recipe.adapter.RecipeDetailAdapter;
import tasty.asian.recipes.R;

/**
 * The recipe screen. It turns the recipe of the "recipe" argument into the row list that
 * RecipeDetailAdapter binds, one row type name per adapter position.
 */
public class RecipeFragment extends Fragment {

    /**
     * The feed's pop-in ad (image, deeplink, type) and its three values, read by the adapter's
     * "nativead" row. They stay null when the feed carries no ad.
     */
    public JSONObject popInAd;
    public String adImageUrl;
    public String adDeeplink;
    public String adType;

    public RecyclerView recyclerView;
    public RecipeDetailAdapter adapter;

    Recipe recipe;
    BaseValues baseValues;
    /**
     * One row type name per adapter position.
     */
    ArrayList<String> itemTypes = new ArrayList<>();
    /**
     * Same length as itemTypes. An "ingredients" row holds the index of its ingredient, every
     * other row -1.
     */
    ArrayList<Integer> ingredientPositions = new ArrayList<>();

    public RecipeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recipe, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recipe = (Recipe) getArguments().getSerializable("recipe");

        MainActivity mainActivity = null;
        try {
            mainActivity = (MainActivity) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The host must be MainActivity, since its baseValues supplies the database helpers used
        // for the recent-recipes insert.
        baseValues = mainActivity.baseValues;

        try {
            popInAd = mainActivity.popInAd;
            if (popInAd != null) {
                // optString with a null default leaves a value null when its key is missing, so
                // each ad value can be tested on its own.
                adImageUrl = popInAd.optString("image", null);
                adDeeplink = popInAd.optString("deeplink", null);
                adType = popInAd.optString("type", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        buildRows();

        // The root view defaults to this fragment's view, and the activity's rootLayout replaces
        // it when it is set.
        View rootView = view;
        View headerView = null;
        try {
            if (mainActivity.rootLayout != null)
                rootView = mainActivity.rootLayout;
            headerView = mainActivity.headerView;
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recipe_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter reads the rows by position through itemTypes and ingredientPositions, so
        // buildRows must have filled both lists first. The premium lock is true only for a premium
        // recipe while BaseValues.premium is false; for example, a premium recipe with
        // BaseValues.premium false passes true.
        adapter = new RecipeDetailAdapter(getActivity(), recipe, ingredientPositions, itemTypes, 0, baseValues, false,
                rootView, null, null, null, null, null, getParentFragmentManager(), ImageLoader.getInstance(),
                headerView, this, recipe.isPremium() && !BaseValues.premium, recyclerView, getActivity(), null,
                NavHostFragment.findNavController(this));
        recyclerView.setAdapter(adapter);

        try {
            // Recording the visit is best-effort: a failure is logged and the screen still shows.
            baseValues.db_sqlite_operations.insertRecentRecipe(recipe);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills itemTypes and ingredientPositions in the order the recipe screen shows its rows.
     */
    void buildRows() {
        // Both lists are cleared so that a second call starts from empty instead of appending a
        // second set of rows.
        itemTypes.clear();
        ingredientPositions.clear();

        addRow("mainImg");
        addRow("calorie");
        addRow("composition");
        addRow("ingredientsTitle");
        addRow("optionsMealPlan");
        // For example, three ingredients put "ingredients" at positions 5, 6 and 7 with indexes 0,
        // 1 and 2; an empty list adds no ingredient rows.
        ArrayList<String> ingredients = recipe.getIngredientsArrayList();
        for (int i = 0; i < ingredients.size(); i++) {
            itemTypes.add("ingredients");
            ingredientPositions.add(i);
        }
        addRow("optionsStartCooking");
        // Only a recipe for which fromJson found a "cocktail" object gets this row.
        if (recipe.isCocktail())
            addRow("cocktailItem");
        addRow("directionsTitle");
        addRow("directions");
        // This test relies on popInAd, which onViewCreated sets before it calls this method.
        if (popInAd != null)
            addRow("nativead");
        addRow("info");
        addRow("comments");
        addRow("share");
        addRow("dmca");
        addRow("RelatedTitle");
        addRow("related");
        addRow("explore");
    }

    /**
     * Adding -1 for each row that is not an ingredient keeps the two lists the same length.
     */
    private void addRow(String type) {
        itemTypes.add(type);
        ingredientPositions.add(-1);
    }
}
