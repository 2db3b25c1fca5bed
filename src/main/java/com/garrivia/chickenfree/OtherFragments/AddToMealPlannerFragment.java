/*
 * Shows the recipe passed as the "recipe" argument and builds one button per DAYS entry at
 * runtime, each labelled from the meal_planner_days string array at the same index. A tap writes
 * the recipe with that day's fixed English value through the activity's shared database
 * operations, then pops the navigation back stack. The label array needs at least as many entries
 * as DAYS, or the loop throws.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.util.ArrayList;

import tasty.asian.recipes.R;

/**
 * Puts the recipe of the "recipe" argument into the meal plan: the recipe name and one button
 * per weekday. A tap stores the recipe for that day and goes back.
 */
public class AddToMealPlannerFragment extends Fragment {

    /**
     * The day values stored in the meal plan, in the order of the buttons.
     */
    public static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    public Recipe recipe;
    public TextView recipeNameText;
    public ArrayList<Button> dayButtons = new ArrayList<>();
    BaseValues baseValues;

    public AddToMealPlannerFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_to_meal_planner, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs arguments that hold a Recipe under "recipe". Missing arguments fail here, and a
        // missing key fails at the getRecipeName call below.
        recipe = (Recipe) getArguments().getSerializable("recipe");

        // The cast only works when the host activity is MainActivity.
        baseValues = ((MainActivity) getActivity()).baseValues;

        recipeNameText = (TextView) view.findViewById(R.id.meal_planner_recipe_name);
        recipeNameText.setText(recipe.getRecipeName());

        LinearLayout daysLayout = (LinearLayout) view.findViewById(R.id.meal_planner_days);
        String[] dayLabels = getResources().getStringArray(R.array.meal_planner_days);
        // onViewCreated runs again when the view is rebuilt from the back stack, so the buttons of
        // the old view are dropped first.
        dayButtons.clear();
        for (int i = 0; i < DAYS.length; i++) {
            // Captured per iteration so each listener keeps its own day. The stored value is the
            // English name, not the shown label, so a translated label never changes what is
            // written.
            final String day = DAYS[i];
            Button button = new Button(getActivity());
            button.setText(dayLabels[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The meal plan is unique per (day, code) and replaces on conflict, so tapping
                    // the same day twice for a recipe keeps one row.
                    baseValues.db_sqlite_operations.insertMealPlan(recipe, day);
                    try {
                        // A navigation failure is only logged, and the meal plan row is already
                        // saved by then.
                        NavHostFragment.findNavController(AddToMealPlannerFragment.this).popBackStack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            daysLayout.addView(button);
            dayButtons.add(button);
        }
    }
}
