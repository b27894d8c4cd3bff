package com.alnoza.stylebaby.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The local cart: one CART_TABLE row per product added, kept in ProductDbHelper's database.
 */
public class CartDbHelper {
    public static final String CART_TABLE = "CART_TABLE";
    private final ProductDbHelper dbHelper;
    private SQLiteDatabase database;

    public CartDbHelper(Context context) {
        dbHelper = new ProductDbHelper(context, null);
    }

    public void openDatabase() {
        database = dbHelper.getWritableDatabase();
    }

    public void closeDatabase() {
        dbHelper.close();
    }

    /**
     * Returns the new cart row id, or -1 when the insert fails.
     */
    public long addToCart(CartItem item, String productId) {
        ContentValues values = new ContentValues();
        values.put("PRODUCT_ID", productId);
        values.put("ITEM_INFO", item.info.toString());
        values.put("ITEM_QTY", item.quantity);
        values.put("ITEM_TYPE", item.itemType);
        values.put("WRAP_TYPE", item.wrapType);
        values.put("CREATE_DATE", item.createDate);
        return database.insert(CART_TABLE, null, values);
    }

    /**
     * The product id of the cart row, or null when there is no such row.
     */
    public String getProductId(String cartItemId) {
        Cursor cursor = database.rawQuery("SELECT PRODUCT_ID FROM " + CART_TABLE + " WHERE CART_ITEM_ID = ?",
                new String[]{String.valueOf(cartItemId)});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
