package com.garrivia.chickenfree.aicalorie;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tasty.asian.recipes.R;

/**
 * The calorie counter screen: its title and a short text.
 */
public class AiCalorieActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_calorie);
        setTitle(R.string.ai_calorie_title);
    }
}
