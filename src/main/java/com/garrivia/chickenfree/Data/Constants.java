package com.garrivia.chickenfree.Data;

import java.util.regex.Pattern;

/**
 * Constants shared by the screens.
 */
public class Constants {

    /** Splits an app link ".../storyName/<story>" so that piece [1] is the story part. */
    public static final Pattern stories_pattern = Pattern.compile("/storyName/?");
}
