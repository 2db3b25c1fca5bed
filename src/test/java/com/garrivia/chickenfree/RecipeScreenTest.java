/*
 * Robolectric tests for the recipe detail screen. Each test starts MainActivity, mostly with a
 * prepared feed through startWithFeed, opens a RecipeFragment by short code, and then checks
 * either the rows its RecipeDetailAdapter binds or the screen that a tap opens. The private
 * helpers turn a fragment into plain values: rowNames lists holder class names in adapter order,
 * strip and cards lay out a horizontal row wide enough that every card has a view holder, and
 * tapCard clicks a view inside one card. Several tests change activity.recipeList in place before
 * opening a recipe, by a JSON round trip through toJson and fromJson, so the fragment binds the
 * changed data. Rows that wait on the network (info, comments and the native ad image) are polled
 * with waitFor instead of being read at once.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.recipe.adapter.RecipeDetailAdapter;
import tasty.asian.recipes.R;

@RunWith(RobolectricTestRunner.class)
public class RecipeScreenTest extends AppTestSupport {

    /**
     * Shorthand for the first row bound by the given holder class, for screens where that holder
     * appears once or only its first occurrence matters.
     */
    private static View row(RecipeFragment fragment, Class<?> holderClass) {
        return row(fragment, holderClass, 0);
    }

    /**
     * Reads a TextView below parent by id as a String; a ClassCastException here means the id
     * names a view that is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id an ImageView was given, via the Robolectric shadow, so icon
     * choices can be compared with R.drawable constants.
     */
    private static int imageRes(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The card list of a related or explore row, laid out wide so all cards bind. */
    private static RecyclerView strip(View row) {
        // A RecyclerView only creates holders for positions that fit on screen, so a 20000 px
        // exact width gives every card a bound holder; without it,
        // findViewHolderForAdapterPosition returns null for off-screen cards.
        RecyclerView strip = row.findViewById(R.id.catlist_recycleView);
        strip.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 20000, 1000);
        return strip;
    }

    /**
     * Collects the first text of each card, in adapter order, which for recipe and category cards
     * is the name shown on the card.
     */
    private static ArrayList<String> cards(View row) {
        RecyclerView strip = strip(row);
        ArrayList<String> out = new ArrayList<>();
        // Relies on strip() having laid out every position; a card that is still unbound would
        // throw a NullPointerException here.
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++)
            out.add(texts(strip.findViewHolderForAdapterPosition(i).itemView).get(0));
        return out;
    }

    /**
     * Clicks the view with the given id inside the card at position, then idles so the screen the
     * click opens is in place before the caller asserts.
     */
    private static void tapCard(View row, int position, int id) {
        strip(row).findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        idle();
    }

    /**
     * The fragment is laid out first so each adapter position has a holder; the simple class names
     * make the row order easy to compare as strings.
     */
    private static ArrayList<String> rowNames(RecipeFragment fragment) {
        ArrayList<String> rows = new ArrayList<>();
        layOut(fragment);
        for (int i = 0; i < fragment.adapter.getItemCount(); i++)
            rows.add(fragment.recyclerView.findViewHolderForAdapterPosition(i).getClass().getSimpleName());
        return rows;
    }

    @Test
    public void deeplinkAndOpenLinkOpenRecipeWithItsRowsAndRecordIt() {
        // The deeplinkURL extra carries the recipe link and secondmainactivity marks the launch;
        // the test expects both to end on that recipe's detail screen.
        Intent intent = new Intent(context(), MainActivity.class).putExtra("deeplinkURL", "https://recipeapp.example/recipe/thcurry").putExtra("secondmainactivity", true);
        MainActivity activity = startMain(true, intent);
        // Opening from a link is not immediate, so the test polls until a RecipeFragment is the
        // shown screen.
        waitFor(() -> shown(activity) instanceof RecipeFragment);
        assertTrue(activity.isSecondMainActivity);
        RecipeFragment fragment = layOut(shown(activity));
        // With six ingredients the curry gives 22 rows: header, nutrition, subtitles, six
        // ingredient rows, directions, an ad, info, comments, share, report, the related heading
        // and two strips.
        assertEquals(Arrays.asList("RecipeGridViewHolder", "NutritionViewHolder", "NutritionBarsHolder", "SubtitleHolder", "ButtonsViewHolder",
                "IngredientHolder", "IngredientHolder", "IngredientHolder", "IngredientHolder", "IngredientHolder", "IngredientHolder",
                "ActionButtonsHolder", "DirectionSubtitleViewHolder", "DirectionsViewHolder", "NativeAdViewHolder", "InfoHolder",
                "CommentsViewHolder", "ShareHolder", "ReportViewHolder", "DirectionTitleViewHolder", "CategoryViewHolder", "CategoryViewHolder"), rowNames(fragment));
        assertEquals("Thai Green Curry", text(row(fragment, RecipeDetailAdapter.RecipeGridViewHolder.class), R.id.category_name));

        RecipeFragment cocktail = openRecipe(activity, "lychmar");
        // itemOffset is the opened recipe's position counted from one: lychmar sits at index 5 of
        // the feed, giving 6.
        assertEquals(6, activity.itemOffset);
        assertEquals("Lychee Martini", text(row(cocktail, RecipeDetailAdapter.RecipeGridViewHolder.class), R.id.category_name));
        // The cocktail's action buttons sit one row earlier than the curry's, and its cocktail
        // details row comes right after them.
        assertEquals("ActionButtonsHolder", rowNames(cocktail).get(10));
        assertEquals("CocktailDetailsHolder", rowNames(cocktail).get(11));
        // Recent recipes are read newest first, so the cocktail opened second comes before the
        // curry opened by the link.
        ArrayList<String> recent = new ArrayList<>();
        for (Recipe recipe : activity.baseValues.db_sqlite_operations.readRecentRecipes())
            recent.add(recipe.getShortCode());
        assertEquals(Arrays.asList("lychmar", "thcurry"), recent);
    }

    @Test
    public void rowsBindTheRecipe() {
        MainActivity activity = startWithFeed();
        Recipe curry = activity.recipeList.get(0);
        // Marking the curry a favourite before opening it is what makes the header show the red
        // favourite image.
        activity.baseValues.db_sqlite_operations.insertFavourite(curry, 1, 0);
        // The comments data source also stores the shopping list here: it is opened, given
        // ingredient 1 of the curry with the recipe name and code, and closed before the fragment
        // reads it.
        CommentsDataSource shopping = new CommentsDataSource(activity);
        shopping.open();
        shopping.createComment(curry.getIngredientsArrayList().get(1), curry.getRecipeName(), curry.getShortCode());
        shopping.close();
        RecipeFragment fragment = openRecipe(activity, "thcurry");

        View main = row(fragment, RecipeDetailAdapter.RecipeGridViewHolder.class);
        assertEquals("Thai Green Curry", text(main, R.id.category_name));
        assertEquals("40 min | Serves 4", text(main, R.id.time_text_grid));
        assertEquals(4.5f, ((RatingBar) main.findViewById(R.id.ratingBar)).getRating(), 0.01f); // 4.6 on the bar's half-star steps
        assertEquals(R.drawable.favred, imageRes(main, R.id.recipe_img));
        // The servings button shows only for a recipe that has servings while the language is
        // English; the fallback test covers the other cases.
        assertEquals(View.VISIBLE, main.findViewById(R.id.servings_button_layout).getVisibility());

        View calorie = row(fragment, RecipeDetailAdapter.NutritionViewHolder.class);
        assertEquals(Arrays.asList("420", "30", "28", "12"), Arrays.asList(text(calorie, R.id.val_cal), text(calorie, R.id.val_fat),
                text(calorie, R.id.val_protien), text(calorie, R.id.val_carbs)));
        // carbs 12*4=48, protein 28*4=112, fat 30*9=270 of 430 kcal: 11%, 26%, the rest 63%
        View composition = row(fragment, RecipeDetailAdapter.NutritionBarsHolder.class);
        assertEquals(Arrays.asList("11%", "26%", "63%"), Arrays.asList(text(composition, R.id.carbs_perentage),
                text(composition, R.id.protein_perentage), text(composition, R.id.fat_perentage)));

        for (int i = 0; i < 6; i++) {
            View ingredient = row(fragment, RecipeDetailAdapter.IngredientHolder.class, i);
            assertEquals(curry.getIngredientsArrayList().get(i), text(ingredient, R.id.ingretextPOP));
            // Only ingredient 1 was stored above, so only its plus icon shows the added state.
            assertEquals(i == 1 ? R.drawable.mt_shoppingadded : R.drawable.mt_shoppingadd, imageRes(ingredient, R.id.imagePlus));
            // Rows alternate backgrounds: even positions are light grey, odd ones white.
            assertEquals(i % 2 == 0 ? 0xFFF3F3F3 : 0xFFFFFFFF, ((ColorDrawable) ingredient.findViewById(R.id.rel_ingretextBG).getBackground()).getColor());
        }
        // The directions row lists each step as its number followed by its text.
        assertEquals(Arrays.asList("1", "Fry the curry paste in a little coconut milk for 2 minutes.", "2", "Add the chicken and cook until white.",
                "3", "Pour in the rest of the coconut milk and the bamboo shoots, simmer 15 minutes.", "4", "Season with salt and finish with basil."),
                texts(row(fragment, RecipeDetailAdapter.DirectionsViewHolder.class)));

        assertEquals(Arrays.asList("Related recipes"), texts(row(fragment, RecipeDetailAdapter.DirectionTitleViewHolder.class)));
        // itemOffset 1 leaves five recipes, so the strip starts after the opened one
        assertEquals(Arrays.asList("Pad Thai", "Shoyu Ramen", "Dal Makhani", "Mango Sticky Rice", "Lychee Martini"),
                cards(row(fragment, RecipeDetailAdapter.CategoryViewHolder.class, 0)));
        View explore = row(fragment, RecipeDetailAdapter.CategoryViewHolder.class, 1);
        assertEquals("Explore recipes", text(explore, R.id.catHeading));
        assertEquals(Arrays.asList("Curries", "Noodles", "Desserts", "Drinks"), cards(explore));
    }

    @Test
    public void cocktailDetailsWrapStrengthHideEmptyCardsAndSplitEquipment() throws Exception {
        MainActivity activity = startWithFeed();
        // The cocktail object is copied out of recipe 5's JSON, given a strength and an empty
        // origin, and written back so only those two fields change.
        JSONObject cocktail = activity.recipeList.get(5).toJson().getJSONObject("cocktail").put("strength", "40% ABV").put("origin", "");
        activity.recipeList.set(5, Recipe.fromJson(activity.recipeList.get(5).toJson().put("cocktail", cocktail)));
        View details = row(openRecipe(activity, "lychmar"), RecipeDetailAdapter.CocktailDetailsHolder.class);
        // The strength value is broken onto two lines after the first space, keeping that space
        // before the newline.
        assertEquals("40% \nABV", text(details, R.id.strength__cock_Val));
        // An empty origin hides the whole origin card rather than showing a blank value.
        assertEquals(View.GONE, details.findViewById(R.id.origin_card).getVisibility());
        assertEquals(Arrays.asList("Martini glass", "Shaken", "Vegan", "Easy", "1", "Chilled"), Arrays.asList(text(details, R.id.pot_size_Val),
                text(details, R.id.baking_method_Val), text(details, R.id.diet_type_Val), text(details, R.id.val_difficulty),
                text(details, R.id.val_cock_Serves), text(details, R.id.tempValText)));
        assertEquals("A light, floral vodka martini with lychee.", text(details, R.id.descCocktailsText));
        RecyclerView equipment = details.findViewById(R.id.cocktailEquips);
        // Equipment is its own vertical RecyclerView, so it too needs an explicit layout before
        // its items can be read.
        equipment.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        equipment.layout(0, 0, 1000, 5000);
        // The equipment list is split into one item per entry, and the leading spaces show that
        // the pieces are not trimmed.
        assertEquals(Arrays.asList("Cocktail shaker", " Strainer", " Martini glass"), texts(equipment));
    }

    @Test
    public void timeLineNutritionServingsAndStripsFallBack() throws Exception {
        MainActivity activity = startWithFeed();
        // ramen: no servings, empty nutrition
        RecipeFragment ramen = openRecipe(activity, "ramen");
        View main = row(ramen, RecipeDetailAdapter.RecipeGridViewHolder.class);
        assertEquals("25 min", text(main, R.id.time_text_grid));
        // INVISIBLE rather than GONE: the servings button keeps its space in the header when the
        // recipe has no servings.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.servings_button_layout).getVisibility());
        View calorie = row(ramen, RecipeDetailAdapter.NutritionViewHolder.class);
        // With empty nutrition each value view is hidden, not shown as blank or zero.
        for (int id : new int[]{R.id.val_cal, R.id.val_fat, R.id.val_protien, R.id.val_carbs})
            assertEquals(View.GONE, calorie.findViewById(id).getVisibility());
        View composition = row(ramen, RecipeDetailAdapter.NutritionBarsHolder.class);
        // The three percentage labels stay empty when there is nothing to divide, so their
        // concatenation is the empty string.
        assertEquals("", text(composition, R.id.carbs_perentage) + text(composition, R.id.protein_perentage) + text(composition, R.id.fat_perentage));

        // serves only without a duration; the app name without both; no servings button outside English
        activity.recipeList.set(1, Recipe.fromJson(activity.recipeList.get(1).toJson().put("duration", "")));
        assertEquals("Serves 2", text(row(openRecipe(activity, "padthai"), RecipeDetailAdapter.RecipeGridViewHolder.class), R.id.time_text_grid));
        // Servings are cleared on the already-edited copy of Pad Thai, so it now has neither a
        // duration nor servings.
        activity.recipeList.set(1, Recipe.fromJson(activity.recipeList.get(1).toJson().put("servings", "")));
        // selected_language is static and shared by every test and screen, so it is set back to
        // English right after these checks.
        BaseValues.selected_language = "fr";
        main = row(openRecipe(activity, "padthai"), RecipeDetailAdapter.RecipeGridViewHolder.class);
        assertEquals(activity.getString(R.string.app_name), text(main, R.id.time_text_grid));
        main = row(openRecipe(activity, "thcurry"), RecipeDetailAdapter.RecipeGridViewHolder.class);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.servings_button_layout).getVisibility());
        BaseValues.selected_language = "en";

        // mango sticky rice (itemOffset 5) leaves one recipe after it: the strip shows them all
        RecipeFragment mango = openRecipe(activity, "mangosr");
        // Six cards mean the mango's related strip holds the whole feed, starting from the first
        // recipe.
        assertEquals(6, cards(row(mango, RecipeDetailAdapter.CategoryViewHolder.class, 0)).size());
        assertEquals("Thai Green Curry", cards(row(mango, RecipeDetailAdapter.CategoryViewHolder.class, 0)).get(0));

        // two recipes and two categories are too few for the strips (the heading needs one recipe)
        activity.recipeList = new ArrayList<>(activity.recipeList.subList(0, 2));
        activity.exploreCategories = new ArrayList<>(activity.exploreCategories.subList(0, 2));
        RecipeFragment few = openRecipe(activity, "padthai");
        // The related heading stays visible, while both strip rows collapse their layout to GONE.
        assertEquals(View.VISIBLE, row(few, RecipeDetailAdapter.DirectionTitleViewHolder.class).findViewById(R.id.subtitledir).getVisibility());
        assertEquals(View.GONE, row(few, RecipeDetailAdapter.CategoryViewHolder.class, 0).findViewById(R.id.catRelLayout).getVisibility());
        assertEquals(View.GONE, row(few, RecipeDetailAdapter.CategoryViewHolder.class, 1).findViewById(R.id.catRelLayout).getVisibility());
    }

    @Test
    public void infoAndCommentsRowsShowServerData() {
        MainActivity activity = startWithFeed();
        RecipeFragment fragment = openRecipe(activity, "thcurry");
        // Info and comments come from the server after the screen opens, so the test waits until
        // the info row has three texts and the last comment author has arrived.
        waitFor(() -> texts(row(fragment, RecipeDetailAdapter.InfoHolder.class)).size() == 3
                && texts(row(fragment, RecipeDetailAdapter.CommentsViewHolder.class)).contains("Mei"));
        assertEquals(Arrays.asList("Pairs well with", "Mango Sticky Rice", "Something sweet after the heat."),
                texts(row(fragment, RecipeDetailAdapter.InfoHolder.class)));
        // The comments row shows its title, the count, each author before their text, and the
        // write prompt last.
        assertEquals(Arrays.asList("Comments", "3", "Anna", "Made it twice this week, so good.", "Ravi", "I used tofu instead of chicken.",
                "Mei", "Add more basil!", "Write a comment"), texts(row(fragment, RecipeDetailAdapter.CommentsViewHolder.class)));
    }

    @Test
    public void commentsLoadOnlyOnlineAndEmptySlotsHide() throws Exception {
        MainActivity activity = startWithFeed();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is kept so it can be restored; setting it to null makes the app see
        // no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecipeFragment offline = openRecipe(activity, "padthai");
        // The sleep and idle give any background load time to finish, so the empty rows are not
        // just an early read.
        Thread.sleep(500);
        idle();
        assertEquals(Arrays.asList(), texts(row(offline, RecipeDetailAdapter.InfoHolder.class)));
        assertEquals(Arrays.asList("Comments", "Write a comment"), texts(row(offline, RecipeDetailAdapter.CommentsViewHolder.class)));

        // With the network back, a new fragment for the same recipe loads its comments.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        RecipeFragment online = openRecipe(activity, "padthai");
        waitFor(() -> texts(row(online, RecipeDetailAdapter.CommentsViewHolder.class)).contains("Lena"));
        View comments = row(online, RecipeDetailAdapter.CommentsViewHolder.class);
        assertEquals("2", text(comments, R.id.commentsHeader));
        // Pad Thai has two comments, so the third comment slot is hidden.
        assertEquals(View.GONE, comments.findViewById(R.id.comments_layout3).getVisibility());
    }

    @Test
    public void relatedCardOpensRecipeAndExploreCardOpensCategory() throws Exception {
        MainActivity activity = startWithFeed();
        RecipeFragment curry = openRecipe(activity, "thcurry");
        // Card 0 of the curry's related strip is Pad Thai, the recipe after it in the feed.
        tapCard(row(curry, RecipeDetailAdapter.CategoryViewHolder.class, 0), 0, R.id.grid_card);
        RecipeFragment padThai = layOut(shown(activity));
        assertEquals("Pad Thai", text(row(padThai, RecipeDetailAdapter.RecipeGridViewHolder.class), R.id.category_name));

        // Card 0 of the explore strip is Curries; its favourite_button_layout opens that
        // category's grid.
        tapCard(row(padThai, RecipeDetailAdapter.CategoryViewHolder.class, 1), 0, R.id.favourite_button_layout);
        GridFragment grid = shown(activity);
        // The grid lists its title followed by the category's two recipes, and its child 1 is the
        // second recipe, Dal Makhani.
        assertEquals("curry", grid.category.getDbname());
        assertEquals(Arrays.asList("Curries", "Thai Green Curry", "Dal Makhani"), texts(grid.getView()));
        grid.listLayout.getChildAt(1).performClick();
        idle();
        assertEquals("Dal Makhani", text(row(layOut(shown(activity)), RecipeDetailAdapter.RecipeGridViewHolder.class), R.id.category_name));
    }

    @Test
    public void relatedCardWithLinkCodeOpensTheLink() throws Exception {
        MainActivity activity = startWithFeed();
        // Giving Shoyu Ramen a link in place of a short code changes what its related card does
        // when tapped.
        activity.recipeList.set(2, Recipe.fromJson(activity.recipeList.get(2).toJson().put("code", "https://recipes.example/category/noodles")));
        RecipeFragment curry = openRecipe(activity, "thcurry");
        // Position 1 in the curry's related strip is Shoyu Ramen; tapping it follows the link to
        // the noodles category grid instead of opening a recipe.
        tapCard(row(curry, RecipeDetailAdapter.CategoryViewHolder.class, 0), 1, R.id.grid_card);
        GridFragment grid = shown(activity);
        assertEquals(Arrays.asList("Noodles", "Pad Thai", "Shoyu Ramen"), texts(grid.getView()));
    }

    @Test
    public void infoRowAndCookingModeAdOpenTheirLinks() {
        MainActivity activity = startWithFeed();
        RecipeFragment curry = openRecipe(activity, "thcurry");
        waitFor(() -> texts(row(curry, RecipeDetailAdapter.InfoHolder.class)).size() == 3);
        // The info row pairs the curry with Mango Sticky Rice, and tapping it opens that recipe.
        row(curry, RecipeDetailAdapter.InfoHolder.class).findViewById(R.id.comment_rel).performClick();
        idle();
        assertEquals("Mango Sticky Rice", text(row(layOut(shown(activity)), RecipeDetailAdapter.RecipeGridViewHolder.class), R.id.category_name));

        RecipeFragment again = openRecipe(activity, "thcurry");
        ImageView adImage = row(again, RecipeDetailAdapter.NativeAdViewHolder.class).findViewById(R.id.nativeAdImg);
        // The ad row is tapped only after its image has loaded, which shows the ad data has
        // arrived.
        waitFor(() -> adImage.getDrawable() != null);
        row(again, RecipeDetailAdapter.NativeAdViewHolder.class).findViewById(R.id.relTapNativeAd).performClick();
        idle();
        WebViewFragment page = shown(activity);
        // The ad link is loaded in a WebViewFragment with the recipe code added as the query, and
        // the recipe name passed as the title argument.
        assertEquals("https://recipeapp.example/cooking?code=thcurry", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Thai Green Curry", page.getArguments().getString("title"));
    }

    @Test
    public void adLinkWithQueryTakesAmpersandCodeOtherAdTypesNone() {
        MainActivity activity = startWithFeed();
        RecipeFragment curry = openRecipe(activity, "thcurry");
        // This deeplink wraps a target address behind an openurl path segment; the inner address
        // already has a query, so the code is joined with an ampersand instead of a question mark.
        curry.adDeeplink = "https://recipeapp.example/openurl/https://recipeapp.example/cooking?step=1";
        row(curry, RecipeDetailAdapter.NativeAdViewHolder.class).findViewById(R.id.relTapNativeAd).performClick();
        idle();
        assertEquals("https://recipeapp.example/cooking?step=1&code=thcurry", shadowOf(((WebViewFragment) shown(activity)).webView).getLastLoadedUrl());

        RecipeFragment again = openRecipe(activity, "thcurry");
        // With an ad type other than the native one, the fresh fragment's default ad link loads
        // without a recipe code.
        again.adType = "banner";
        row(again, RecipeDetailAdapter.NativeAdViewHolder.class).findViewById(R.id.relTapNativeAd).performClick();
        idle();
        assertEquals("https://recipeapp.example/cooking", shadowOf(((WebViewFragment) shown(activity)).webView).getLastLoadedUrl());
    }

    @Test
    public void reportAndStartCookingOpenTheirPages() {
        MainActivity activity = startWithFeed();
        // The shared URL parameters are read first, because both pages append them after their own
        // query.
        String parameters = activity.baseValues.append_UrlParameters();
        row(openRecipe(activity, "thcurry"), RecipeDetailAdapter.ReportViewHolder.class).findViewById(R.id.report_rel).performClick();
        idle();
        String report = shadowOf(((WebViewFragment) shown(activity)).webView).getLastLoadedUrl();
        // The expected base address is given encoded, followed by the recipe code and the shared
        // parameters.
        assertHiddenUrl("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", "?code=thcurry" + parameters, report);

        // In the action buttons row, favourite_button_layout starts cooking mode for the recipe.
        row(openRecipe(activity, "thcurry"), RecipeDetailAdapter.ActionButtonsHolder.class).findViewById(R.id.favourite_button_layout).performClick();
        idle();
        WebViewFragment cooking = shown(activity);
        assertHiddenUrl("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", "?code=thcurry&hidetoolbar=true" + parameters,
                shadowOf(cooking.webView).getLastLoadedUrl());
        // Cooking mode is marked both in the arguments and by hidetoolbar in the query, and the
        // title carries the recipe name.
        assertTrue(cooking.getArguments().getBoolean("cookingmode"));
        assertEquals("Thai Green Curry", cooking.getArguments().getString("title"));
    }
}
