/*
 * Shows the recipes of one category as a vertical list of name rows, filtered from the feed that
 * MainActivity already holds. onViewCreated reads the "category" argument and keeps the recipes
 * whose category equals the category's dbname. It adds a tappable TextView for each match. A tap
 * passes the recipe's link, its name and this fragment's NavController to MainActivity.openLink.
 * When nothing matches, a single placeholder row is shown instead.
 */
package com.garrivia.chickenfree.MainFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.util.ArrayList;

import tasty.asian.recipes.R;

/**
 * A category: its name and the recipes of the feed in it, one row each. A tap on a row opens
 * the recipe through MainActivity.openLink.
 */
public class GridFragment extends Fragment {

    public Category category;
    /**
     * The feed's recipes whose category is this category's dbname, in feed order.
     */
    public ArrayList<Recipe> recipes = new ArrayList<>();
    public TextView titleText;
    public LinearLayout listLayout;

    public GridFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        category = (Category) getArguments().getSerializable("category");

        titleText = (TextView) view.findViewById(R.id.grid_title);
        listLayout = (LinearLayout) view.findViewById(R.id.grid_list);
        titleText.setText(category.getName());

        // The field is set only when the instance is created, so it is cleared here to avoid
        // doubled rows when the view is recreated for the same fragment instance.
        recipes.clear();
        try {
            for (Recipe recipe : ((MainActivity) getActivity()).recipeList) {
                // A null dbname matches nothing, and the equals test is case-sensitive; for
                // example, dbname "soups" keeps a recipe with category "soups" but not one with
                // "Soups".
                if (category.getDbname() != null && category.getDbname().equals(recipe.getCategory()))
                    recipes.add(recipe);
            }
        } catch (Exception e) {
            // An exception here, such as a host that is not MainActivity, is only logged, and the
            // recipes matched before it are kept.
            e.printStackTrace();
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (recipes.isEmpty()) {
            TextView row = (TextView) inflater.inflate(R.layout.fragment_grid_row, listLayout, false);
            row.setText(R.string.grid_empty);
            listLayout.addView(row);
            return;
        }
        // Each recipe is captured by its own click listener, so every row opens the recipe it
        // shows.
        for (final Recipe recipe : recipes) {
            TextView row = (TextView) inflater.inflate(R.layout.fragment_grid_row, listLayout, false);
            row.setText(recipe.getRecipeName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from building or opening the link is only logged, so a tap
                    // cannot crash the screen through this path.
                    try {
                        ((MainActivity) getActivity()).openLink("https://recipeapp.example/recipe/" + recipe.getShortCode(),
                                recipe.getRecipeName(), false, NavHostFragment.findNavController(GridFragment.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            listLayout.addView(row);
        }
    }
}
