/*
 * Inflates activity_stories and puts the "dietData" intent extra into its text view; a missing
 * extra gives null, which the TextView shows as empty.
 */
package com.garrivia.chickenfree.Blogs.stories;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import tasty.asian.recipes.R;

/**
 * Shows the story handed over in the "dietData" extra.
 */
public class StoriesActivity extends AppCompatActivity {

    public TextView storyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories);

        storyText = (TextView) findViewById(R.id.stories_text);
        storyText.setText(getIntent().getStringExtra("dietData"));
    }
}
