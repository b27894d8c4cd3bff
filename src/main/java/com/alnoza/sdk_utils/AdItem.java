/*
 * Keeps the nine strings of one ad entry unchanged. Every field is final and set once by the
 * constructor, and only the image URL can be read back.
 */
package com.alnoza.sdk_utils;

/**
 * One house ad of the ad list, with its nine values as the list gives them.
 */
public class AdItem {
    private final String name;
    private final String packageName;
    private final String icon;
    private final String imageUrl;
    private final String url;
    private final String status;
    private final String extra1;
    private final String extra2;
    private final String extra3;

    /**
     * Values are stored in the order given, and none is checked, so any of them may be null.
     */
    public AdItem(String name, String packageName, String icon, String imageUrl, String url, String status,
                  String extra1, String extra2, String extra3) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.imageUrl = imageUrl;
        this.url = url;
        this.status = status;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
