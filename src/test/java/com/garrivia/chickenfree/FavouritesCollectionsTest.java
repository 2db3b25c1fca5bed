/*
 * Drives MainActivity under Robolectric through the favourite heart and the two collection sheets.
 * Each action is checked in three places: the UI, the app's SQLite files (recipes.db flag and
 * synced columns, collections.db synced_collections) and the stub RecipeServer. Helpers read the
 * screen (heart drawable, sheet cards, header text) and query the databases read-only. They also
 * pace the main looper: tap and settle advance the clock so animations and snackbars play out,
 * runUntil steps single tasks to catch short-lived states, and waitFor lets background uploads
 * land. Every test starts against a new, empty server created in freshServer.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import premium.PremiumDialog;
import server.RecipeServer;
import tasty.asian.recipes.R;

@RunWith(RobolectricTestRunner.class)
public class FavouritesCollectionsTest extends AppTestSupport {

    /**
     * Service action that reviewRequests counts as one request for a Play rating prompt.
     */
    private static final String REVIEW = "com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE";

    @Before
    public void freshServer() { // each test starts from a server that holds nothing from the others
        // Replaces the class-wide server from startServer, and sets the property again so the app
        // reaches the new server's origin.
        server.stop();
        server = RecipeServer.start(0);
        System.setProperty("recipes.server", server.getOrigin());
    }

    /** Starts the app with the feed in; loggedIn sets the stored login first. */
    private static MainActivity start(boolean loggedIn) {
        // commit writes synchronously, so the login flag is stored before startWithFeed creates
        // the activity.
        context().getSharedPreferences("BaseValues", Context.MODE_PRIVATE).edit().putBoolean("logged_in", loggedIn).commit();
        return startWithFeed();
    }

    private static View heartButton(RecipeFragment fragment) {
        // The heart sits in the row at adapter position 0; that holder must be bound, or
        // findViewHolderForAdapterPosition returns null.
        return fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favourite_button_layout);
    }

    private static int heart(RecipeFragment fragment) {
        ImageView image = fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recipe_img);
        // Returns the resource the drawable was created from, which the tests compare with
        // R.drawable.favred (favourited) or R.drawable.mt_favoutline (not).
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** A tap as a user makes it: the button's fade plays out, then the looper has run. */
    private static void tap(View view) {
        // performClick runs the listener at once; settle then lets the work it posted run as the
        // clock moves on.
        view.performClick();
        settle();
    }

    private static void tapHeader(MainActivity activity) {
        tap(activity.collectionsSheet.findViewById(R.id.cat_rel22));
    }

    /** Lets a second of the app's clock pass in small steps (animations, snackbars). */
    private static void settle() {
        // Ten 100 ms steps add up to one second of the main looper's clock.
        for (int i = 0; i < 10; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper one task at a time until the condition holds. */
    private static void runUntil(BooleanSupplier condition) {
        // Running one task at a time stops as soon as the condition holds, so a state the next
        // task would overwrite can still be seen, such as a favourite stored but not yet synced.
        // The loop is capped at 5000 tasks, and assertTrue fails if the condition was never
        // reached.
        for (int i = 0; i < 5000 && !condition.getAsBoolean(); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(condition.getAsBoolean());
    }

    private static ArrayList<String> query(String db, String sql, String... args) {
        ArrayList<String> out = new ArrayList<>();
        // Opens the app's database file directly and read-only, so the checks see exactly what was
        // written.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(context().getDatabasePath(db).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Only column 0 is read as a string, so each query selects one value per row; the cursor
        // closes with the try, and the database closes in finally even if the query throws.
        try (Cursor cursor = database.rawQuery(sql, args)) {
            while (cursor.moveToNext())
                out.add(cursor.getString(0));
        } finally {
            database.close();
        }
        return out;
    }

    /** "flag,synced" of the stored favourite row, null when there is none. */
    private static String favouriteRow(String code) {
        // SQLite's || joins the two columns, e.g. flag 1 and synced 0 give "1,0"; only the first
        // matching row is returned.
        ArrayList<String> rows = query("recipes.db", "SELECT flag || ',' || synced FROM recipes WHERE code = ?", code);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static ArrayList<String> synced(String code) {
        // Sorted, so the result compares equal to an expected list whatever the order of
        // insertion.
        return query("collections.db", "SELECT collection FROM synced_collections WHERE code = ? ORDER BY collection", code);
    }

    private static ArrayList<String> inCollections(MainActivity activity, String code) {
        // The app's own record of the recipe's collections; synced() shows which of these reached
        // the server.
        return activity.baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(code);
    }

    private static int favRecipeCount() {
        // Defaults to 0, so a fresh start counts as no favourites.
        return appPrefs().getInt("favRecipeCount", 0);
    }

    private static void seedCollection(MainActivity activity, String name) {
        Collection collection = new Collection();
        collection.setName(name);
        // Creates the collection with padthai's image, code and title, which is why the view-all
        // screen in collectionCardTapAddsAndRemovesAndViewAllListsCollections also lists "Pad
        // Thai".
        activity.baseValues.db_sqlite_operations_collections.insertCollection(collection, "http://img.example/img.php?image=padthai", "padthai", "Pad Thai", "1");
    }

    private static ViewGroup card(MainActivity activity, int index) {
        // Child 0 of linCollections is the create-new card and seeded collections follow, e.g.
        // Dinner is card 1.
        return (ViewGroup) ((ViewGroup) activity.collectionsSheet.findViewById(R.id.linCollections)).getChildAt(index);
    }

    private static boolean ticked(ViewGroup card) {
        // A card counts as chosen only when both the plus image and the grey layer show.
        return card.findViewById(R.id.plusimg).getVisibility() == View.VISIBLE && card.findViewById(R.id.greyLayer).getVisibility() == View.VISIBLE;
    }

    private static String header(MainActivity activity) {
        return ((TextView) activity.collectionsSheet.findViewById(R.id.catHeading2)).getText().toString();
    }

    private static int reviewRequests(MainActivity activity) {
        int count = 0;
        Intent intent;
        // Each call drains the started-service queue, so intents counted once are gone; callers
        // that poll must add the results up.
        while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null)
            if (REVIEW.equals(intent.getAction()))
                count++;
        return count;
    }

    @Test
    public void favouriteIsStoredSyncedAndOpensCollectionsSheet() {
        // Logged out and without a subscription, the first favourite still goes through.
        MainActivity activity = start(false);
        seedCollection(activity, "Dinner");
        RecipeFragment fragment = openRecipe(activity, "thcurry");

        heartButton(fragment).performClick();
        // The click only schedules the save, so nothing is stored until the looper runs.
        assertNull(favouriteRow("thcurry"));
        runUntil(() -> favouriteRow("thcurry") != null);
        // The favourite is stored locally with synced 0 first, and synced turns to 1 once the
        // upload to the stub server has finished.
        assertEquals("1,0", favouriteRow("thcurry"));
        waitFor(() -> "1,1".equals(favouriteRow("thcurry")));
        assertTrue(server.isFavourite("thcurry"));

        assertEquals(R.drawable.favred, heart(fragment));
        assertEquals(1, favRecipeCount());
        assertEquals(View.VISIBLE, activity.collectionsSheet.getVisibility());
        // The sheet lists the create-new card and then Dinner, which is unticked because the
        // recipe is in no collection yet; the header reads Cancel.
        assertEquals(Arrays.asList(activity.getString(R.string.createNewCollection), "Dinner"), texts(activity.collectionsSheet.findViewById(R.id.linCollections)));
        assertFalse(ticked(card(activity, 1)));
        assertEquals(activity.getString(R.string.cancel), header(activity));

        // Closing the sheet by its header ends with the save_fav_offline snackbar.
        tapHeader(activity);
        assertEquals(View.GONE, activity.collectionsSheet.getVisibility());
        snackbar(activity, activity.getString(R.string.save_fav_offline));
    }

    @Test
    public void premiumRecipeOrSecondFavouriteWithoutPurchaseOpensPremiumDialog() {
        MainActivity activity = start(false);
        RecipeFragment fragment = openRecipe(activity, "dalmakh");
        // dalmakh is premium, so without a subscription the heart opens PremiumDialog and stores
        // nothing.
        heartButton(fragment).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PremiumDialog && dialog.isShowing());
        assertNull(favouriteRow("dalmakh"));
        // The purchase does not complete here, so the dialog closes and the not-completed snackbar
        // appears.
        dialog.findViewById(R.id.premiumMonthlyButton).performClick();
        idle();
        assertFalse(dialog.isShowing());
        snackbar(activity, activity.getString(R.string.main_purchase_not_completed));

        // One favourite is allowed without a purchase; the second, padthai, opens a new
        // PremiumDialog and leaves the heart outlined and the count at 1.
        tap(heartButton(openRecipe(activity, "thcurry")));
        fragment = openRecipe(activity, "padthai");
        tap(heartButton(fragment));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog && ShadowDialog.getLatestDialog() != dialog);
        assertNull(favouriteRow("padthai"));
        assertEquals(R.drawable.mt_favoutline, heart(fragment));
        assertEquals(1, favRecipeCount());
    }

    @Test
    public void paidFavouritesGetShortMessageAfterTwoAndReviewOnFirstAndFifth() throws Exception {
        // The monthly subscription lifts both limits, so all five recipes, premium dalmakh
        // included, are stored.
        appPrefs().edit().putBoolean("monthlySubscribed", true).commit();
        MainActivity activity = start(false);
        String[] codes = {"thcurry", "padthai", "dalmakh", "mangosr", "lychmar"}; // dalmakh is a premium recipe
        String offline = activity.getString(R.string.save_fav_offline), small = activity.getString(R.string.fav_set_message);
        // A one-element array lets the lambda passed to waitFor add to the running total of
        // drained requests.
        int[] reviews = new int[1];
        for (int i = 0; i < codes.length; i++) {
            tap(heartButton(openRecipe(activity, codes[i])));
            assertTrue(favouriteRow(codes[i]).startsWith("1,"));
            tapHeader(activity);
            // The first two favourites get save_fav_offline; from the third on, the shorter
            // fav_set_message shows.
            snackbar(activity, i < 2 ? offline : small);
            if (i == 3) { // asks for a review come from Play Core's own thread: give the 2nd to 4th time to show
                Thread.sleep(300);
                assertEquals(1, reviews[0] + reviewRequests(activity));
            }
            // A rating request follows the first and the fifth favourite: the total reaches 1,
            // stays at 1 through the fourth (checked at i == 3), then reaches 2.
            if (i == 0 || i == 4) {
                int expected = i == 0 ? 1 : 2;
                waitFor(() -> (reviews[0] += reviewRequests(activity)) == expected);
            }
        }
        assertEquals(5, favRecipeCount());
    }

    @Test
    public void collectionCardTapAddsAndRemovesAndViewAllListsCollections() {
        MainActivity activity = start(false);
        seedCollection(activity, "Dinner");
        tap(heartButton(openRecipe(activity, "thcurry")));

        ViewGroup dinner = card(activity, 1);
        // Tapping the Dinner thumbnail ticks it, turns the header to Done and adds the link
        // locally at once; synced_collections stays empty until the upload finishes.
        dinner.findViewById(R.id.thumb1_card).performClick();
        assertTrue(ticked(dinner));
        assertEquals(activity.getString(R.string.done_label), header(activity));
        assertEquals(Arrays.asList("Dinner"), inCollections(activity, "thcurry"));
        assertTrue(synced("thcurry").isEmpty());
        waitFor(() -> synced("thcurry").equals(Arrays.asList("Dinner")));
        assertEquals(Arrays.asList("Dinner"), server.getCollections("thcurry"));

        // A second tap unticks the card and drops the link locally and from synced_collections at
        // once; the server follows later.
        dinner.findViewById(R.id.thumb1_card).performClick();
        assertFalse(ticked(dinner));
        assertTrue(inCollections(activity, "thcurry").isEmpty());
        assertTrue(synced("thcurry").isEmpty());
        waitFor(() -> server.getCollections("thcurry").isEmpty());

        // With the recipe added again and the sheet closed by its header, the snackbar's action
        // opens CollectionsFragment, which lists Dinner with both recipes.
        dinner.findViewById(R.id.thumb1_card).performClick();
        tapHeader(activity);
        assertEquals(View.GONE, activity.collectionsSheet.getVisibility());
        activity.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        idle();
        CollectionsFragment collections = shown(activity);
        assertEquals(Arrays.asList(activity.getString(R.string.collections), "Dinner", "Thai Green Curry", "Pad Thai"), texts(collections.getView()));
    }

    @Test
    public void newCollectionNeedsLoginAndANewName() {
        MainActivity activity = start(true);
        seedCollection(activity, "Dinner");
        RecipeFragment fragment = openRecipe(activity, "thcurry");
        tap(heartButton(fragment));
        // Card 0 swaps the collections sheet for the new-collection sheet.
        card(activity, 0).performClick();
        assertEquals(View.GONE, activity.collectionsSheet.getVisibility());
        assertEquals(View.VISIBLE, activity.collectionSheet.getVisibility());
        EditText name = activity.collectionSheet.findViewById(R.id.newCollectionEdittext);
        TextView button = activity.collectionSheet.findViewById(R.id.moreButton);
        // The button reads Done only for a name not yet taken; an existing or empty name turns it
        // to Cancel.
        name.setText("Quick");
        assertEquals(activity.getString(R.string.done_label), button.getText().toString());
        name.setText("Dinner");
        assertEquals(activity.getString(R.string.cancel), button.getText().toString());
        name.setText("");
        assertEquals(activity.getString(R.string.cancel), button.getText().toString());
        // With an empty name, the button closes the sheet and no collection is made.
        activity.collectionSheet.findViewById(R.id.moreCardView).performClick();
        assertEquals(View.GONE, activity.collectionSheet.getVisibility());
        assertEquals(Arrays.asList("Dinner"), activity.baseValues.db_sqlite_operations_collections.getAllCollectionNames());

        tap(heartButton(fragment)); // favourited: the sheet in remove mode has the same card
        card(activity, 0).performClick();
        name.setText("Quick");
        // Done with a new name creates Quick and puts the recipe in it, and the link then syncs to
        // the server.
        activity.collectionSheet.findViewById(R.id.moreCardView).performClick();
        assertEquals(Arrays.asList("Dinner", "Quick"), activity.baseValues.db_sqlite_operations_collections.getAllCollectionNames());
        assertEquals(Arrays.asList("Quick"), inCollections(activity, "thcurry"));
        waitFor(() -> synced("thcurry").equals(Arrays.asList("Quick")));
        assertEquals(Arrays.asList("Quick"), server.getCollections("thcurry"));

        // When logged out, card 0 leads to the onboarding slide in sign-up mode instead of the
        // new-collection sheet.
        activity = start(false);
        tap(heartButton(openRecipe(activity, "thcurry")));
        card(activity, 0).performClick();
        idle();
        assertEquals(View.GONE, activity.collectionSheet.getVisibility());
        OnboardingSlideFragment login = shown(activity);
        assertEquals("true", login.getArguments().getString("signUp"));
    }

    @Test
    public void unfavouriteAfterConfirmRemovesEverywhere() {
        MainActivity activity = start(false);
        seedCollection(activity, "Dinner");
        RecipeFragment fragment = openRecipe(activity, "thcurry");
        tap(heartButton(fragment));
        // The recipe goes into Dinner, and the test waits until the favourite and the link both
        // reach the server before unfavouriting.
        card(activity, 1).findViewById(R.id.thumb1_card).performClick();
        tapHeader(activity);
        waitFor(() -> server.isFavourite("thcurry") && synced("thcurry").size() == 1);

        // Tapping the heart of a favourite reopens the sheet in remove mode, with Remove as the
        // header and Dinner ticked.
        tap(heartButton(fragment));
        assertEquals(View.VISIBLE, activity.collectionsSheet.getVisibility());
        assertEquals(activity.getString(R.string.remove), header(activity));
        assertTrue(ticked(card(activity, 1)));
        // Remove asks for confirmation, and its positive button clears the favourite.
        tapHeader(activity);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        // The row stays with flag 0 rather than being deleted; the count and the local and synced
        // collections clear, and the server follows.
        assertEquals("0", favouriteRow("thcurry").substring(0, 1));
        assertEquals(R.drawable.mt_favoutline, heart(fragment));
        assertEquals(0, favRecipeCount());
        assertTrue(inCollections(activity, "thcurry").isEmpty());
        assertTrue(synced("thcurry").isEmpty());
        waitFor(() -> !server.isFavourite("thcurry") && server.getCollections("thcurry").isEmpty());
        snackbar(activity, activity.getString(R.string.fav_unset_message));
    }

    @Test
    public void removeModeHeaderClosesWithoutAskingOnceCollectionsChanged() {
        MainActivity activity = start(false);
        seedCollection(activity, "Dinner");
        RecipeFragment fragment = openRecipe(activity, "thcurry");
        tap(heartButton(fragment));
        // The first favourite's sheet is closed without changing any collection.
        tapHeader(activity);

        tap(heartButton(fragment));
        // In remove mode, ticking Dinner turns the header to Done, which closes the sheet without
        // a dialog and keeps the link.
        card(activity, 1).findViewById(R.id.thumb1_card).performClick();
        assertEquals(activity.getString(R.string.done_label), header(activity));
        Dialog before = ShadowDialog.getLatestDialog();
        tapHeader(activity);
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, activity.collectionsSheet.getVisibility());
        assertEquals(Arrays.asList("Dinner"), inCollections(activity, "thcurry"));

        tap(heartButton(fragment));
        // Unticking brings back Remove; declining the confirmation keeps the favourite, the red
        // heart and the count.
        card(activity, 1).findViewById(R.id.thumb1_card).performClick();
        assertEquals(activity.getString(R.string.remove), header(activity));
        tapHeader(activity);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("1", favouriteRow("thcurry").substring(0, 1));
        assertEquals(R.drawable.favred, heart(fragment));
        assertEquals(1, favRecipeCount());
    }
}
