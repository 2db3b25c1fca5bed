/*
 * Shows the shopping list saved through CommentsDataSource, grouped under recipe-name headings.
 * onViewCreated opens the data source, reads every row and closes it again. It then walks the rows
 * once, adding a heading each time the recipe name differs from the previous row's name and an
 * ingredient row for each entry. When no rows are saved, a single placeholder row is shown.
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

import com.garrivia.chickenfree.Data.CommentsDataSource;

import java.util.ArrayList;

import tasty.asian.recipes.R;

/**
 * The shopping list, grouped by recipe: a heading with the recipe name, then its ingredients.
 */
public class ShoppingList extends Fragment {

    /**
     * Each entry {ingredient, recipeName, shortCode}, ordered by recipe name.
     */
    public ArrayList<String[]> items = new ArrayList<>();
    public LinearLayout listLayout;

    public ShoppingList() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listLayout = (LinearLayout) view.findViewById(R.id.shopping_list_list);

        // A new data source is made for each view and closed straight after reading, since the
        // rows are already held in items.
        CommentsDataSource commentsDataSource = new CommentsDataSource(getActivity());
        commentsDataSource.open();
        items = commentsDataSource.getAllComments();
        commentsDataSource.close();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (items.isEmpty()) {
            TextView row = (TextView) inflater.inflate(R.layout.fragment_shopping_list_row, listLayout, false);
            row.setText(R.string.shopping_list_empty);
            listLayout.addView(row);
            return;
        }
        // The rows come ordered by recipe name, so a heading starts wherever the name changes.
        String currentRecipe = null;
        for (String[] item : items) {
            // For example, the rows (salt, Curry), (rice, Curry), (egg, Soup) give: heading Curry,
            // salt, rice, heading Soup, egg. The null test handles the first row.
            if (currentRecipe == null || !currentRecipe.equals(item[1])) {
                currentRecipe = item[1];
                TextView heading = (TextView) inflater.inflate(R.layout.fragment_shopping_list_heading, listLayout, false);
                heading.setText(currentRecipe);
                listLayout.addView(heading);
            }
            TextView row = (TextView) inflater.inflate(R.layout.fragment_shopping_list_row, listLayout, false);
            row.setText(item[0]);
            listLayout.addView(row);
        }
    }
}
