package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.RecipeServer;

/** Shared setup of the tests: the stub recipe server and MainActivity started as a user starts it. */
public abstract class AppTestSupport {
    protected static RecipeServer server;

    @BeforeClass
    public static void startServer() {
        server = RecipeServer.start(0);
        System.setProperty("recipes.server", server.getOrigin());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("recipes.server");
        server.stop();
    }

    /** Material's SnackbarManager is a static singleton: a snackbar left by an earlier test's activity would hold the queue. */
    @Before
    public void resetSnackbars() throws Exception {
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's own prefs (named after the package). */
    protected static SharedPreferences appPrefs() {
        return context().getSharedPreferences(context().getPackageName(), Context.MODE_PRIVATE);
    }

    /** Starts MainActivity; with onboardingDone the stored "onboarding" pref is set first. */
    protected static MainActivity startMain(boolean onboardingDone, Intent intent) {
        if (onboardingDone)
            context().getSharedPreferences("BaseValues", Context.MODE_PRIVATE).edit().putBoolean("onboarding", true).commit();
        MainActivity activity = (intent == null ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, intent)).setup().get();
        idle();
        return activity;
    }

    /** Starts MainActivity after onboarding and waits until the feed is in. */
    protected static MainActivity startWithFeed() {
        MainActivity activity = startMain(true, null);
        waitFor(() -> activity.feedLoaded);
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background requests post their results to it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    /** The fragment shown in MainActivity's NavHostFragment. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T shown(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(tasty.asian.recipes.R.id.frame_container);
        return (T) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Opens a recipe of the feed as an app link does and returns its screen. */
    protected static RecipeFragment openRecipe(MainActivity activity, String code) {
        activity.openLink("https://recipeapp.example/recipe/" + code, "", false, activity.navController);
        idle();
        return shown(activity);
    }

    /** Lays the recipe's rows out tall enough for all to bind (a looper pass lays them out at screen size again). */
    protected static RecipeFragment layOut(RecipeFragment fragment) {
        idle();
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 1080, 20000);
        return fragment;
    }

    /** The bound row at a position, after laying the list out. */
    protected static RecyclerView.ViewHolder row(RecipeFragment fragment, int position) {
        return layOut(fragment).recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** The item view of the n-th row (0 = first) whose holder is of the given class. */
    protected static View row(RecipeFragment fragment, Class<?> holderClass, int n) {
        layOut(fragment);
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(i);
            if (holderClass.isInstance(holder) && n-- == 0)
                return holder.itemView;
        }
        throw new AssertionError("no row " + holderClass.getSimpleName());
    }

    /** Waits until a snackbar with this text shows (letting earlier ones animate away) and returns its layout. */
    protected static View snackbar(MainActivity activity, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            found[0] = findSnackbar(activity.getWindow().getDecorView(), text);
            return found[0] != null;
        });
        return found[0];
    }

    protected static View findSnackbar(View view, String text) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text && text.equals(((TextView) view).getText().toString()))
            return (View) view.getParent();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findSnackbar(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Asserts that url is a hidden address, given encoded as the code keeps it, followed by rest. */
    protected static void assertHiddenUrl(String encoded, String rest, String url) {
        String address = url.substring(0, url.length() - rest.length());
        assertEquals(rest, url.substring(address.length()));
        assertEquals(encoded, Base64.encodeToString(address.getBytes(), Base64.NO_WRAP));
    }

    /** The texts of the shown TextViews under a view, in order. */
    protected static ArrayList<String> texts(View view) {
        ArrayList<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, ArrayList<String> out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
