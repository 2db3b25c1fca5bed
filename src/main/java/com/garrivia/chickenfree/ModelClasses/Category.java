package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;

/**
 * A recipe category: its display name, the name the server and the links use (dbname) and an
 * image url.
 */
public class Category implements Serializable {

    private String name;
    private String dbname;
    private String imgUrl;

    public Category() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDbname() {
        return dbname;
    }

    public void setDbname(String dbname) {
        this.dbname = dbname;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
