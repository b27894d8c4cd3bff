/*
 * Mutable holder for a named, slugged group of AdInfo items with an enabled flag. Setters store
 * what they are given, including the list reference, and getters return it; enabled is false until
 * set.
 */
package com.alnoza.model;

import java.util.List;

public class AdCategory {
    String slug;
    String name;
    boolean enabled;

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<AdInfo> items) {
        this.items = items;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    List<AdInfo> items;
    public void setSlug(String slug){
        this.slug=slug;
    }
    public String getSlug(){
        return slug;
    }
    public List<AdInfo> getItems(){
        return items;
    }


}
