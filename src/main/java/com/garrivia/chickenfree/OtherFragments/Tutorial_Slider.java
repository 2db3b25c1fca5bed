/*
 * Shows a titled screen whose ViewPager has one page per string resource in PAGES, each page an
 * inflated TextView, and a done control that finishes the activity. The adapter creates and
 * removes page views as the pager asks, and it uses each view itself as the page key.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import tasty.asian.recipes.R;

/**
 * The fork tutorial: its pages in a ViewPager and a Done button that closes it. An Activity,
 * although it sits in the fragments package.
 */
public class Tutorial_Slider extends AppCompatActivity {

    /**
     * Page order and count come only from this array, so adding an id adds a page.
     */
    public static final int[] PAGES = {R.string.tutorial_slider_page1, R.string.tutorial_slider_page2, R.string.tutorial_slider_page3};

    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_slider);
        setTitle(R.string.tutorial_slider_title);

        viewPager = (ViewPager) findViewById(R.id.tutorial_slider_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the view itself as the key, so an identity check is
                // enough to match a view to its page.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The page layout's root must be a TextView or this cast throws. attachToRoot is
                // false because the view is added by hand two lines down.
                TextView page = (TextView) LayoutInflater.from(Tutorial_Slider.this).inflate(R.layout.activity_tutorial_slider_page, container, false);
                page.setText(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Undoes the addView from instantiateItem when the pager drops a page that has
                // left its offscreen range.
                container.removeView((View) object);
            }
        });

        findViewById(R.id.tutorial_slider_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
