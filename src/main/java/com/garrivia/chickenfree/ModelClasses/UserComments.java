/*
 * Keeps a recipe's comments as two parallel lists of names and texts, which always stay the same
 * length and are filled by index, plus the total count as a string. Reads outside the filled range
 * return null.
 */
package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The comments loaded for a recipe: the total count the server reports and the loaded comments
 * (user name and text) by index.
 */
public class UserComments implements Serializable {

    private String total_count;
    private final ArrayList<String> userNames = new ArrayList<>();
    private final ArrayList<String> userValues = new ArrayList<>();

    public UserComments() {
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    /**
     * Pads both lists with nulls up to index, so setting index 3 on empty lists leaves slots 0 to
     * 2 null. A negative index skips the loop and then throws from set.
     */
    public void setUserComment(String name, String value, int index) {
        while (userNames.size() <= index) {
            userNames.add(null);
            userValues.add(null);
        }
        userNames.set(index, name);
        userValues.set(index, value);
    }

    public String getUserName(int index) {
        if (index < 0 || index >= userNames.size())
            return null;
        return userNames.get(index);
    }

    public String getUserValue(int index) {
        if (index < 0 || index >= userValues.size())
            return null;
        return userValues.get(index);
    }
}
