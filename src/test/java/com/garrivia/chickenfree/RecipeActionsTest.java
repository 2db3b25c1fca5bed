/*
 * Exercises the recipe screen's action buttons in a Robolectric MainActivity opened through
 * startWithFeed and openRecipe. Three shadows make the results checkable: PdfShadow turns each PDF
 * into text lines, PrintShadow keeps the job name and adapter handed to PrintManager, and
 * AnalyticsShadow collects logged events. Each test finds a button in the first row of a
 * RecipeDetailAdapter holder type, taps it, and answers the latest dialog with press. It then
 * checks started intents, the saved file, notifications or the shown fragment. reset clears
 * jobName and the events before each test, and trial counts and flags go through BaseValues
 * preferences.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Environment;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.recipe.adapter.RecipeDetailAdapter;
import tasty.asian.recipes.R;

/** The recipe screen's actions: share, print and PDF, watch, unit converter, meal plan, fork. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // PdfShadow reads the texts the legacy canvas keeps
@Config(shadows = {RecipeActionsTest.PdfShadow.class, RecipeActionsTest.PrintShadow.class, RecipeActionsTest.AnalyticsShadow.class},
        instrumentedPackages = "com.google.firebase.analytics")
public class RecipeActionsTest extends AppTestSupport {

    /** Robolectric has no PDF backend: pages keep the texts drawn on them, written one per line. */
    @Implements(PdfDocument.class)
    public static class PdfShadow {
        /**
         * The PdfDocument this shadow belongs to, needed to reach its real finishPage.
         */
        @RealObject PdfDocument real;
        /**
         * Collects the texts of every page finished so far for this document, and nativeWriteTo
         * writes all of it.
         */
        final StringBuilder out = new StringBuilder();

        @Implementation protected long nativeCreateDocument() { return 1; }

        @Implementation protected static long nativeStartPage(long doc, int w, int h, int l, int t, int r, int b) {
            // Gives each page a valid native canvas handle taken from a new Canvas, for the page's
            // canvas to wrap, so that drawn text is recorded by Robolectric.
            return new Canvas().getNativeCanvasWrapper();
        }

        @Implementation public void finishPage(PdfDocument.Page page) {
            ShadowCanvas canvas = shadowOf(page.getCanvas());
            // Each page starts with a "page" line, then one line per drawText call in drawing
            // order, so a label and its value land on separate lines.
            out.append("page\n");
            for (int i = 0; i < canvas.getTextHistoryCount(); i++)
                out.append(canvas.getDrawnTextEvent(i).text).append('\n');
            // Calls PdfDocument's own finishPage through PdfReflector, bypassing this shadow, so
            // the document closes the page as it normally would.
            reflector(PdfReflector.class, real).finishPage(page);
        }

        @Implementation protected void nativeWriteTo(long doc, OutputStream stream, byte[] chunk) throws Exception {
            // Ignores the chunk buffer and writes the collected text as UTF-8, so tests read the
            // output with Files.readAllLines.
            stream.write(out.toString().getBytes("UTF-8"));
        }

        @Implementation protected void nativeClose(long doc) {}
    }

    @ForType(PdfDocument.class)
    interface PdfReflector {
        @Direct void finishPage(PdfDocument.Page page);
    }

    /** Robolectric has no print service: keeps the job handed to PrintManager. */
    @Implements(PrintManager.class)
    public static class PrintShadow {
        /**
         * Static, so tests can read them without holding the PrintManager instance.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation public PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = name;
            adapter = documentAdapter;
            return null;
        }
    }

    /** Keeps the events MainActivity's analytics logs (name and item_id). */
    @Implements(FirebaseAnalytics.class)
    public static class AnalyticsShadow {
        /**
         * Static and shared by all instances; reset empties it before each test.
         */
        static List<String> events = new ArrayList<>();

        @Implementation public void logEvent(String name, Bundle params) {
            // Each event is stored as its name and item_id, for example "share Thai Green Curry".
            events.add(name + " " + params.getString("item_id"));
        }
    }

    @Before
    public void reset() {
        PrintShadow.jobName = null;
        AnalyticsShadow.events.clear();
    }

    /** The view with that id in the first row of that holder type. */
    private static View button(RecipeFragment fragment, Class<?> holderClass, int id) {
        return row(fragment, holderClass, 0).findViewById(id);
    }

    /** A tap on an armed button: it fades, and when the fade ends the action runs. */
    private static void tap(View view) {
        view.performClick();
        // 500 ms lets the fade finish and the action run before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> dialogTexts() {
        return texts(dialog().getWindow().getDecorView());
    }

    private static void press(int which) {
        Dialog d = dialog();
        // Dialogs here are either framework or AppCompat AlertDialogs, which share no button
        // accessor, so the cast follows the type. idle then lets the click's work run.
        Button b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
        b.performClick();
        idle();
    }

    private static ResolveInfo shareTarget(String packageName) {
        // A resolvable share target whose activity name is the package plus ".Share" and whose
        // label is the package name.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.nonLocalizedLabel = packageName;
        return info;
    }

    private static File pdf(String name) {
        // Saved PDFs go to the app's external Downloads directory, named after the recipe title.
        return new File(context().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name + ".pdf");
    }

    @Test
    public void shareOffersChooserWithRecipeTextAndLogsIt() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Seven packages answer ACTION_SEND for plain text; the chooser is checked for which of
        // them it keeps and in what order.
        for (String p : new String[]{"com.example.notes", "com.android.bluetooth", "com.whatsapp", "com.google.android.apps.translate", "com.google.android.gm", "com.android.nfc", "com.garrivia.other"})
            shadowOf(context().getPackageManager()).addResolveInfoForIntent(send, shareTarget(p));
        MainActivity activity = startWithFeed();
        RecipeFragment fragment = openRecipe(activity, "thcurry");
        // In ButtonsViewHolder, the converter_button_layout view starts sharing.
        tap(button(fragment, RecipeDetailAdapter.ButtonsViewHolder.class, R.id.converter_button_layout));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share recipe", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // Of the seven targets, the main intent goes to com.android.bluetooth and three others
        // become initial intents in the asserted order. The remaining three are not offered.
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.bluetooth", first.getComponent().getPackageName());
        String english = "Enjoy 'Thai Green Curry' from Tasty Asian Recipes.  #recipesexample \nhttp://recipes.example/recipe/thcurry";
        assertEquals(english, first.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<String> others = new ArrayList<>();
        for (android.os.Parcelable p : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))
            others.add(((Intent) p).getComponent().getPackageName());
        assertEquals(Arrays.asList("com.whatsapp", "com.example.notes", "com.google.android.gm"), others);
        // The third initial intent is the mail one: type message/rfc822, a subject made of title,
        // app name and hashtag, and the same text as the others.
        Intent mail = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[2];
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Thai Green Curry Tasty Asian Recipes #recipesexample", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(english, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(AnalyticsShadow.events.contains("share Thai Green Curry"));

        // another language, from the share row
        appPrefs().edit().putString("lang", "de").commit();
        // With lang "de" the text follows another layout: title, found-on line, link, then
        // hashtag, each on its own line.
        MainActivity german = startWithFeed();
        fragment = openRecipe(german, "padthai");
        // The ShareHolder row's shareView starts the same chooser; only its EXTRA_INTENT text is
        // checked.
        button(fragment, RecipeDetailAdapter.ShareHolder.class, R.id.shareView).performClick();
        idle();
        first = shadowOf(german).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Pad Thai \nI found this recipe on Tasty Asian Recipes \nhttp://recipes.example/recipe/padthai \n #recipesexample",
                first.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(AnalyticsShadow.events.contains("share Pad Thai"));
    }

    @Test
    public void printAndSaveBuildThePdfAndUseTrials() throws Exception {
        MainActivity activity = startWithFeed();
        RecipeFragment fragment = openRecipe(activity, "thcurry");
        // servings_button_layout in ButtonsViewHolder opens the print choice, first requesting a
        // permission with request code 331.
        View printButton = button(fragment, RecipeDetailAdapter.ButtonsViewHolder.class, R.id.servings_button_layout);
        tap(printButton);
        assertEquals(331, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList("You can print this recipe or save it as a PDF file.", "Save as PDF", "Print"), dialogTexts());
        // Positive is Print. Without a purchase the trial dialog then shows three tries, and its
        // positive goes on and spends one (3 → 2).
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialogTexts().contains("You have 3 free tries left. Upgrade to premium to use it without limits."));
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> PrintShadow.jobName != null);
        assertEquals("Tasty Asian Recipes Thai Green Curry", PrintShadow.jobName);
        assertEquals(2, BaseValues.prefs.getInt("trialLeftPrint", 3));

        // Printing also saves the PDF. Its lines are the title, then the duration and serves
        // labels each followed by its value, the ingredients, the directions heading and, last of
        // all, the recipe link.
        Recipe recipe = activity.recipeList.get(0);
        List<String> lines = Files.readAllLines(pdf("Thai Green Curry").toPath());
        List<String> expected = new ArrayList<>(Arrays.asList("page", "Thai Green Curry", "Duration - ", recipe.getDuration(), "Serves   - ", "4", "Ingredients required"));
        expected.addAll(recipe.getIngredientsArrayList());
        expected.add("Directions for Preparation");
        assertEquals(expected, lines.subList(0, expected.size()));
        assertEquals("http://recipes.example/recipe/thcurry", lines.get(lines.size() - 1));
        // The print adapter's onWrite writes the same content as the saved PDF into the given
        // descriptor.
        File printed = File.createTempFile("printed", ".pdf");
        PrintShadow.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_READ_WRITE),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {});
        assertEquals(lines, Files.readAllLines(printed.toPath()));

        // save: the open dialog, then a viewer through the FileProvider
        pdf("Thai Green Curry").delete();
        // With the saved file deleted, onWrite reports onWriteFailed, so the adapter depends on
        // that file existing.
        String[] failure = {null};
        PrintShadow.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_READ_WRITE),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFailed(CharSequence error) {
                        failure[0] = String.valueOf(error);
                    }
                });
        assertNotNull(failure[0]);
        // Negative is Save as PDF. The trial dialog's positive saves the file, spends a second try
        // (2 → 1) and then asks whether to open it.
        tap(printButton);
        press(AlertDialog.BUTTON_NEGATIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> dialogTexts().contains("Do you want to open the file ?"));
        assertTrue(pdf("Thai Green Curry").exists());
        assertEquals(1, BaseValues.trialLeftPrint);
        // Opening goes through the FileProvider authority tasty.asian.recipes.provider under
        // downloads, with the space in the name encoded as %20 and type application/pdf.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://tasty.asian.recipes.provider/downloads/Thai%20Green%20Curry.pdf", view.getData().toString());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void sendToWatchShowsTutorialOnceThenPostsNotification() {
        // POST_NOTIFICATIONS is granted so the notification can be posted; the last test shows
        // nothing is sent without it.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        MainActivity activity = startWithFeed();
        RecipeFragment fragment = openRecipe(activity, "thcurry");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // follow_button_layout in ButtonsViewHolder sends to the watch. The first tap shows the
        // "Open on watch" tutorial and posts nothing until it is accepted, and accepting also
        // clears firstWearNotification.
        View watchButton = button(fragment, RecipeDetailAdapter.ButtonsViewHolder.class, R.id.follow_button_layout);
        tap(watchButton);
        assertTrue(dialogTexts().contains("Open on watch"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(BaseValues.prefs.getBoolean("firstWearNotification", true));

        // The notification uses the "Others" channel and carries one wearable page per direction
        // plus a last page whose first action is share. With four steps, pages 0–3 are "Step n of
        // 4" and page 4 holds share.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Others", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("Others"));
        assertEquals("Thai Green Curry", notification.extras.getString(Notification.EXTRA_TITLE));
        List<Notification> pages = new NotificationCompat.WearableExtender(notification).getPages();
        List<String> directions = activity.recipeList.get(0).getDirectionsArrayList();
        assertEquals(directions.size() + 1, pages.size());
        assertEquals("Step 1 of 4", pages.get(0).extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals(directions.get(3), pages.get(3).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("share", pages.get(4).actions[0].title);

        // later taps post it directly
        manager.cancelAll();
        // After cancelAll, a second tap opens no new dialog (the latest is still the tutorial) and
        // posts one notification straight away.
        Dialog tutorial = dialog();
        tap(watchButton);
        assertSame(tutorial, dialog());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void converterListsIngredientsAndOpensConverterPage() throws Exception {
        MainActivity activity = startWithFeed();
        RecipeFragment fragment = openRecipe(activity, "padthai");
        // Here the converter button sits in RecipeGridViewHolder and opens a dialog listing each
        // ingredient of padthai, which is recipeList index 1.
        tap(button(fragment, RecipeDetailAdapter.RecipeGridViewHolder.class, R.id.converter_button_layout));
        ListView list = dialog().findViewById(R.id.listView_ingredients);
        List<String> ingredients = activity.recipeList.get(1).getIngredientsArrayList();
        assertEquals(ingredients.size(), list.getAdapter().getCount());
        // getView builds row 2 directly; its only text is the third ingredient, and clicking it
        // opens the converter page.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(Arrays.asList(ingredients.get(2)), texts(row));
        row.performClick();
        idle();

        WebViewFragment page = shown(activity);
        assertEquals("Convert", page.getArguments().getString("title"));
        assertEquals("Convert", activity.getTitle().toString());
        // assertHiddenUrl checks the url argument against the given first string and this suffix.
        // URLEncoder turns spaces into '+', and whatever append_UrlParameters returns comes last.
        assertHiddenUrl("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=",
                "&ing=" + java.net.URLEncoder.encode(ingredients.get(2), "UTF-8") + "&code=padthai" + activity.baseValues.append_UrlParameters(), page.getArguments().getString("url"));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void mealPlanStoresRecipeWhenLoggedInElseAsksLogin() throws Exception {
        MainActivity activity = startWithFeed();
        // Logged out, the meal plan button opens the onboarding fragment in sign-up mode (signUp
        // "true") instead of the planner.
        tap(button(openRecipe(activity, "thcurry"), RecipeDetailAdapter.RecipeGridViewHolder.class, R.id.mealplan_button_layout));
        OnboardingSlideFragment login = shown(activity);
        assertEquals("true", login.getArguments().getString("signUp"));

        // logged_in is written before a new activity starts, so that activity sees it.
        BaseValues.prefs.edit().putBoolean("logged_in", true).commit();
        activity = startWithFeed();
        tap(button(openRecipe(activity, "thcurry"), RecipeDetailAdapter.RecipeGridViewHolder.class, R.id.mealplan_button_layout));
        AddToMealPlannerFragment planner = shown(activity);
        assertEquals("Thai Green Curry", planner.recipeNameText.getText().toString());
        // dayButtons index 1 is Tuesday. Choosing a day returns to the recipe, and loadMealPlan
        // refreshes the JSON read next.
        planner.dayButtons.get(1).performClick();
        idle();
        assertTrue(shown(activity) instanceof RecipeFragment);
        activity.loadMealPlan();
        org.json.JSONObject entry = new org.json.JSONArray(activity.getMealPlanJson()).getJSONObject(0);
        assertEquals("Tuesday", entry.getString("day"));
        assertEquals("thcurry", entry.getString("code"));
        assertEquals("Thai Green Curry", entry.getString("name"));
    }

    @Test
    public void forkShowsTutorialFirstThenImports() {
        MainActivity activity = startWithFeed();
        View fork = button(openRecipe(activity, "thcurry"), RecipeDetailAdapter.ActionButtonsHolder.class, R.id.fork_button_layout);
        // Fork is clicked and idled. The first time, its dialog's positive starts Tutorial_Slider,
        // which is built here to check its three pages and text.
        fork.performClick();
        idle();
        press(AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Tutorial_Slider.class.getName(), intent.getComponent().getClassName());
        Tutorial_Slider slider = Robolectric.buildActivity(Tutorial_Slider.class, intent).setup().get();
        assertEquals(3, slider.viewPager.getAdapter().getCount());
        assertTrue(texts(slider.viewPager).contains("Fork a recipe to make your own copy of it."));

        // later: the prompt's Continue opens the import screen
        fork.performClick();
        // Once the first-time prompt is done, the dialog's positive opens the import screen
        // instead of the tutorial.
        idle();
        press(AlertDialog.BUTTON_POSITIVE);
        assertImport(shadowOf(activity).getNextStartedActivity());

        // first time, No: the import screen as well
        BaseValues.setFirstFork(true);
        // setFirstFork(true) brings back the first-time prompt. Its negative also opens import and
        // stores first_fork as false.
        fork.performClick();
        idle();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertImport(shadowOf(activity).getNextStartedActivity());
        assertFalse(BaseValues.prefs.getBoolean("first_fork", true));
    }

    @Test
    public void printTrialsRunOutThenOnlyUpgradeOpensPremiumPage() {
        // Zero trials are stored before start. Save as PDF then shows 0 tries with the positive
        // button disabled, so only the negative remains, and it opens the Premium page without
        // writing a PDF.
        context().getSharedPreferences("BaseValues", Context.MODE_PRIVATE).edit().putInt("trialLeftPrint", 0).commit();
        MainActivity activity = startWithFeed();
        tap(button(openRecipe(activity, "thcurry"), RecipeDetailAdapter.ButtonsViewHolder.class, R.id.servings_button_layout));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(dialogTexts().contains("You have 0 free tries left. Upgrade to premium to use it without limits."));
        assertFalse(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        press(AlertDialog.BUTTON_NEGATIVE);
        WebViewFragment page = shown(activity);
        assertEquals("https://cookbook.example/premium", page.getArguments().getString("url"));
        assertEquals("Premium", page.getArguments().getString("title"));
        assertFalse(pdf("Thai Green Curry").exists());
    }

    @Test
    public void paidUserGetsLongRecipeOverSeveralPagesWithWrappedLines() throws Exception {
        // With purchased set, one positive prints with no trial dialog, and trialLeftPrint stays
        // at 3.
        appPrefs().edit().putBoolean("purchased", true).commit();
        MainActivity activity = startWithFeed();
        List<String> directions = activity.recipeList.get(0).getDirectionsArrayList();
        String longStep = directions.get(2);
        // Twenty extra steps are appended to the list getDirectionsArrayList returned, making the
        // PDF run to a second page.
        for (int i = 0; i < 20; i++)
            directions.add("Stir " + i);
        tap(button(openRecipe(activity, "thcurry"), RecipeDetailAdapter.ButtonsViewHolder.class, R.id.servings_button_layout));
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> PrintShadow.jobName != null);
        assertEquals(3, BaseValues.trialLeftPrint);

        List<String> lines = Files.readAllLines(pdf("Thai Green Curry").toPath());
        // Two "page" markers mean two pages. A direction longer than 70 characters is split after
        // 70 with a hyphen: a 100-character step gives 70 characters plus "-", then the last 30.
        // The link appears only on the last page.
        assertEquals(2, lines.stream().filter("page"::equals).count());
        int secondPage = lines.lastIndexOf("page");
        assertTrue(lines.subList(0, secondPage).containsAll(Arrays.asList(longStep.substring(0, 70) + "-", longStep.substring(70), "Stir 0")));
        assertTrue(lines.subList(secondPage, lines.size()).containsAll(Arrays.asList("Stir 19", "http://recipes.example/recipe/thcurry")));
        assertFalse(lines.subList(0, secondPage).contains("http://recipes.example/recipe/thcurry"));
    }

    @Test
    public void watchSendsNothingWithoutNotificationsOrWithPushToggleOff() {
        // Without POST_NOTIFICATIONS, accepting the tutorial still clears firstWearNotification
        // but posts nothing. With the permission granted but push_toggle false, a later tap posts
        // nothing either.
        MainActivity activity = startWithFeed();
        RecipeFragment fragment = openRecipe(activity, "padthai");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        View watchButton = button(fragment, RecipeDetailAdapter.ButtonsViewHolder.class, R.id.follow_button_layout);
        tap(watchButton);
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(BaseValues.firstWearNotification);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        appPrefs().edit().putBoolean("push_toggle", false).commit();
        tap(watchButton);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    private static void assertImport(Intent intent) {
        // The import intent carries source nativeImport and the code with isnative=1 as its url.
        // ImportActivity built from it titles itself Edit recipe and loads the import address with
        // that url after code=.
        assertEquals(ImportActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("nativeImport", intent.getStringExtra("source"));
        assertEquals("thcurry&isnative=1", intent.getStringExtra("url"));
        ImportActivity screen = Robolectric.buildActivity(ImportActivity.class, intent).setup().get();
        assertEquals("Edit recipe", screen.titleText.getText().toString());
        assertEquals("https://recipeapp.example/import?code=thcurry&isnative=1", shadowOf(screen.webView).getLastLoadedUrl());
    }
}
