/*
 * Lists the user's collections, read from the collections database, as a heading for each
 * collection followed by one row for each of its recipe names. onViewCreated uses the "category"
 * argument only for the title. It takes the shared BaseValues from MainActivity and fills the
 * LinearLayout with inflated TextViews. The list is built once each time the view is created, so
 * later changes show the next time the view is created. A placeholder row appears when there are
 * no collections or when a collection has no recipes.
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

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.util.ArrayList;

import tasty.asian.recipes.R;

/**
 * The user's collections: a heading per collection and the names of its recipes under it.
 */
public class CollectionsFragment extends Fragment {

    public Category category;
    public ArrayList<Collection> collections = new ArrayList<>();
    public TextView titleText;
    public LinearLayout listLayout;
    BaseValues baseValues;

    public CollectionsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collections, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment needs a "category" argument; when no arguments were set, getArguments()
        // returns null and this line throws.
        category = (Category) getArguments().getSerializable("category");

        // The host must be MainActivity, because baseValues holds the database helpers used below.
        baseValues = ((MainActivity) getActivity()).baseValues;

        titleText = (TextView) view.findViewById(R.id.collections_title);
        listLayout = (LinearLayout) view.findViewById(R.id.collections_list);
        titleText.setText(category.getName());

        // The collections are read once here and are not refreshed while this view exists.
        collections = baseValues.db_sqlite_operations_collections.readAllCollections(false, "");

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (collections.isEmpty()) {
            // The row is inflated with the parent so that it gets its layout params, but it is not
            // attached, so the order of the addView calls sets the order of the rows.
            TextView row = (TextView) inflater.inflate(R.layout.fragment_collections_row, listLayout, false);
            row.setText(R.string.collections_empty);
            listLayout.addView(row);
            // Returning early means no heading is added when the only row is the placeholder.
            return;
        }
        for (Collection collection : collections) {
            TextView heading = (TextView) inflater.inflate(R.layout.fragment_collections_heading, listLayout, false);
            heading.setText(collection.getName());
            listLayout.addView(heading);

            // Each collection's recipes are looked up by the collection's name, which costs one
            // query per collection.
            ArrayList<Recipe> recipes = baseValues.db_sqlite_operations_collections.readCollectionRecipes(collection.getName());
            if (recipes.isEmpty()) {
                TextView row = (TextView) inflater.inflate(R.layout.fragment_collections_row, listLayout, false);
                row.setText(R.string.collections_recipes_empty);
                listLayout.addView(row);
                // continue leaves the placeholder as the only row under this heading.
                continue;
            }
            for (Recipe recipe : recipes) {
                TextView row = (TextView) inflater.inflate(R.layout.fragment_collections_row, listLayout, false);
                row.setText(recipe.getRecipeName());
                listLayout.addView(row);
            }
        }
    }
}
