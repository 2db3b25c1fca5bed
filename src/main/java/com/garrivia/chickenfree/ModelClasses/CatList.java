/*
 * Serializable holder for a named group of categories, with a separately set dbName. The child
 * list starts empty, so getChildCatArrayList returns a list until a caller sets one that is null.
 */
package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of categories shown together on the onboarding page (one "top chip" group).
 */
public class CatList implements Serializable {

    private String name;
    private String dbName;
    private ArrayList<Category> childCatArrayList = new ArrayList<>();

    public CatList() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public ArrayList<Category> getChildCatArrayList() {
        return childCatArrayList;
    }

    public void setChildCatArrayList(ArrayList<Category> childCatArrayList) {
        this.childCatArrayList = childCatArrayList;
    }
}
