package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;

/**
 * A user's recipe collection. The image is a url (or a drawable name); getImgResource is the
 * drawable used when neither loads (0 = none).
 */
public class Collection implements Serializable {

    private String name;
    private String imgUrl;
    private int imgResource;

    public Collection() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getImgResource() {
        return imgResource;
    }
}
