/*
 * Checks a start past onboarding: the activity from startWithFeed shows the home WebViewFragment
 * with homeWebViewActive set, and its web view last loaded the home_url string. The feed gives six
 * recipes and at least three explore categories.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tasty.asian.recipes.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest extends AppTestSupport {
    @Test
    public void laterStartShowsHomePageAndLoadsFeed() {
        MainActivity activity = startWithFeed();
        WebViewFragment home = shown(activity);
        assertTrue(activity.homeWebViewActive);
        assertEquals(activity.getString(R.string.home_url), shadowOf(home.webView).getLastLoadedUrl());
        assertEquals(6, activity.recipeList.size());
        assertTrue(activity.exploreCategories.size() >= 3);
    }
}
