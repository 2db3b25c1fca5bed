package com.garrivia.chickenfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import org.robolectric.RuntimeEnvironment;

import com.garrivia.chickenfree.Activities.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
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
