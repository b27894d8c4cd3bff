package com.alnoza.stylebaby.database;

import org.json.JSONObject;

/**
 * One cart row: the item's information, quantity, item and wrap type and the date it was added.
 */
public class CartItem {
    long id;
    JSONObject info;
    int quantity;
    String itemType;
    String wrapType;
    String createDate;

    public CartItem(long id, JSONObject info, int quantity, String itemType, String wrapType, String createDate) {
        this.id = id;
        this.info = info;
        this.quantity = quantity;
        this.itemType = itemType;
        this.wrapType = wrapType;
        this.createDate = createDate;
    }
}
