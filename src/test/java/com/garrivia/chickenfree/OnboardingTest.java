/*
 * Drives MainActivity's onboarding pager through Robolectric across the intro page, the topic
 * chips page and the sign-in page, which page() finds by a marker view on each. Tests tap views,
 * then either run the main looper past the 500 ms onboarding timers with later() or poll with
 * waitFor while replies come in on other threads. Some tests start a local HttpServer with
 * startFake. A latch can hold back its chips reply, chipsReply can change it between activities,
 * and followRequests counts its follow replies. stopFake puts the recipes.server property back
 * after each test, and assertRestartedToHome checks that onboarding ended through the BaseValues
 * preferences and the next started intent.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import tasty.asian.recipes.R;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends AppTestSupport {

    @Test
    public void introShowsAndGetStartedMovesToTheChips() {
        // Onboarding starts with header and footer hidden. The intro must show the app name and
        // both links, textSmall1 and textSmall12, drawn underlined.
        MainActivity activity = startMain(false, null);
        assertEquals(View.GONE, activity.headerView.getVisibility());
        assertEquals(View.GONE, activity.footerView.getVisibility());
        View intro = page(activity, 0);
        assertTrue(texts(intro).contains(activity.getString(R.string.app_name)));
        assertTrue((((TextView) intro.findViewById(R.id.textSmall1)).getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertTrue((((TextView) intro.findViewById(R.id.textSmall12)).getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // The large image is set asynchronously, so page 0 is looked up again on every poll until
        // a drawable is present.
        waitFor(() -> ((ImageView) page(activity, 0).findViewById(R.id.largeImg)).getDrawable() != null);
        // Chips must be loaded before Get Started; otherwise the tap takes the please-wait path
        // tested below.
        waitForChip(activity, "Thai");
        page(activity, 0).findViewById(R.id.cardSingleList).performClick();
        later();
        assertEquals(1, onboarding(activity).viewPager.getCurrentItem());
        // Back on the chips page finishes the activity instead of going back to the intro.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getStartedWaitsWhileLoadingAndFailedOrEmptyLoadFinishesToHome() throws Exception {
        // The gate keeps the server from answering the onboard request until countDown, so the
        // chips are still loading when Get Started is tapped.
        CountDownLatch gate = new CountDownLatch(1);
        startFake("{\"home\":{\"topChips\":[{\"name\":\"Few\",\"children\":[{\"name\":\"Alpha\",\"category\":\"alpha\"}]}]}}", "", gate);
        MainActivity activity = startMain(false, null);
        page(activity, 0).findViewById(R.id.cardSingleList).performClick();
        later();
        // While loading, the tap shows the please-wait text and the pager stays on the intro. Once
        // the gate opens, the one-chip reply arrives and the pending move to page 1 happens.
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.pls_wait_recomendations)));
        assertEquals(0, onboarding(activity).viewPager.getCurrentItem());
        gate.countDown();
        waitForChip(activity, "Alpha");
        later();
        assertEquals(1, onboarding(activity).viewPager.getCurrentItem());

        // There are two failing replies: text that is not JSON, and a topChips array with no
        // entries. The server keeps running and reads chipsReply on each request, and the gate is
        // already open. Each pass ends with onboarding stored as done, so the flag is cleared
        // before the next activity starts.
        for (String reply : new String[]{"no chips", "{\"home\":{\"topChips\":[]}}"}) {
            chipsReply = reply;
            prefs().edit().putBoolean("onboarding", false).commit();
            MainActivity failing = startMain(false, null);
            page(failing, 0).findViewById(R.id.cardSingleList).performClick();
            // The finish follows a reply on another thread plus a 500 ms timer, so each poll runs
            // later() before checking.
            waitFor(() -> {
                later();
                return failing.isFinishing();
            });
            assertRestartedToHome(failing);
        }
    }

    @Test
    public void offlineDialogsRetryAndExit() {
        // The real active network is kept for restoring later; setting null makes the app see no
        // connection.
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = startMain(false, null);
        // Still offline, the positive button of the no-connection dialog leads to a second dialog
        // rather than the same one, which assertNotSame checks.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        // Back online, the retry loads the chips, and Korean appears once they are in.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForChip(activity, "Korean");

        // a follow while offline: the retry dialog sends it again once back online
        page(activity, 0).findViewById(R.id.cardSingleList).performClick();
        later();
        // Offline again before tapping Korean, the follow is not sent: a retry dialog shows and
        // the server does not follow korean yet.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        chip(activity, "Korean").performClick();
        AlertDialog followRetry = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(again, followRetry);
        assertFalse(server.isFollowing("korean"));
        // Once online, the retry resends the follow, and waitFor polls until the server has it.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        followRetry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.isFollowing("korean"));

        // Retry still offline falls back to the no-connection dialog, whose Exit finishes
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The Soups retry is pressed while still offline, which brings the no-connection dialog;
        // its negative button finishes the activity.
        chip(activity, "Soups").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog noConnection = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(noConnection.isShowing());
        noConnection.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chipsFollowUnfollowSubheaderAndContinue() {
        // With nothing followed, the subheader asks for five, and Continue is refused with a toast
        // counting the five still needed.
        MainActivity activity = toChipPage();
        View chips = page(activity, 1);
        assertTrue(texts(chips).containsAll(Arrays.asList("Cuisines", "Thai", "Dishes", "Quick meals")));
        TextView subheader = chips.findViewById(R.id.subheader1);
        assertEquals("Select at least 5 topics from above to continue", subheader.getText().toString());
        chips.findViewById(R.id.cardSingleList).performClick();
        assertEquals("Please select 5 more", ShadowToast.getTextOfLatestToast());

        // Following one chip turns it 0xFFFD525A and the count drops to four (5 − 1). The follow
        // is then stored both on the server and in the local clearables database; both are polled
        // because they land only after the reply.
        chip(activity, "Thai").performClick();
        assertEquals(0xFFFD525A, chipColour(activity, "Thai"));
        assertEquals("Please select 4 more", subheader.getText().toString());
        waitFor(() -> server.isFollowing("thai") && activity.baseValues.db_sqlite_operations_clearables.isFollowing("thai"));
        // A second tap unfollows: the colour goes back to 0xFFDDDDDD, the original prompt returns,
        // and both stores drop thai.
        chip(activity, "Thai").performClick();
        assertEquals(0xFFDDDDDD, chipColour(activity, "Thai"));
        assertEquals("Select at least 5 topics from above to continue", subheader.getText().toString());
        waitFor(() -> !server.isFollowing("thai") && !activity.baseValues.db_sqlite_operations_clearables.isFollowing("thai"));

        // Five follows meet the minimum, so the subheader empties and Continue moves to the
        // sign-in page at index 2.
        for (String name : new String[]{"Indian", "Japanese", "Chinese", "Noodles", "Rice"})
            chip(activity, name).performClick();
        assertEquals("", subheader.getText().toString());
        chips.findViewById(R.id.cardSingleList).performClick();
        later();
        assertEquals(2, onboarding(activity).viewPager.getCurrentItem());
    }

    @Test
    public void fewChipsNeedThreeFollowedStartSelectedFalseReplyNotRecordedLoggedInCompletes() throws Exception {
        // Four chips sit under one heading, every follow gets a reply whose status is "false", and
        // a latch of zero lets the chips reply out at once.
        startFake("{\"home\":{\"topChips\":[{\"name\":\"Few\",\"children\":[{\"name\":\"Alpha\",\"category\":\"alpha\"},"
                + "{\"name\":\"Beta\",\"category\":\"beta\"},{\"name\":\"Gamma\",\"category\":\"gamma\"},{\"name\":\"Delta\",\"category\":\"delta\"}]}]}}",
                "{\"status\":\"false\"}", new CountDownLatch(0));
        // alpha is stored as followed before start, so Alpha shows selected. With four chips the
        // subheader asks for two more, so the minimum here is three (3 − 1 = 2). With logged_in
        // set, Continue ends onboarding instead of opening the sign-in page.
        new DB_Sqlite_Operations(context(), "clearables.db").insertFollowing("alpha", "Alpha", true);
        prefs().edit().putBoolean("logged_in", true).commit();
        MainActivity activity = startMain(false, null);
        waitForChip(activity, "Alpha");
        assertEquals(0xFFFD525A, chipColour(activity, "Alpha"));
        assertEquals("Please select 2 more", ((TextView) page(activity, 1).findViewById(R.id.subheader1)).getText().toString());

        // Each tap sends one follow request, and followRequests counts the replies as they go out.
        chip(activity, "Beta").performClick();
        // loopj's client shares one HttpContext between requests, so two at once can take each
        // other's connection: the second tap waits until the first reply is in.
        waitFor(() -> followRequests.get() == 1);
        pause();
        chip(activity, "Gamma").performClick();
        waitFor(() -> followRequests.get() == 2);
        pause();
        // The "false" status keeps beta out of the local database even though its chip was tapped.
        assertFalse(activity.baseValues.db_sqlite_operations_clearables.isFollowing("beta"));
        // With Alpha, Beta and Gamma tapped, Continue completes onboarding and restarts to home.
        page(activity, 1).findViewById(R.id.cardSingleList).performClick();
        later();
        assertRestartedToHome(activity);
    }

    @Test
    public void signInPagePromptsAndGoogleSignInCompletesOnboarding() {
        // toSignInPage follows five chips and continues, and the sign-in page shows the login
        // prompt.
        MainActivity activity = toSignInPage(toChipPage());
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.main_login_prompt)));
        // The Google card starts sign-in for a result, which answerGoogleSignIn answers. Success
        // stores google_logged_in and ends onboarding.
        page(activity, 2).findViewById(R.id.cardGoogle).performClick();
        answerGoogleSignIn(activity);
        assertTrue(prefs().getBoolean("google_logged_in", false));
        assertRestartedToHome(activity);
    }

    @Test
    public void signInPageFacebookCardStartsFacebookLoginWhoseErrorIsShown() {
        MainActivity activity = toSignInPage(toChipPage());
        page(activity, 2).findViewById(R.id.cardFacebook).performClick();
        // The Facebook card starts FacebookActivity for a result. An OK result with an empty
        // intent brings the sign-in-failed snackbar and leaves logged_in false.
        ShadowActivity.IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent()); // an answer without a login
        snackbar(activity, activity.getString(R.string.main_sign_in_failed));
        assertFalse(prefs().getBoolean("logged_in", false));
    }

    @Test
    public void termsPrivacyAndSkipAfterConfirm() {
        MainActivity activity = startMain(false, null);
        // Each link pushes a WebViewFragment whose title and url arguments come from that link.
        // popBackStack returns to the intro before the next link is tapped.
        page(activity, 0).findViewById(R.id.textSmall1).performClick();
        idle();
        WebViewFragment terms = shown(activity);
        assertEquals(activity.getString(R.string.termsofuse), terms.getArguments().getString("title"));
        assertTrue(terms.getArguments().getString("url").contains("terms.php"));
        activity.navController.popBackStack();
        idle();
        page(activity, 0).findViewById(R.id.textSmall12).performClick();
        idle();
        WebViewFragment privacy = shown(activity);
        assertEquals(activity.getString(R.string.privacy_policy), privacy.getArguments().getString("title"));
        assertTrue(privacy.getArguments().getString("url").contains("privacy.php"));
        activity.navController.popBackStack();
        idle();

        // Chips must be loaded before toSignInPage taps Get Started.
        waitForChip(activity, "Thai");
        toSignInPage(activity);
        // On the sign-in page textSmall2 is skip: it asks for confirmation with the skip_signup
        // message, and OK ends onboarding.
        page(activity, 2).findViewById(R.id.textSmall2).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.skip_signup), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent restart = assertRestartedToHome(activity);
        // Starting MainActivity with the restart intent, whose target is "none", shows the home
        // web view.
        MainActivity home = startMain(false, restart);
        assertTrue(shown(home) instanceof WebViewFragment);
        assertTrue(home.homeWebViewActive);
    }

    @Test
    public void signUpModeSignsInAndOutWithGoogleAndSkipGoesBack() {
        // With true and then showLogin, the onboarding fragment holds only the sign-in page
        // (adapter count 1). page() still finds that page at position 2, because the position
        // selects a marker view, not a pager index.
        MainActivity activity = startMain(true, null);
        activity.showLogin(null);
        idle();
        OnboardingSlideFragment signUp = onboarding(activity);
        assertEquals(1, signUp.viewPager.getAdapter().getCount());
        View page = page(activity, 2);
        // The Facebook card is hidden in this mode.
        assertEquals(View.GONE, page.findViewById(R.id.cardFacebook).getVisibility());
        assertEquals(activity.getString(R.string.label_google), ((TextView) page.findViewById(R.id.googleTxt)).getText().toString());
        page.findViewById(R.id.cardGoogle).performClick();
        answerGoogleSignIn(activity);
        // Signing in sets the static BaseValues.google_logged_in and relabels the card with the
        // logout_fb string. A second tap signs out and restores the label_google text.
        assertTrue(BaseValues.google_logged_in);
        assertEquals(activity.getString(R.string.logout_fb), ((TextView) page(activity, 2).findViewById(R.id.googleTxt)).getText().toString());

        page(activity, 2).findViewById(R.id.cardGoogle).performClick();
        later();
        assertFalse(BaseValues.google_logged_in);
        assertEquals(activity.getString(R.string.label_google), ((TextView) page(activity, 2).findViewById(R.id.googleTxt)).getText().toString());

        // Here skip ends on the home web view inside the same activity.
        page(activity, 2).findViewById(R.id.textSmall2).performClick();
        idle();
        assertTrue(shown(activity) instanceof WebViewFragment);
        assertTrue(activity.homeWebViewActive);
    }

    // ---- helpers ----

    private HttpServer fake;
    /**
     * Volatile, because the server's handler threads read it while a test changes it between
     * activities.
     */
    private volatile String chipsReply;
    /**
     * Raised only after the body is written and the stream closed, so a count of n means n follow
     * replies have gone out.
     */
    private final AtomicInteger followRequests = new AtomicInteger();

    // a server in place of the stub one: chips (sent once gate opens) and one reply to every follow
    private void startFake(String chips, String followReply, CountDownLatch gate) throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress for the property.
        // A cached thread pool runs each exchange on its own thread, so a handler blocked on the
        // gate does not hold up follow requests.
        chipsReply = chips;
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.setExecutor(Executors.newCachedThreadPool());
        fake.createContext("/", exchange -> {
            // getRawQuery is null when there is no query; String.valueOf turns that into "null",
            // which matches neither branch, so the reply is "{}".
            String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            String body = "{}";
            if (query.contains("type=onboard")) {
                try {
                    // This waits at most ten seconds and ignores the await result, so a gate that
                    // never opens still lets the chips out after the timeout.
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                body = chipsReply;
            } else if (query.contains("followCat"))
                body = followReply;
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // An empty follow reply has length 0, which HttpServer treats as a chunked body of
            // unknown length, here empty.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            if (query.contains("followCat"))
                followRequests.incrementAndGet();
        });
        fake.start();
        // Points the recipes.server system property at this server's origin.
        System.setProperty("recipes.server", "http://127.0.0.1:" + fake.getAddress().getPort());
    }

    @After
    public void stopFake() {
        // Only a test that called startFake has a server to stop; JUnit makes a new instance per
        // test, so fake is null otherwise. stop(0) closes without waiting, and the property goes
        // back to server.getOrigin().
        if (fake != null) {
            fake.stop(0);
            System.setProperty("recipes.server", server.getOrigin());
        }
    }

    private static SharedPreferences prefs() {
        // The BaseValues preferences file, which holds the onboarding, logged_in and
        // google_logged_in flags the tests read and write.
        return context().getSharedPreferences("BaseValues", Context.MODE_PRIVATE);
    }

    private static OnboardingSlideFragment onboarding(MainActivity activity) {
        return shown(activity);
    }

    // the onboarding pager's page: 0 intro, 1 chips, 2 sign-in (null while not built)
    private static View page(MainActivity activity, int position) {
        // Only built pages are children of the pager, so each page is found by a view only it has:
        // cattitletext1, scrollViewChips or cardGoogle for positions 0, 1 and 2. The intro check
        // also rejects any child holding scrollViewChips, so the chips page is never taken for the
        // intro.
        ViewPager pager = onboarding(activity).viewPager;
        int[] marks = {R.id.cattitletext1, R.id.scrollViewChips, R.id.cardGoogle};
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.findViewById(marks[position]) != null && (position != 0 || child.findViewById(R.id.scrollViewChips) == null))
                return child;
        }
        return null;
    }

    private static void waitForChip(MainActivity activity, String name) {
        // Page 1 is looked up again on every poll, since it is null until the pager builds it.
        waitFor(() -> page(activity, 1) != null && texts(page(activity, 1)).contains(name));
    }

    // the tappable chip showing name
    private static View chip(MainActivity activity, String name) {
        // getTouchables lists the touchable views under the chips page. The first one whose
        // topchiptext reads exactly name is the chip, and no match fails the test with that name.
        for (View view : page(activity, 1).getTouchables())
            if (view.findViewById(R.id.topchiptext) != null && ((TextView) view.findViewById(R.id.topchiptext)).getText().toString().equals(name))
                return view;
        throw new AssertionError("no chip " + name);
    }

    private static int chipColour(MainActivity activity, String name) {
        // The chip text's background is a ColorDrawable, so its ARGB value tells selected
        // (0xFFFD525A) from unselected (0xFFDDDDDD).
        return ((ColorDrawable) chip(activity, name).findViewById(R.id.topchiptext).getBackground()).getColor();
    }

    private static MainActivity toChipPage() {
        // Waits for the default chips, Thai among them, before Get Started, so the tap moves to
        // page 1 instead of showing the please-wait text.
        MainActivity activity = startMain(false, null);
        waitForChip(activity, "Thai");
        page(activity, 0).findViewById(R.id.cardSingleList).performClick();
        later();
        return activity;
    }

    private static MainActivity toSignInPage(MainActivity activity) {
        // Taps Get Started only when still on the intro, so an activity on either the intro or the
        // chips page can be passed in.
        if (onboarding(activity).viewPager.getCurrentItem() == 0) {
            page(activity, 0).findViewById(R.id.cardSingleList).performClick();
            later();
        }
        // Five follows meet the minimum shown in chipsFollowUnfollowSubheaderAndContinue, and
        // Continue must then land on index 2.
        for (String name : new String[]{"Vietnamese", "Malaysian", "Indonesian", "Curries", "Desserts"})
            chip(activity, name).performClick();
        page(activity, 1).findViewById(R.id.cardSingleList).performClick();
        later();
        assertEquals(2, onboarding(activity).viewPager.getCurrentItem());
        return activity;
    }

    // Google's sign-in screen, started by MainActivity, answers with a signed-in account
    private static void answerGoogleSignIn(MainActivity activity) {
        // The pending request must carry RC_GOOGLE_SIGN_IN. The reply holds a default account and
        // a success status under the googleSignInAccount and googleSignInStatus extras, and
        // later() runs the timers that follow.
        ShadowActivity.IntentForResult google = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.RC_GOOGLE_SIGN_IN, google.requestCode);
        shadowOf(activity).receiveResult(google.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.createDefault())
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        later();
    }

    // onboarding stored and MainActivity started again with target "none" in place of this one
    private static Intent assertRestartedToHome(MainActivity activity) {
        // Onboarding is stored as done, this activity finishes, and its next started intent
        // reopens MainActivity with target "none". The intent is returned so a test can start it.
        assertTrue(prefs().getBoolean("onboarding", false));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("none", restart.getStringExtra("target"));
        return restart;
    }

    // lets the 500 ms timers of the onboarding run out
    private static void later() {
        // 600 ms rather than 500 ms leaves a margin past the timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    // gives a reply that changes nothing time to arrive
    private static void pause() {
        try {
            // A real sleep is needed because the reply arrives on a network thread; idle then runs
            // whatever was posted to the main looper.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        idle();
    }
}
