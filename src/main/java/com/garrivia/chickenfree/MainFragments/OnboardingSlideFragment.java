/*
 * Runs the first-run onboarding inside MainActivity as a pager whose pages are changed from code.
 * The pages are an intro page, a page where the user picks at least minSelected category chips
 * loaded from the server, and a sign-in page; when the "signUp" argument is "true", a single
 * sign-in page replaces them. LoadHomeTask fills topChips, chipCount, minSelected and step, and
 * advanceAfterDelay waits on step before leaving the intro page. Each chip tap updates
 * selectedChips and calls followCategory, which writes a confirmed follow to the local database.
 * completeOnboarding ends the flow, either by going back or by storing the "onboarding" flag and
 * restarting MainActivity.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.login.widget.LoginButton;
import com.foodsearchx.R;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.CatList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.util.CustomViewPager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class OnboardingSlideFragment extends Fragment {

    /**
     * Holds either OnboardingPagerAdapter or SignUpPagerAdapter, chosen by signUp in
     * onViewCreated; advanceAfterDelay and the continue button's timer move it with
     * setCurrentItem.
     */
    public CustomViewPager viewPager;
    /**
     * Fetched in onViewCreated only if still null, and used by every page that loads a large
     * image.
     */
    ImageLoader imageLoader;
    /**
     * Shared by every page image: cached on disk and in memory, faded in over 800 ms, with the
     * view reset before loading. It stays null only if building it threw.
     */
    DisplayImageOptions displayOptions;
    /**
     * Shared by both adapters, so showLoginPrompt runs at most once per fragment instance, whether
     * it is reached through page 2 of the onboarding pager or through the single sign-up page.
     */
    boolean loginPrompted = false;
    /**
     * Taken from MainActivity in onViewCreated, or built fresh if that is null or the cast throws.
     * It supplies the HTTP clients, URL parameters, login flags and local database used throughout
     * this class.
     */
    BaseValues baseValues;
    /**
     * Indefinite wait bar. advanceAfterDelay shows it while chips are still loading and dismisses
     * it once step leaves 0.
     */
    Snackbar snackbar;
    OnboardingPagerAdapter pagerAdapter;
    SignUpPagerAdapter signUpAdapter;
    /**
     * True only when the "signUp" argument is the exact string "true". It skips LoadHomeTask,
     * selects SignUpPagerAdapter and makes completeOnboarding just go back.
     */
    public boolean signUp = false;
    // 0 = chips still loading, 1 = chips loaded, 2 = loading failed
    int step = 0;
    /**
     * Category db names that the user has picked or already follows. It is a field, so it survives
     * each rebuild of page 1, and every add is guarded by contains, so a name appears at most
     * once.
     */
    ArrayList<String> selectedChips = new ArrayList<>();

    /**
     * The Fragment framework needs this empty public constructor to recreate the fragment.
     */
    public OnboardingSlideFragment() {
    }

    // total number of chips received, and how many the user has to pick
    int chipCount = 10, minSelected = 5;

    /**
     * Asks the server to follow or unfollow a category. Only when the reply text contains "true",
     * in any letter case, is the change mirrored in the local database through insertFollowing. A
     * failed request changes nothing locally and shows nothing; when offline, the user gets
     * createFollowRetryDialog instead. The caller updates selectedChips and the chip colours
     * before calling, so the screen never waits for or depends on the reply.
     */
    private void followCategory(final boolean follow, final String category, final String name) {
        try {
            String followParam = "&follow=true";
            if (!follow)
                followParam = "&follow=false";
            String url;
            // The two branches differ only in the followCat value. Example: follow false with
            // category "Thai food" gives the decoded base address, then
            // ?followCat=false&category=Thai+food&follow=false, then append_UrlParameters().
            // URLEncoder.encode turns the space into '+'.
            if (follow)
                url = new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", 0)) + "?followCat=true&category=" + URLEncoder.encode(category) + followParam + baseValues.append_UrlParameters();
            else
                url = new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", 0)) + "?followCat=false&category=" + URLEncoder.encode(category) + followParam + baseValues.append_UrlParameters();

            // Checked before sending, so a tap while offline opens the retry dialog instead of
            // failing silently.
            if (BaseValues.isOnline(getContext(), true)) {
                baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // Any reply that contains "true" anywhere counts as success. The
                            // database is opened writable just for this insert and closed right
                            // after it.
                            if (new String(responseBody).toLowerCase().contains("true")) {
                                baseValues.db_sqlite_operations_clearables.openWritable();
                                baseValues.db_sqlite_operations_clearables.insertFollowing(category, name, follow);
                                baseValues.db_sqlite_operations_clearables.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored: the chip keeps its new state on screen while no local
                    // follow record is written.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }

                    @Override
                    public void onRetry(int retryNo) {

                    }
                });
            } else
                createFollowRetryDialog(follow, category, name).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the chip list cannot be fetched because the device is offline. Retry checks the
     * connection again: still offline re-shows a fresh copy of this dialog, online starts a new
     * LoadHomeTask. Exit finishes the hosting activity. Cancelling the dialog forwards to the
     * activity's onBackPressed.
     */
    public AlertDialog createNoConnectionDialog() {
        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(tasty.asian.recipes.R.string.no_connection))
                .setMessage(getString(tasty.asian.recipes.R.string.no_internet))
                .setPositiveButton(getString(tasty.asian.recipes.R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            if (!BaseValues.isOnline(getActivity(), true))
                                createNoConnectionDialog().show();
                            else
                                new LoadHomeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.exit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    getActivity().finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .create();
    }

    /**
     * Offers the same buttons as createNoConnectionDialog, but Retry repeats followCategory with
     * the same arguments once the device is online. If it is still offline, this falls back to
     * createNoConnectionDialog, whose Retry reloads the chips rather than repeating the follow.
     */
    public AlertDialog createFollowRetryDialog(final boolean follow, final String category, final String name) {
        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(tasty.asian.recipes.R.string.no_connection))
                .setMessage(getString(tasty.asian.recipes.R.string.no_internet))
                .setPositiveButton(getString(tasty.asian.recipes.R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            if (!BaseValues.isOnline(getActivity(), true))
                                createNoConnectionDialog().show();
                            else
                                followCategory(follow, category, name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.exit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    getActivity().finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .create();
    }

    /**
     * Fetches the onboarding chip groups off the main thread and fills topChips, chipCount,
     * minSelected and step. It then rebuilds the pager pages on the main thread so page 1 shows
     * the chips.
     */
    public class LoadHomeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The request goes to the decoded base address with page=home and type=onboard,
                // plus the shared URL parameters. If append_UrlParameters throws, the request is
                // still sent without them.
                String baseUrl = new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0));
                String url = baseUrl + "?page=home&type=onboard";
                try {
                    url += baseValues.append_UrlParameters();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reset to 0 so that, during a retried load, advanceAfterDelay keeps waiting until
                // the handler below sets 1 or 2.
                step = 0;
                // The response handler writes topChips, chipCount, minSelected and step;
                // advanceAfterDelay and page 1 read them back.
                baseValues.get_syncObj().get(getActivity(), url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String jsonString = new String(responseBody);
                            JSONObject jsonObject = new JSONObject(jsonString);
                            // Expects
                            // {"home":{"topChips":[{"name":..,"children":[{"name":..,"category":..}]}]}}.
                            // A missing key or a body that is not JSON throws, and the outer catch
                            // sets step to 2.
                            JSONArray topChipsJsonArray = jsonObject.getJSONObject("home").getJSONArray("topChips");
                            // A fresh list replaces any earlier one, so a retried load does not
                            // duplicate the groups.
                            topChips = new ArrayList<>();
                            if (topChipsJsonArray != null) {
                                // chipCount is recounted from zero as the total number of child
                                // categories across all groups. For example, groups with 4, 5 and
                                // 6 children give 15.
                                chipCount = 0;
                                for (int t = 0; t < topChipsJsonArray.length(); t++) {
                                    CatList catList = new CatList();
                                    JSONObject chipObject = topChipsJsonArray.getJSONObject(t);
                                    // The group name serves as both its display name and its db
                                    // name.
                                    catList.setName(chipObject.getString("name"));
                                    catList.setDbName(chipObject.getString("name"));

                                    ArrayList<Category> catArrayList = new ArrayList<>();
                                    JSONArray childCatJsonArray = chipObject.getJSONArray("children");
                                    for (int c = 0; c < childCatJsonArray.length(); c++) {
                                        // A child missing "name" or "category" throws before it is
                                        // added. Only that child is skipped; its group and the
                                        // rest of the list are kept.
                                        try {
                                            Category category = new Category();
                                            category.setName(childCatJsonArray.getJSONObject(c).getString("name"));
                                            // The display text comes from "name". The identifier
                                            // used for following and stored in selectedChips comes
                                            // from "category".
                                            category.setDbname(childCatJsonArray.getJSONObject(c).getString("category"));
                                            catArrayList.add(category);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    catList.setChildCatArrayList(catArrayList);
                                    try {
                                        chipCount += catArrayList.size();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Groups are added even when all their children were skipped,
                                    // so the page may show a header with no chips under it.
                                    topChips.add(catList);
                                }
                                // An empty "topChips" array leaves nothing to choose, so it is
                                // treated like a failed load.
                                step = topChips.isEmpty() ? 2 : 1;
                            }
                            try {
                                // Fewer than 16 chips lowers the target from 5 to 3. For example,
                                // 15 chips give minSelected 3, while 16 or more keep 5. A parse
                                // that throws earlier skips this step and leaves minSelected
                                // unchanged.
                                if (chipCount < 16)
                                    minSelected = 3;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            // Any parse error stops advanceAfterDelay's waiting by taking the step
                            // 2 path, which skips the chip page.
                            step = 2;
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            // A failed request also sets step 2, so advanceAfterDelay completes
                            // onboarding straight to home instead of showing an empty chip page.
                            step = 2;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                pagerAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        try {
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        ((MainActivity) getActivity()).handleBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        try {
            // Reads the saved language from the SharedPreferences file named after the package,
            // defaulting to "en". Any other language is passed to MainActivity.setLocale before
            // the layout is inflated.
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String language = prefs.getString("lang", "en");
            Locale myLocale = new Locale(language);
            if (!language.equals("en"))
                MainActivity.setLocale(getActivity(), myLocale);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        return inflater.inflate(tasty.asian.recipes.R.layout.onboarding_viewpager, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            ((MainActivity) getActivity()).headerView.setVisibility(View.GONE);
            ((MainActivity) getActivity()).footerView.setVisibility(View.GONE);
            try {
                ((MainActivity) getActivity()).appBar.setExpanded(false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Has its own try so that configureScreen still runs when one of the calls above throws.
        try {
            ((MainActivity) getActivity()).configureScreen(true, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Null until LoadHomeTask parses a reply. Page 1 shows its progress wheel while this is null
     * or empty.
     */
    ArrayList<CatList> topChips = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            if (imageLoader == null)
                imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            try {
                // Built once here and anchored to MainActivity's rootLayout. If this fails,
                // snackbar stays null and advanceAfterDelay's show and dismiss calls fail inside
                // their own try blocks.
                snackbar = Snackbar.make(((MainActivity) getActivity()).rootLayout, tasty.asian.recipes.R.string.pls_wait_recomendations, Snackbar.LENGTH_INDEFINITE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The cast to MainActivity sits inside the try, so a failing cast also falls back
                // to a new BaseValues.
                baseValues = ((MainActivity) getActivity()).baseValues;
                if (baseValues == null)
                    baseValues = new BaseValues(getActivity(), null, null);
            } catch (Exception e) {
                baseValues = new BaseValues(getActivity(), null, null);
            }
            try {
                // An 800 ms fade-in; resetViewBeforeLoading clears any earlier image from a
                // recycled view before the new one arrives.
                displayOptions = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true).cacheInMemory(true)
                        .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                        .resetViewBeforeLoading(true).build();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The argument is read as a String, so only the exact text "true" enables sign-up
                // mode. Missing arguments throw inside this try and leave signUp false.
                if (getArguments().containsKey("signUp")) {
                    if (getArguments().getString("signUp") != null && getArguments().getString("signUp").equals("true"))
                        signUp = true;
                }
            } catch (Exception e) {
            }

            // Chips are fetched only in onboarding mode. When offline, the no-connection dialog
            // offers to retry the fetch.
            if (!signUp) {
                try {
                    if (BaseValues.isOnline(getContext(), true))
                        new LoadHomeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        createNoConnectionDialog().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Created in both modes, because sign-up mode falls back to it if
                // SignUpPagerAdapter cannot be set up.
                pagerAdapter = new OnboardingPagerAdapter(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                BaseValues.logAnalytics("On boarding", "On boarding page shown", BaseValues.selected_language, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewPager = (CustomViewPager) view.findViewById(tasty.asian.recipes.R.id.viewpager);
            if (!signUp) {
                // Attached only after the helpers above are ready, since attaching lets the pager
                // start building pages.
                viewPager.setAdapter(pagerAdapter);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(final int position) {
                        // The first visit to the sign-in page, position 2, while logged out shows
                        // MainActivity's login prompt. loginPrompted prevents repeats on later
                        // visits.
                        if (position == 2) {
                            try {
                                if (!loginPrompted && !BaseValues.logged_in) {
                                    ((MainActivity) getActivity()).showLoginPrompt();
                                    loginPrompted = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            } else {
                try {
                    signUpAdapter = new SignUpPagerAdapter(getContext());
                    // Sign-up mode shows only the one sign-in page; its page change listener does
                    // nothing.
                    viewPager.setAdapter(signUpAdapter);
                    // singup page change listener
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrolled(int position, float positionOffset,
                                                   int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(final int position) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the sign-up adapter cannot be set up, the pager shows the three
                    // onboarding pages instead.
                    viewPager.setAdapter(pagerAdapter);
                }
            }

            try {
                // Paging is switched off on the custom pager. In this class, pages change through
                // setCurrentItem in advanceAfterDelay and in the continue button's timer.
                viewPager.setPagingEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the flow. In sign-up mode, both openHome values simply go back. Otherwise, openHome
     * false first asks through a skip dialog while true proceeds at once. Proceeding stores
     * "onboarding" = true in BaseValues.prefs, finishes the activity and starts MainActivity with
     * target "none". showAnalytics gates the completion events only on the direct path; the skip
     * dialog always logs "completed" and "signup skipped".
     */
    public void completeOnboarding(boolean openHome, boolean showAnalytics) {
        try {
            // The sign-up page is refreshed before anything else, even when the method then just
            // goes back.
            refreshSignUpAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!openHome) {
                if (signUp)
                    getActivity().onBackPressed();
                else
                    new AlertDialog.Builder(getContext())
                            .setMessage(tasty.asian.recipes.R.string.skip_signup)
                            .setPositiveButton(tasty.asian.recipes.R.string.skip, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        // The flag is saved before the activity is finished and
                                        // MainActivity is started again.
                                        BaseValues.prefs.edit().putBoolean("onboarding", true).apply();
                                        Intent mainIntent = new Intent(getActivity(),
                                                MainActivity.class);
                                        // NEW_TASK with CLEAR_TOP starts MainActivity with any
                                        // copy above it in the task cleared. The "none" target is
                                        // passed along as an extra.
                                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mainIntent.putExtra("target", "none");
                                        getActivity().finish();
                                        startActivity(mainIntent);
                                        try {
                                            BaseValues.logAnalytics("On boarding", "completed", BaseValues.selected_language, false);
                                            BaseValues.logAnalytics("On boarding", "signup skipped", BaseValues.selected_language, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton(tasty.asian.recipes.R.string.signup2, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The sign-up button only closes the dialog and leaves the
                                    // user on the sign-in page.
                                    dialog.cancel();
                                }
                            }).show();
            } else {
                if (signUp)
                    getActivity().onBackPressed();
                else {
                    // Same restart as the skip path, but without a confirmation dialog.
                    BaseValues.prefs.edit().putBoolean("onboarding", true).apply();
                    Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.putExtra("target", "none");
                    getActivity().finish();
                    startActivity(mainIntent);
                    try {
                        // Page-level callers pass true; advanceAfterDelay's failed-load path
                        // passes false, so that path logs no completion events.
                        if (showAnalytics) {
                            BaseValues.logAnalytics("On boarding", "completed", BaseValues.selected_language, false);
                            BaseValues.logAnalytics("On boarding", "signup completed", BaseValues.selected_language, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * In sign-up mode, rebuilds the single sign-in page (getItemPosition is POSITION_NONE) so its
     * cards reflect baseValues' current login flags. In onboarding mode it does nothing.
     */
    public void refreshSignUpAdapter() {
        try {
            if (signUp)
                signUpAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by the intro page's button. After 500 ms it reads step: 1 dismisses the wait bar and
     * moves to the chip page; 2 dismisses it and calls completeOnboarding(true, false); 0 shows
     * the wait bar and schedules itself again. For example, a load taking 1.2 s sees step 0 at 0.5
     * s and 1.0 s and moves on at 1.5 s. Each click starts its own timer chain.
     */
    void advanceAfterDelay() {
        try {
            // Interval and length are both 500 ms, so onTick does no work and only onFinish
            // matters.
            new CountDownTimer(500, 500) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    try {
                        if (step == 1) {
                            try {
                                snackbar.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Page 1 is the chip page; it was already rebuilt with the chips
                                // when LoadHomeTask's onPostExecute notified the adapter.
                                viewPager.setCurrentItem(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseValues.logAnalytics("On boarding", "get started clicked", BaseValues.selected_language, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (step == 2) {
                            try {
                                snackbar.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            completeOnboarding(true, false);
                        } else if (step == 0) {
                            try {
                                snackbar.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Keeps polling with no upper limit for as long as step stays 0.
                            advanceAfterDelay();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the three onboarding pages on demand. Each page's view is also its key object, which
     * is why isViewFromObject compares identity. Returning POSITION_NONE from getItemPosition
     * makes every notifyDataSetChanged rebuild all pages, which is how page 1 picks up the chips
     * after LoadHomeTask.
     */
    private class OnboardingPagerAdapter extends PagerAdapter {

        private Context context;

        public OnboardingPagerAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            // Fixed pages: 0 is the intro, 1 the chip picker, 2 the sign-in page.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup layout = null;
            Exception ex = null;
            switch (position) {
                case 0:
                    try {
                        layout = (ViewGroup) LayoutInflater.from(context).inflate(tasty.asian.recipes.R.layout.onbarding_layout0, container, false);
                        // Added right after inflating, so the page stays in the container even if
                        // wiring it up fails later.
                        container.addView(layout);

                        try {
                            // The intro image URL is the decoded base address with onboarding=home
                            // and the shared URL parameters; the image loads asynchronously into
                            // largeImg.
                            imageLoader.displayImage(new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", 0)) + "?onboarding=home" + baseValues.append_UrlParameters(),
                                    (ImageView) layout.findViewById(tasty.asian.recipes.R.id.largeImg), displayOptions);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            TextView our_newTxt = (TextView) layout.findViewById(tasty.asian.recipes.R.id.our_newTxt);
                            TextView cookbooktxt = (TextView) layout.findViewById(tasty.asian.recipes.R.id.cookbooktxt);
                            TextView textSmall1 = (TextView) layout.findViewById(tasty.asian.recipes.R.id.textSmall1);
                            TextView textSmall11 = (TextView) layout.findViewById(tasty.asian.recipes.R.id.textSmall11);
                            TextView textSmall12 = (TextView) layout.findViewById(tasty.asian.recipes.R.id.textSmall12);
                            TextView textSmall2 = (TextView) layout.findViewById(tasty.asian.recipes.R.id.textSmall2);

                            // The title text is replaced with the app name unless the package name
                            // equals the one in this check.
                            if (!getContext().getPackageName().equals("com.garrivia.cookbook")) {
                                cookbooktxt.setText(getContext().getString(R.string.app_name));
                            }

                            textSmall1.setPaintFlags(textSmall12.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            // Underlines both link texts, keeping their other paint flags.
                            textSmall12.setPaintFlags(textSmall12.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                            textSmall1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        String title = getString(tasty.asian.recipes.R.string.termsofuse);
                                        ((MainActivity) getActivity()).openWebView("http://app-site.example/openurl/http://app-site.example/terms.php" + baseValues.getUrlParameters(), title, false, NavHostFragment.findNavController(OnboardingSlideFragment.this));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        BaseValues.logAnalytics("On boarding", "terms of use clicked", BaseValues.selected_language, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            textSmall12.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        String title = getString(tasty.asian.recipes.R.string.privacy_policy);
                                        ((MainActivity) getActivity()).openWebView("http://app-site.example/openurl/http://app-site.example/privacy.php" + baseValues.getUrlParameters(), title, false, NavHostFragment.findNavController(OnboardingSlideFragment.this));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        BaseValues.logAnalytics("On boarding", "privacy policy clicked", BaseValues.selected_language, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            TextView cattitletext = (TextView) layout.findViewById(tasty.asian.recipes.R.id.cattitletext1);
                            CardView singleButtonCard = (CardView) layout.findViewById(tasty.asian.recipes.R.id.cardSingleList);
                            singleButtonCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // Leaving the intro page waits for the chip load through
                                        // advanceAfterDelay instead of moving at once.
                                        advanceAfterDelay();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        ex = e;
                    }
                    break;
                case 1: {
                    try {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        layout = (ViewGroup) inflater.inflate(tasty.asian.recipes.R.layout.onbarding_layout1, container, false);
                        // Declared final because the chip click listeners below capture them.
                        final ScrollView scrollViewChips = (ScrollView) layout.findViewById(tasty.asian.recipes.R.id.scrollViewChips);
                        final LinearLayout containerWrapper = (LinearLayout) layout.findViewById(tasty.asian.recipes.R.id.banner_rel_main);
                        final LinearLayout singleListLayout = (LinearLayout) layout.findViewById(tasty.asian.recipes.R.id.linSingleList);
                        // The view is added before the chips are built, so a failure while
                        // building them still leaves a visible page.
                        container.addView(layout);

                        try {
                            TextView our_newTxt = (TextView) layout.findViewById(tasty.asian.recipes.R.id.our_newTxt);
                            final TextView cattitletext = (TextView) layout.findViewById(tasty.asian.recipes.R.id.cattitletext1);
                            final TextView subheader = (TextView) layout.findViewById(tasty.asian.recipes.R.id.subheader1);
                            TextView subheadNew = (TextView) layout.findViewById(tasty.asian.recipes.R.id.subheadNew);
                            CardView continueButtonCard = (CardView) layout.findViewById(tasty.asian.recipes.R.id.cardSingleList);

                            continueButtonCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // For example, minSelected 5 with 3 picked gives needed 2
                                        // and a toast asking for 2 more. Zero or a negative value
                                        // means enough chips are picked.
                                        int needed = minSelected - selectedChips.size();
                                        if (needed <= 0) {
                                            new CountDownTimer(500, 500) {
                                                public void onTick(long millisUntilFinished) {
                                                }

                                                public void onFinish() {
                                                    if (!BaseValues.logged_in) {
                                                        try {
                                                            // Logged-out users go on to the sign-in page;
                                                            // already logged-in users finish onboarding
                                                            // directly, with analytics.
                                                            viewPager.setCurrentItem(2);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            BaseValues.logAnalytics("On boarding", "next clicked", BaseValues.selected_language, false);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        try {
                                                            completeOnboarding(true, true);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }.start();
                                        } else
                                            Toast.makeText(getContext(), getString(tasty.asian.recipes.R.string.please_sel) + " " + needed + " " + getString(tasty.asian.recipes.R.string.more_txt), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            if (topChips != null && topChips.size() > 0) {
                                for (int x = 0; x < topChips.size(); x++) {
                                    try {
                                        // Builds one wrapper per group, with the group name as its
                                        // header and one chip per child category in its
                                        // FlexboxLayout. A failing group is skipped without
                                        // stopping the others.
                                        ViewGroup wrapperLayout = (ViewGroup) inflater.inflate(tasty.asian.recipes.R.layout.onboard_topchip_wrap_view, layout, false);
                                        CatList currentList = topChips.get(x);
                                        try {
                                            TextView our_newTxt2 = (TextView) wrapperLayout.findViewById(tasty.asian.recipes.R.id.our_newTxt);
                                            our_newTxt2.setText(currentList.getName());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        FlexboxLayout flexboxLayout = (FlexboxLayout) wrapperLayout.findViewById(tasty.asian.recipes.R.id.flexibox);

                                        for (int c = 0; c < currentList.getChildCatArrayList().size(); c++) {
                                            final Category category = currentList.getChildCatArrayList().get(c);
                                            ViewGroup subHeadingView = (ViewGroup) inflater.inflate(tasty.asian.recipes.R.layout.onboard_topchip_new_chips, flexboxLayout, false);

                                            final TextView chipText = (TextView) subHeadingView.findViewById(tasty.asian.recipes.R.id.topchiptext);
                                            chipText.setText(category.getName());

                                            try {
                                                // Categories the local database already lists as
                                                // followed count as selected. A rebuilt page or a
                                                // return visit therefore shows them highlighted, and
                                                // they count toward minSelected.
                                                if (!selectedChips.contains(category.getDbname())) {
                                                    if (baseValues.db_sqlite_operations_clearables.isFollowing(category.getDbname()))
                                                        selectedChips.add(category.getDbname());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            if (selectedChips.contains(category.getDbname())) {
                                                // A selected chip gets the highlight background and
                                                // white text. Unselected chips keep the colours from
                                                // their layout until a deselect sets them
                                                // explicitly.
                                                chipText.setBackgroundColor(Color.parseColor("#FD525A"));
                                                chipText.setTextColor(Color.parseColor("#FFFFFF"));
                                            }

                                            CardView cardView = (CardView) subHeadingView.findViewById(tasty.asian.recipes.R.id.topchipview);
                                            // The card behind every chip gets the same grey,
                                            // whatever its selection state.
                                            cardView.setCardBackgroundColor(Color.parseColor("#e4e4e4"));

                                            subHeadingView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try {
                                                        // A tap toggles the chip. Selecting adds it,
                                                        // highlights it and follows the category; tapping a
                                                        // selected chip removes it, restores the grey look
                                                        // and unfollows it.
                                                        if (!selectedChips.contains(category.getDbname())) {
                                                            selectedChips.add(category.getDbname());
                                                            chipText.setBackgroundColor(Color.parseColor("#FD525A"));
                                                            chipText.setTextColor(Color.parseColor("#FFFFFF"));
                                                            followCategory(true, category.getDbname(), category.getName());
                                                            try {
                                                                BaseValues.logAnalytics("On boarding", "top chip selected", BaseValues.selected_language, false);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            try {
                                                                // On phones, the first selection scrolls the chip
                                                                // list down by the height of linSingleList.
                                                                if (selectedChips.size() == 1 && BaseValues.isPhone) {
                                                                    scrollViewChips.smoothScrollBy(0, singleListLayout.getHeight());
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else {
                                                            selectedChips.remove(category.getDbname());
                                                            chipText.setBackgroundColor(Color.parseColor("#DDDDDD"));
                                                            chipText.setTextColor(Color.parseColor("#5A5A5A"));
                                                            // Unfollowing is also sent to the server, and the
                                                            // local record is updated only when the server
                                                            // confirms.
                                                            followCategory(false, category.getDbname(), category.getName());
                                                            try {
                                                                BaseValues.logAnalytics("On boarding", "top chip removed", BaseValues.selected_language, false);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        // For example, with minSelected 3: 0 picked asks for
                                                        // at least 3, 1 picked asks for 2 more, and 3 or
                                                        // more clears the text and highlights the title. The
                                                        // last branch covers every count from 1 to
                                                        // minSelected-1.
                                                        int needed = minSelected - selectedChips.size();
                                                        if (selectedChips.size() == 0) {
                                                            subheader.setText(getString(tasty.asian.recipes.R.string.select_atleast) + " " + minSelected + " " + getString(tasty.asian.recipes.R.string.collections_from_above));
                                                            cattitletext.setBackgroundColor(Color.parseColor("#999999"));
                                                        } else if (selectedChips.size() > (minSelected - 1)) {
                                                            subheader.setText("");
                                                            cattitletext.setBackgroundColor(Color.parseColor("#FD525A"));
                                                        } else if (needed > 0) {
                                                            subheader.setText(getString(tasty.asian.recipes.R.string.please_sel) + " " + needed + " " + getString(tasty.asian.recipes.R.string.more_txt));
                                                            cattitletext.setBackgroundColor(Color.parseColor("#999999"));
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            flexboxLayout.addView(subHeadingView);
                                        }
                                        // The group is added to the page only after all its chips
                                        // are built.
                                        containerWrapper.addView(wrapperLayout);

                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }
                            // Set after the chips, so the categories already followed count.
                            // Example: with minSelected 5 and 2 chips chosen, needed is 3 and the
                            // text reads "please select 3 more".
                            int needed = minSelected - selectedChips.size();
                            if (selectedChips.size() == 0) {
                                subheader.setText(getString(tasty.asian.recipes.R.string.select_atleast) + " " + minSelected + " " + getString(tasty.asian.recipes.R.string.collections_from_above));
                                cattitletext.setBackgroundColor(Color.parseColor("#999999"));
                            } else if (selectedChips.size() > (minSelected - 1)) {
                                subheader.setText("");
                                cattitletext.setBackgroundColor(Color.parseColor("#FD525A"));
                            } else if (needed > 0) {
                                subheader.setText(getString(tasty.asian.recipes.R.string.please_sel) + " " + needed + " " + getString(tasty.asian.recipes.R.string.more_txt));
                                cattitletext.setBackgroundColor(Color.parseColor("#999999"));
                            }
                            try {
                                ProgressWheel progress_wheel = (ProgressWheel) layout.findViewById(tasty.asian.recipes.R.id.progress_wheel);
                                // The wheel stays visible until a rebuild finds chips, which
                                // covers both a pending load and an empty list.
                                if (topChips != null && topChips.size() > 0) {
                                    progress_wheel.setVisibility(View.INVISIBLE);
                                } else {
                                    progress_wheel.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        ex = e;
                    }
                }
                break;

                case 2:
                    try {
                        layout = (ViewGroup) LayoutInflater.from(context).inflate(tasty.asian.recipes.R.layout.onbarding_layout2, container, false);
                        container.addView(layout);

                        try {
                            // The sign-in page image uses onboarding=signup with the same decoded
                            // base address and shared parameters.
                            imageLoader.displayImage(new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", 0)) + "?onboarding=signup" + baseValues.append_UrlParameters(),
                                    (ImageView) layout.findViewById(tasty.asian.recipes.R.id.largeImg), displayOptions);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            TextView our_newTxt = (TextView) layout.findViewById(tasty.asian.recipes.R.id.our_newTxt);
                            TextView cookbooktxt = (TextView) layout.findViewById(tasty.asian.recipes.R.id.cookbooktxt);
                            TextView textSmall1 = (TextView) layout.findViewById(tasty.asian.recipes.R.id.textSmall1);
                            TextView textSmall11 = (TextView) layout.findViewById(tasty.asian.recipes.R.id.textSmall11);
                            TextView textSmall12 = (TextView) layout.findViewById(tasty.asian.recipes.R.id.textSmall12);
                            TextView textSmall2 = (TextView) layout.findViewById(tasty.asian.recipes.R.id.textSmall2);
                            textSmall2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // Outside sign-up mode, openHome false opens the skip
                                        // confirmation dialog instead of leaving at once.
                                        completeOnboarding(false, true);
                                        BaseValues.logAnalytics("On boarding", "skip clicked", BaseValues.selected_language, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            TextView fbTxt = (TextView) layout.findViewById(tasty.asian.recipes.R.id.fbTxt);
                            CardView facebookCard = (CardView) layout.findViewById(tasty.asian.recipes.R.id.cardFacebook);
                            try {
                                final LoginButton loginButton = (LoginButton) layout.findViewById(tasty.asian.recipes.R.id.authButton);
                                try {
                                    loginButton.setReadPermissions("email");
                                    loginButton.setReadPermissions("user_friends");
                                    loginButton.setReadPermissions("public_profile");
                                    loginButton.setReadPermissions("user_birthday");
                                    loginButton.setReadPermissions("user_location");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The list form gives the login button all five read permissions
                                // at once.
                                loginButton.setReadPermissions(Arrays.asList(
                                        "public_profile", "user_friends", "email", "user_location", "user_birthday"));
                                facebookCard.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // The card forwards the tap to the login button, which
                                            // starts the login flow with the permissions set
                                            // above.
                                            loginButton.performClick();
                                            try {
                                                BaseValues.logAnalytics("On boarding", "fb signin clicked", BaseValues.selected_language, false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            TextView googleTxt = (TextView) layout.findViewById(tasty.asian.recipes.R.id.googleTxt);
                            CardView googleButtonCard = (CardView) layout.findViewById(tasty.asian.recipes.R.id.cardGoogle);
                            googleButtonCard.performClick();
                            googleButtonCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        ((MainActivity) getActivity()).signInWithGoogle();
                                        try {
                                            BaseValues.logAnalytics("On boarding", "google sign in clicked", BaseValues.selected_language, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        ex = e;
                    }
                    break;
            }
            // An inflation error is printed once here. For a position outside 0 to 2, layout stays
            // null.
            if (ex != null)
                ex.printStackTrace();
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the exact view that instantiateItem returned for this page.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * The single sign-in page used in sign-up mode. Every refreshSignUpAdapter call rebuilds it,
     * and each build rereads baseValues' Google and Facebook login flags to decide which card
     * shows and whether tapping it signs in or out.
     */
    private class SignUpPagerAdapter extends PagerAdapter {
        private Context context;

        public SignUpPagerAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup layout = null;

            switch (position) {
                case 0:
                    Exception ex = null;
                    try {
                        try {
                            // This pager has no page change to listen to, so the login prompt is
                            // shown when the page is built. loginPrompted still limits it to once.
                            if (!loginPrompted && !BaseValues.logged_in) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).showLoginPrompt();
                                loginPrompted = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Uses a different sign-in layout from page 2 of the onboarding pager.
                        layout = (ViewGroup) LayoutInflater.from(context).inflate(tasty.asian.recipes.R.layout.new_onbarding_layout2, container, false);
                        container.addView(layout);

                        try {
                            // The same signup image URL as the onboarding pager's sign-in page.
                            imageLoader.displayImage(new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", 0)) + "?onboarding=signup" + baseValues.append_UrlParameters(),
                                    (ImageView) layout.findViewById(tasty.asian.recipes.R.id.largeImg), displayOptions);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            TextView our_newTxt = (TextView) layout.findViewById(tasty.asian.recipes.R.id.our_newTxt);
                            TextView cookbooktxt = (TextView) layout.findViewById(tasty.asian.recipes.R.id.cookbooktxt);
                            TextView textSmall1 = (TextView) layout.findViewById(tasty.asian.recipes.R.id.textSmall1);
                            TextView textSmall11 = (TextView) layout.findViewById(tasty.asian.recipes.R.id.textSmall11);
                            TextView textSmall12 = (TextView) layout.findViewById(tasty.asian.recipes.R.id.textSmall12);
                            TextView textSmall2 = (TextView) layout.findViewById(tasty.asian.recipes.R.id.textSmall2);
                            textSmall2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // In sign-up mode, completeOnboarding simply goes back,
                                        // whatever openHome is.
                                        completeOnboarding(false, true);
                                        BaseValues.logAnalytics("Sign in page", "skip clicked", BaseValues.selected_language, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        TextView fbTxt = (TextView) layout.findViewById(tasty.asian.recipes.R.id.fbTxt);
                        CardView facebookCard = (CardView) layout.findViewById(tasty.asian.recipes.R.id.cardFacebook);
                        // The Facebook card starts hidden, and every branch below keeps it hidden;
                        // the login button behind it is still configured.
                        facebookCard.setVisibility(View.GONE);
                        try {
                            final LoginButton loginButton = (LoginButton) layout.findViewById(tasty.asian.recipes.R.id.authButton);
                            try {
                                loginButton.setReadPermissions("email");
                                loginButton.setReadPermissions("user_friends");
                                loginButton.setReadPermissions("public_profile");
                                loginButton.setReadPermissions("user_birthday");
                                loginButton.setReadPermissions("user_location");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            loginButton.setReadPermissions(Arrays.asList(
                                    "public_profile", "user_friends", "email", "user_location", "user_birthday"));

                            facebookCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        loginButton.performClick();
                                        try {
                                            BaseValues.logAnalytics("Sign in page", "fb signin clicked", BaseValues.selected_language, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        TextView googleTxt = (TextView) layout.findViewById(tasty.asian.recipes.R.id.googleTxt);
                        CardView googleButtonCard = (CardView) layout.findViewById(tasty.asian.recipes.R.id.cardGoogle);
                        try {
                            googleButtonCard.performClick();
                            googleButtonCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // The same card signs in when Google is logged out and
                                        // signs out when it is logged in.
                                        if (!baseValues.google_logged_in)
                                            ((MainActivity) getActivity()).signInWithGoogle();
                                        else
                                            ((MainActivity) getActivity()).signOutGoogle();

                                        try {
                                            BaseValues.logAnalytics("Sign in page", "google sign in clicked", BaseValues.selected_language, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Facebook takes precedence. If it is logged in, the Google card becomes
                        // invisible but keeps its space, and the Facebook text gets the logout
                        // string. If only Google is logged in, its card shows with that logout
                        // string. If neither is, the Google card shows with its default text.
                        if (baseValues.google_logged_in || baseValues.fb_logged_in) {
                            if (baseValues.fb_logged_in) {
                                facebookCard.setVisibility(View.GONE);
                                googleButtonCard.setVisibility(View.INVISIBLE);
                                fbTxt.setText(tasty.asian.recipes.R.string.logout_fb);
                            } else if (baseValues.google_logged_in) {
                                facebookCard.setVisibility(View.GONE);
                                googleButtonCard.setVisibility(View.VISIBLE);
                                googleTxt.setText(tasty.asian.recipes.R.string.logout_fb);
                            }
                        } else {
                            facebookCard.setVisibility(View.GONE);
                            googleButtonCard.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        ex = e;
                    }

                    if (ex != null)
                        ex.printStackTrace();
                    break;
            }
            // getCount is 1, so only position 0 is requested; any other position returns null.
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the single page's view when the pager drops or rebuilds it.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
