/*
 * Holds one app of the app list as four text fields, each read and written through a getter and
 * setter pair that does no checking.
 */
package com.tortetor.database;

/**
 * One app of the app list: name, description, store link and image URL.
 */
public class AppIntro {
    /**
     * All four fields stay null until their setters run.
     */
    private String name;
    private String description;
    private String link;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
