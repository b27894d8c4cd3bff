/*
 * Creates and versions one SQLite file holding two tables: the product table and the cart table,
 * whose name comes from CartDbHelper. SQLiteOpenHelper calls onCreate the first time the file is
 * opened, and onUpgrade when the stored version is older than DATABASE_VERSION. An upgrade drops
 * both tables and rebuilds them, so every stored product and cart row is lost when the version is
 * raised.
 */
package com.alnoza.stylebaby.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local product database: PRODUCT_TABLE with every column ProductDao reads and writes, and
 * CartDbHelper's CART_TABLE in the same file, so a cart query can select products.
 */
public class ProductDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "stylebaby_products.db";
    /**
     * Raising this number makes the next open run onUpgrade, which empties both tables.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String PRODUCT_TABLE = "PRODUCT_TABLE";

    public ProductDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Prices, quantities and dates are TEXT, so SQL ordering or arithmetic on them works on
        // strings; AUTOINCREMENT makes SQLite hand out PRODUCT_ID values that are not reused after
        // deletes.
        db.execSQL("CREATE TABLE " + PRODUCT_TABLE + " (PRODUCT_ID INTEGER PRIMARY KEY AUTOINCREMENT, PRODUCT_Name TEXT,"
                + " PRODUCT_TYPE TEXT, PRODUCT_QTY TEXT, PRODUCT_IMAGE_COUNT INTEGER, PRODUCT_IMAGE_PATH TEXT,"
                + " PRODUCT_PRE_IMAGE_COUNT INTEGER, PRODUCT_PRE_IMAGE_PATH TEXT, ADD_STATUS TEXT, SYNC_STATUS TEXT,"
                + " PRODUCT_CREATE_DATE TEXT, PRODUCT_ORG_PRICE TEXT, PRODUCT_SPL_PRICE TEXT, PRODUCT_DETAILS TEXT,"
                + " SERVER_PRODUCT_ID TEXT, SERVER_PRODUCT_PREVIEW_IMAGE TEXT, PRODUCT__EDIT_MASK_URL TEXT,"
                + " PRODUCT__EDIT_COVER_URL TEXT, PRODUCT__EDIT_MODEL_NAME TEXT, PRODUCT__OVERLAY_IMAGE_URL TEXT,"
                + " PRODUCT__EDIT_HAS_OVERLAY INTEGER, PRODUCT_DISCOUNT_PRICE TEXT, PRODUCT_SHIPPING_PRICE TEXT,"
                + " PRODUCT_COD_CHARGES TEXT, PRODUCT_PREPAID_OFF_PRICES TEXT, PRODUCT_TOTAL_OFF_PRICES TEXT,"
                + " PRODUCT_GROUP_ID TEXT, PRODUCT_STOCK_QTY TEXT, PRODUCT_HOLD_FOR_ORDER TEXT)");
        // Cart rows point at a product through PRODUCT_ID stored as TEXT, and no constraint ties
        // it to the product table, so removing a product leaves its cart rows in place.
        db.execSQL("CREATE TABLE " + CartDbHelper.CART_TABLE + " (CART_ITEM_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " PRODUCT_ID TEXT, ITEM_INFO TEXT, ITEM_QTY INTEGER, ITEM_TYPE TEXT, WRAP_TYPE TEXT, CREATE_DATE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both drops come before onCreate so its CREATE TABLE statements don't meet existing
        // tables; nothing is carried across versions.
        db.execSQL("DROP TABLE IF EXISTS " + PRODUCT_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CartDbHelper.CART_TABLE);
        onCreate(db);
    }
}
