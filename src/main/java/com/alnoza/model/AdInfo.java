/*
 * Mutable holder for one ad entry: icon, title, subtitle and link strings plus a visible flag.
 * Each setter stores its argument unchecked; the strings stay null and visible stays false until
 * set.
 */
package com.alnoza.model;

public class AdInfo {
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {

        return visible;
    }

    public String getIcon() {

        return icon;
    }

    String icon;
    String title;
    String subtitle;
    String link;
    boolean visible;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {

        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }


}
