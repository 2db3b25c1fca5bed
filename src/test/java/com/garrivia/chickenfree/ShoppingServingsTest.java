/*
 * Runs MainActivity's recipe screen under Robolectric to check the shopping-list and servings
 * features end to end. Each test taps ingredient rows, the add-all/remove-all button or the
 * servings dialog, then checks the local shopping-list table through CommentsDataSource, the
 * recent-recipe store, the row icons and labels, the snackbars and the stub server's copy. Helpers
 * from AppTestSupport start the activity, reach adapter rows by position and run the main looper.
 * Nearly every UI step is followed by idle() so that posted work and dialogs exist before
 * asserting. The server copy is polled with waitFor rather than asserted at once.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.recipe.adapter.RecipeDetailAdapter;
import tasty.asian.recipes.R;

/** Issue 6: the recipe screen's shopping-list and servings jobs, from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingServingsTest extends AppTestSupport {
    /**
     * Adapter positions in the recipe list: position 4 is the options row holding the
     * add-all/remove-all button and its label, and ingredients start at position 5, so
     * ingredient(fragment, 0) is adapter row 5.
     */
    private static final int OPTIONS = 4, FIRST_INGREDIENT = 5;
    /**
     * Expected ingredient column of Pad Thai's shopping-list rows after add-all; assertEquals
     * compares the lists element by element, so both content and row order must match.
     */
    private static final List<String> PAD_THAI_STORED = Arrays.asList("2 tbsp chefs sauce", "200 g rice noodles",
            "1/4 cup tamarind paste", "1.5 tbsp palm sugar", "2 eggs", "1/3 cup roasted peanuts");

    /**
     * One ingredient tap adds exactly one row and a second tap removes only that row; the seeded
     * Pad Thai row shows the list screen grouping rows under their recipe name.
     */
    @Test
    public void ingredientTapAddsAndRemovesAndSnackbarOpensListByRecipe() {
        // Written straight into the table before the activity starts, so the ShoppingList screen
        // has a second recipe group to show besides the one added by the tap.
        seed("200 g rice noodles", "Pad Thai", "padthai");
        MainActivity activity = startWithFeed();
        RecipeFragment fragment = openRecipe(activity, "thcurry");
        ingredient(fragment, 0).ingredientLayout.performClick();
        idle();
        // A stored row is ingredient, recipe name and recipe code; thcurry's first ingredient at
        // its starting servings is "1 1/2 cups coconut milk".
        assertEquals(Arrays.asList("1 1/2 cups coconut milk|Thai Green Curry|thcurry"), rows("Thai Green Curry"));
        assertEquals(R.drawable.mt_shoppingadded, icon(fragment, 0));
        waitFor(() -> server.getShoppingList("thcurry").equals(Arrays.asList("1 1/2 cups coconut milk")));

        // The snackbar's action button is the route into the ShoppingList fragment checked next.
        snackbar(activity, "Added to your shopping list").findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        ShoppingList list = shown(activity);
        // texts() lists the layout's texts in view order, so each recipe name must come directly
        // before its own ingredients, with the seeded Pad Thai group first.
        assertEquals(Arrays.asList("Pad Thai", "200 g rice noodles", "Thai Green Curry", "1 1/2 cups coconut milk"), texts(list.listLayout));

        // Back returns to the same recipe fragment; only the tapped row keeps the added icon while
        // the next row still shows the add icon.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(R.drawable.mt_shoppingadded, icon(fragment, 0));
        assertEquals(R.drawable.mt_shoppingadd, icon(fragment, 1));
        ingredient(fragment, 0).ingredientLayout.performClick();
        idle();
        assertTrue(rows("Thai Green Curry").isEmpty());
        assertEquals(R.drawable.mt_shoppingadd, icon(fragment, 0));
        snackbar(activity, "Removed from your shopping list");
        waitFor(() -> server.getShoppingList("thcurry").isEmpty());
    }

    @Test
    public void addAllAndRemoveAllAskFirstAndKeepStateOnReopening() {
        MainActivity activity = startWithFeed();
        RecipeFragment fragment = openRecipe(activity, "padthai");
        // Tapping one ingredient first means add-all runs with a row already present; the
        // six-entry check after add-all shows no duplicate row was created.
        ingredient(fragment, 1).ingredientLayout.performClick(); // "2 tbsp chef's sauce" is stored as add all stores it
        idle();
        // Reopening builds a new fragment, so the added icon here must come from stored state, not
        // from the earlier view.
        fragment = openRecipe(activity, "padthai");
        assertEquals(R.drawable.mt_shoppingadded, icon(fragment, 1));
        answerYes(row(fragment, OPTIONS).itemView.findViewById(R.id.favourite_button_layout));
        assertEquals(PAD_THAI_STORED, ingredients("Pad Thai"));
        // All six ingredient rows must switch icon, not just the ones added by add-all.
        assertAllIcons(fragment, 6, R.drawable.mt_shoppingadded);
        assertEquals("Remove all from shopping list", optionsLabel(fragment));
        snackbar(activity, "All ingredients added to your shopping list");
        waitFor(() -> server.getShoppingList("padthai").size() == 6);

        // Reopened once more so the remove-all path starts from a freshly loaded screen showing
        // the full added state.
        fragment = openRecipe(activity, "padthai");
        assertAllIcons(fragment, 6, R.drawable.mt_shoppingadded);
        assertEquals("Remove all from shopping list", optionsLabel(fragment));
        answerYes(row(fragment, OPTIONS).itemView.findViewById(R.id.favourite_button_layout));
        assertTrue(rows("Pad Thai").isEmpty());
        assertAllIcons(fragment, 6, R.drawable.mt_shoppingadd);
        assertEquals("Add all to shopping list", optionsLabel(fragment));
        snackbar(activity, "All ingredients removed from your shopping list");
        waitFor(() -> server.getShoppingList("padthai").isEmpty());
    }

    @Test
    public void servingsChoiceScalesRecipeRowAndShoppingList() {
        MainActivity activity = startWithFeed();
        RecipeFragment fragment = openRecipe(activity, "thcurry");
        // Puts a row in the shopping list so the servings change also has a stored row to rewrite.
        ingredient(fragment, 0).ingredientLayout.performClick();
        // Snackbars queue app-wide (earlier tests' too): let this one come and time out, so the next shows at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // servingsDialog only returns once the dialog is the latest one, so its buttons can be
        // clicked at once.
        Dialog dialog = servingsDialog(fragment);
        // button2 gives 8 servings and turns "1 1/2 cups" into "3 cups", a doubling, which means
        // thcurry starts at 4 servings.
        dialog.findViewById(R.id.button2).performClick();
        assertEquals("8 servings", ((TextView) dialog.findViewById(R.id.servings_textview)).getText().toString());
        // The chosen button turns yellow while the other buttons checked stay white.
        assertEquals(activity.getColor(R.color.yellow), ((ColorDrawable) dialog.findViewById(R.id.button2).getBackground()).getColor());
        assertEquals(activity.getColor(R.color.white), ((ColorDrawable) dialog.findViewById(R.id.button1).getBackground()).getColor());
        // idle() would let the later "Servings changed" snackbar replace this one before it could
        // be found, so the looper is stepped one task at a time instead.
        assertTrue(snackbarAddedBeforeIdle(activity, activity.getString(R.string.calculating)));

        snackbar(activity, "Servings changed , shopping list updated");
        // The opened recipe is first in the recent list; its new servings and scaled ingredient
        // must be persisted there, not only shown.
        Recipe stored = activity.baseValues.db_sqlite_operations.readRecentRecipes().get(0);
        assertEquals("8", stored.getServings());
        assertEquals("3 cups coconut milk", stored.getIngredientsArrayList().get(0));
        assertEquals(Arrays.asList("3 cups coconut milk|Thai Green Curry|thcurry"), rows("Thai Green Curry"));
        assertEquals("3 cups coconut milk", ingredient(fragment, 0).ingredientText.getText().toString());
        // The header row shows cooking time and the new serving count together.
        assertTrue(texts(row(fragment, 0).itemView).contains("40 min | Serves 8"));
    }

    @Test
    public void servingsOnlyForParsedServingsInEnglishAndFailureIsReported() {
        MainActivity activity = startWithFeed();
        // For ramen the button is INVISIBLE, and performClick still calls its listener, so the
        // null dialog shows the click handler itself opens nothing.
        RecipeFragment fragment = openRecipe(activity, "ramen");
        View button = row(fragment, 0).itemView.findViewById(R.id.servings_button_layout);
        assertEquals(View.INVISIBLE, button.getVisibility());
        button.performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        fragment = openRecipe(activity, "padthai");
        Dialog dialog = servingsDialog(fragment);
        dialog.findViewById(R.id.button5).performClick(); // a quarter of 2 is 0: the server can't scale to it
        idle();
        snackbar(activity, "Sorry, Failed to update servings");
        // After the failed quarter, the stored servings stay at Pad Thai's starting value of 2.
        assertEquals("2", activity.baseValues.db_sqlite_operations.readRecentRecipes().get(0).getServings());
        dialog.findViewById(R.id.button4).performClick(); // half, with nothing in the shopping list
        idle();
        snackbar(activity, "Servings changed");
        // Halving 2 gives 1; with no Pad Thai rows, nothing is added to the shopping list.
        assertEquals("1", activity.baseValues.db_sqlite_operations.readRecentRecipes().get(0).getServings());
        assertTrue(rows("Pad Thai").isEmpty());

        // A new activity started with the "de" language pref hides the button even for thcurry,
        // whose button is visible in English.
        appPrefs().edit().putString("lang", "de").commit();
        MainActivity german = startWithFeed();
        assertEquals(View.INVISIBLE, row(openRecipe(german, "thcurry"), 0).itemView.findViewById(R.id.servings_button_layout).getVisibility());
    }

    /**
     * Adds FIRST_INGREDIENT to turn an ingredient index into an adapter position; the cast throws
     * if that position is not an ingredient row.
     */
    private static RecipeDetailAdapter.IngredientHolder ingredient(RecipeFragment fragment, int index) {
        return (RecipeDetailAdapter.IngredientHolder) row(fragment, FIRST_INGREDIENT + index);
    }

    /**
     * Reads, through Robolectric's drawable shadow, the resource id the plus image was created
     * from, so it can be compared with R.drawable ids.
     */
    private static int icon(RecipeFragment fragment, int index) {
        return shadowOf(ingredient(fragment, index).plusImage.getDrawable()).getCreatedFromResId();
    }

    private static void assertAllIcons(RecipeFragment fragment, int count, int drawable) {
        for (int i = 0; i < count; i++)
            assertEquals("ingredient " + i, drawable, icon(fragment, i));
    }

    /**
     * Label text of the options row, which names the action the button will take next.
     */
    private static String optionsLabel(RecipeFragment fragment) {
        return ((TextView) row(fragment, OPTIONS).itemView.findViewById(R.id.recipe_count_label)).getText().toString();
    }

    /** A tap only arms the button; its click animation then taps again, which asks. Answers Yes. */
    private static void answerYes(View button) {
        // Checked before and after idle(): the same dialog right after the click shows the tap
        // alone does not ask, and a new one after idle() is the question raised by the animation.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        button.performClick();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Needs the servings button VISIBLE; like answerYes, the dialog must appear only after idle(),
     * not within the click itself.
     */
    private static Dialog servingsDialog(RecipeFragment fragment) {
        View button = row(fragment, 0).itemView.findViewById(R.id.servings_button_layout);
        assertEquals(View.VISIBLE, button.getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        idle();
        assertNotSame(before, ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }

    private static void seed(String ingredient, String recipeName, String code) {
        CommentsDataSource list = new CommentsDataSource(context());
        list.createComment(ingredient, recipeName, code);
        list.close();
    }

    /** The shopping-list rows of a recipe as "ingredient|recipe|code". */
    private static ArrayList<String> rows(String recipeName) {
        ArrayList<String> out = new ArrayList<>();
        CommentsDataSource list = new CommentsDataSource(context());
        for (String[] row : list.getAllComments())
            if (row[1].equals(recipeName))
                out.add(String.join("|", row));
        list.close();
        return out;
    }

    /**
     * Keeps only the text before the first '|', which is the ingredient column built by rows().
     */
    private static ArrayList<String> ingredients(String recipeName) {
        ArrayList<String> out = new ArrayList<>();
        for (String row : rows(recipeName))
            out.add(row.substring(0, row.indexOf('|')));
        return out;
    }

    /** Runs the main looper task by task until a snackbar with this text is added, before a later one replaces it. */
    private static boolean snackbarAddedBeforeIdle(MainActivity activity, String text) {
        // Gives false as soon as the looper has no task left and the snackbar has still not
        // appeared.
        while (findSnackbar(activity.getWindow().getDecorView(), text) == null) {
            if (shadowOf(Looper.getMainLooper()).isIdle())
                return false;
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return true;
    }
}
