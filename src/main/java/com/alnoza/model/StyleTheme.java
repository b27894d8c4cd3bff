/*
 * Holds a theme's name, premium flag, thumbnail and image URLs, id, featured flag and list of
 * StyleOption entries. The constructor sets all seven values once and there are no setters;
 * getters expose the name, premium flag, both URLs and the style list as stored.
 */
package com.alnoza.model;

import java.util.List;

import com.alnoza.stylebaby.model.StyleOption;

public class StyleTheme  {
    String name;
    boolean premium;
    String thumbnail;
    String imageUrl;
    Long id;

    public StyleTheme(String name, boolean premium, String thumbnail, String imageUrl, Long id, boolean featured, List<StyleOption> styles) {
        this.name = name;
        this.premium = premium;
        this.thumbnail = thumbnail;
        this.imageUrl = imageUrl;
        this.id = id;
        this.featured = featured;
        this.styles = styles;
    }

    boolean featured;
    List<StyleOption> styles;

    public List<StyleOption> getStyles() {
        return styles;
    }

    public String getName() {
        return name;
    }

    public boolean isPremium() {
        return premium;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
