/*
 * Builds the search bar from the main_search_bar layout and wires its mic view to a
 * speech-recognition request started through the hosting activity. The answer comes back later,
 * when MainActivity's onActivityResult passes it to handleVoiceResult. That method recognises its
 * own request by VOICE_SEARCH_REQUEST and hands the first recognised phrase to
 * MainActivity.openLink as a search. Every step catches and prints its exceptions, so a missing
 * view, a wrong host or a missing recogniser never breaks the screen.
 */
package com.garrivia.chickenfree.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garrivia.chickenfree.Activities.MainActivity;

import java.util.ArrayList;

import tasty.asian.recipes.R;

/**
 * The search bar in MainActivity's header. Its mic (search_imageView_mic) starts voice
 * recognition; the recognised words open the search page through MainActivity.openLink.
 */
public class SearchBar extends LinearLayout implements View.OnClickListener {

    /**
     * Request code that ties the recogniser's answer back to this bar; handleVoiceResult ignores
     * any other code.
     */
    public static final int VOICE_SEARCH_REQUEST = 4711;

    public SearchBar(Context context) {
        super(context);
        init(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and
        // findViewById below can reach the mic.
        LayoutInflater.from(context).inflate(R.layout.main_search_bar, this, true);
        // If the layout has no mic view, the resulting exception is only printed and the bar is
        // still built.
        try {
            findViewById(R.id.search_imageView_mic).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view != null && view.getId() == R.id.search_imageView_mic)
                startVoiceSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getContext() must be an Activity for the cast below; if it is not, the exception is caught
     * and printed like any other and nothing starts.
     */
    private void startVoiceSearch() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getContext().getString(R.string.main_voice_prompt));
            ((Activity) getContext()).startActivityForResult(intent, VOICE_SEARCH_REQUEST);
        } catch (Exception e) {
            // no speech recogniser on this device
            e.printStackTrace();
        }
    }

    /**
     * Takes the recogniser's answer from MainActivity.onActivityResult. The first result opens
     * the search page, e.g. "chicken curry" opens https://recipeapp.example/search/chicken%20curry.
     * Returns true when the request code was the voice search's.
     */
    public boolean handleVoiceResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is left for the caller to handle.
        if (requestCode != VOICE_SEARCH_REQUEST)
            return false;
        try {
            // A cancelled or failed recognition falls through and still returns true, because the
            // request was this bar's.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (results != null && results.size() > 0) {
                    // Only the top-ranked phrase is used; the other results are ignored.
                    String words = results.get(0);
                    MainActivity mainActivity = (MainActivity) getContext();
                    // The cast needs the bar to sit in MainActivity; the phrase is percent-encoded
                    // and appended to the search_url string, and the raw words go as the second
                    // argument.
                    mainActivity.openLink(getContext().getString(R.string.search_url) + Uri.encode(words), words, false, mainActivity.navController);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
