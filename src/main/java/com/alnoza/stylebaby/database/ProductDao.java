/*
 * Stores cart products in the SQLite table PRODUCT_TABLE and rebuilds them into the shared
 * ProductCart state. One of the two open methods must run first, because every query method uses
 * the database handle they set; close releases the helper afterwards. insertProduct and
 * updateProduct copy Product getters into columns. loadProducts reads the chosen rows back, gets
 * each preview mask from the stored image-path JSON through ImageMaskHelper, passes the rebuilt
 * products to ProductCart.addProduct and writes the summed price to ProductCart.totalPrice.
 */
package com.alnoza.stylebaby.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.alnoza.stylebaby.cart.ProductCart;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDao {
	private Context context;
	/**
	 * Stays null until openReadableDatabase or openWritableDatabase runs, so any query method
	 * called before that throws NullPointerException.
	 */
	private SQLiteDatabase database;
	private ProductDbHelper dbHelper;
	private File externalDir=new File("" + Environment.getExternalStorageDirectory());


	public ProductDao(Context context) {
		this.context = context;
	}
	/**
	 * A null where clause matches every row, so this empties PRODUCT_TABLE.
	 */
	public int deleteAll(){
		return database.delete(tableName, null, null);
	}

	/**
	 * Each call creates a fresh ProductDbHelper and overwrites both fields, so close afterwards
	 * acts on this latest helper.
	 */
	public ProductDao openReadableDatabase() {
		dbHelper = new ProductDbHelper(context, null);
		database = dbHelper.getReadableDatabase();
		return this;
	}

	public ProductDao openWritableDatabase() {
		dbHelper = new ProductDbHelper(context, null);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Only the helper is closed; the database field keeps its reference, and a later query needs
	 * an open call first.
	 */
	public void close() {
		if (dbHelper != null)
			dbHelper.close();
	}
	private final int databaseVersion = 2 ;
	private final  String tableName = "PRODUCT_TABLE";  


	/**
	 * Marks one local row as synced by setting SYNC_STATUS to "1" and storing the server id and
	 * preview URL. The row is matched on PRODUCT_ID through a bound argument, and the result is
	 * the number of rows changed, so 0 means no row had that local id.
	 */
	public long updateServerInfo(long localProductId,String serverProductId,String previewImageUrl) {

		ContentValues values = new ContentValues();
		values.put("SYNC_STATUS","1");
		values.put("SERVER_PRODUCT_ID",serverProductId);
		values.put("SERVER_PRODUCT_PREVIEW_IMAGE",previewImageUrl);
		String where = "PRODUCT_ID" +" = ? ";
		String[] args = { Long.toString(localProductId)};

		// update
		return database.update(tableName, values, where, args);
	}
	/**
	 * Returns the new row id from insert. If building the values throws, for example when
	 * getImagePath returns null, the exception is printed and -1 is returned.
	 */
	public long insertProduct(Product product) {

		long id=-1;
		try{
			System.out.println("insert");
			ContentValues values = new ContentValues();
			values.put("PRODUCT_Name", product.getName());
			values.put("PRODUCT_TYPE", product.getType());
			values.put("PRODUCT_QTY", product.getQuantity());
			values.put("PRODUCT_IMAGE_COUNT", product.getImageCount());
			// Stores the JSON as text; loadProducts parses this column back and reads MASK_IMG
			// from it.
			values.put("PRODUCT_IMAGE_PATH", product.getImagePath().toString());
			values.put("PRODUCT_PRE_IMAGE_COUNT", product.getPreviewImageCount());
			// This column always gets the fixed text "NOT IN USE", whatever the product holds.
			values.put("PRODUCT_PRE_IMAGE_PATH", "NOT IN USE");
			values.put("ADD_STATUS", product.getAddStatus());
			values.put("SYNC_STATUS",product.getSyncStatus());
			values.put("PRODUCT_CREATE_DATE",product.getCreateDate());
			values.put("PRODUCT_ORG_PRICE",product.getOriginalPrice());
			values.put("PRODUCT_SPL_PRICE",product.getSpecialPrice());
			values.put("PRODUCT_DETAILS",product.getDetails());
			values.put("SERVER_PRODUCT_ID",product.getServerProductId());
			values.put("SERVER_PRODUCT_PREVIEW_IMAGE",product.getServerPreviewImage());
			values.put("PRODUCT__EDIT_MASK_URL",product.getEditMaskUrl());
			values.put("PRODUCT__EDIT_COVER_URL",product.getEditCoverUrl());
			values.put("PRODUCT__EDIT_MODEL_NAME",product.getEditModelName());
			values.put("PRODUCT__OVERLAY_IMAGE_URL", product.getOverlayImageUrl());
			// loadProducts reads this column as text and treats only "1" as true.
			values.put("PRODUCT__EDIT_HAS_OVERLAY", product.hasOverlay());
			values.put("PRODUCT_DISCOUNT_PRICE",product.getDiscountPrice());
			values.put("PRODUCT_SHIPPING_PRICE",product.getShippingPrice());
			values.put("PRODUCT_COD_CHARGES",product.getCodCharges());
			values.put("PRODUCT_PREPAID_OFF_PRICES",product.getPrepaidOffPrices());
			values.put("PRODUCT_TOTAL_OFF_PRICES",product.getTotalOffPrices());
			values.put("PRODUCT_GROUP_ID",product.getGroupId());
			values.put("PRODUCT_STOCK_QTY",product.getStockQuantity());
			values.put("PRODUCT_HOLD_FOR_ORDER",product.getHoldForOrder());
			System.out.println("insert");

			return database.insert(tableName, null, values);


		}catch(Exception e ){
			e.printStackTrace();
		}

		return id;
	}

	/**
	 * Writes the same columns as insertProduct except PRODUCT_TYPE and PRODUCT_QTY, which keep
	 * their stored values. Returns the number of rows matched by productId, or -1 if building the
	 * values throws.
	 */
	public long updateProduct(Product product_new,String productId) {

		long id=-1;
		try{
			System.out.println("insert");
			ContentValues values = new ContentValues();
			values.put("PRODUCT_Name", product_new.getName());
			values.put("PRODUCT_IMAGE_COUNT", product_new.getImageCount());
			values.put("PRODUCT_IMAGE_PATH", product_new.getImagePath().toString());
			values.put("PRODUCT_PRE_IMAGE_COUNT", product_new.getPreviewImageCount());
			values.put("PRODUCT_PRE_IMAGE_PATH", "NOT IN USE");
			values.put("ADD_STATUS", product_new.getAddStatus());
			values.put("SYNC_STATUS",product_new.getSyncStatus());
			values.put("PRODUCT_CREATE_DATE",product_new.getCreateDate());
			values.put("PRODUCT_ORG_PRICE",product_new.getOriginalPrice());
			values.put("PRODUCT_SPL_PRICE",product_new.getSpecialPrice());
			values.put("PRODUCT_DETAILS",product_new.getDetails());
			values.put("SERVER_PRODUCT_ID",product_new.getServerProductId());
			values.put("SERVER_PRODUCT_PREVIEW_IMAGE",product_new.getServerPreviewImage());
			values.put("PRODUCT__EDIT_MASK_URL",product_new.getEditMaskUrl());
			values.put("PRODUCT__EDIT_COVER_URL",product_new.getEditCoverUrl());
			values.put("PRODUCT__EDIT_MODEL_NAME",product_new.getEditModelName());
			values.put("PRODUCT__OVERLAY_IMAGE_URL", product_new.getOverlayImageUrl());
			values.put("PRODUCT__EDIT_HAS_OVERLAY", product_new.hasOverlay());
			values.put("PRODUCT_DISCOUNT_PRICE",product_new.getDiscountPrice());
			values.put("PRODUCT_SHIPPING_PRICE",product_new.getShippingPrice());
			values.put("PRODUCT_COD_CHARGES",product_new.getCodCharges());
			values.put("PRODUCT_PREPAID_OFF_PRICES",product_new.getPrepaidOffPrices());
			values.put("PRODUCT_TOTAL_OFF_PRICES",product_new.getTotalOffPrices());
			values.put("PRODUCT_GROUP_ID",product_new.getGroupId());
			values.put("PRODUCT_STOCK_QTY",product_new.getStockQuantity());
			values.put("PRODUCT_HOLD_FOR_ORDER",product_new.getHoldForOrder());
			String where =  "PRODUCT_ID" + "= " + " ?";
			String[] wherearg = {productId};
			return database.update(tableName, values, where,wherearg);


		}catch(Exception e ){
			e.printStackTrace();
		}

		return id;
	}
	/**
	 * selected_product_sql is pasted as raw SQL inside IN (...), so it must be a comma-separated
	 * id list such as "3,7". ProductCart.products and items are cleared before reading, so earlier
	 * cart contents are dropped even when no row matches. Returns true only if
	 * ProductCart.products is non-empty afterwards.
	 */
	public boolean loadProducts(String selected_product_sql)
	{
		Cursor cursor = null;
		cursor = database.rawQuery("SELECT * FROM " + tableName+ " where " +"PRODUCT_ID" +" IN "+"("+selected_product_sql +") ;",
				null);
		ProductCart.products.clear();
		ProductCart.items.clear();
		float total_price =0;
		if (cursor != null && cursor.moveToFirst()) {
			do {
				try {
					// If this column is not valid JSON, the JSONException is caught below, so the
					// row is skipped before its price is added. A missing MASK_IMG key only leaves
					// mask null.
					JSONObject jobj = new JSONObject(cursor.getString(cursor.getColumnIndex("PRODUCT_IMAGE_PATH")));
					ImageMaskHelper productimg = new ImageMaskHelper();
					String mask = null;
					try {
						mask = productimg
								.getMaskImage(jobj);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Prices are stored as text and must parse as floats; a parse failure here is
					// not a JSONException, so the handler below does not catch it.
					float org_price= Float.valueOf(cursor.getString(cursor.getColumnIndex("PRODUCT_ORG_PRICE")));
					float spl_price= Float.valueOf(cursor.getString(cursor.getColumnIndex("PRODUCT_SPL_PRICE")));
					// the special price counts only when it is positive and below the original price
					if(spl_price>0 && spl_price<org_price)
					{
						// For example, with an original price of 500 and a special price of 450,
						// 450 is added. A special price of 0 or 600 adds 500 instead. Each row
						// adds one price, whatever its PRODUCT_QTY.
						total_price +=spl_price;
					}
					else
					{
						total_price +=org_price;
					}
					// Arguments follow the Product constructor order, with the mask from the image
					// JSON placed after the create date.
					ProductCart.addProduct(new Product(cursor.getInt(cursor.getColumnIndex("PRODUCT_ID")),
							cursor.getString(cursor.getColumnIndex("PRODUCT_Name")),
							cursor.getString(cursor.getColumnIndex("PRODUCT_TYPE")),
							cursor.getString(cursor.getColumnIndex("PRODUCT_QTY")),
							cursor.getInt(cursor.getColumnIndex("PRODUCT_IMAGE_COUNT")),
							new JSONObject(cursor.getString(cursor.getColumnIndex("PRODUCT_IMAGE_PATH"))),
							cursor.getInt(cursor.getColumnIndex("PRODUCT_PRE_IMAGE_COUNT")),
							cursor.getString(cursor.getColumnIndex("ADD_STATUS")),
							cursor.getString(cursor.getColumnIndex("SYNC_STATUS")),
							cursor.getString(cursor.getColumnIndex("PRODUCT_CREATE_DATE")),mask,
							cursor.getString(cursor.getColumnIndex("PRODUCT_ORG_PRICE")),
							cursor.getString(cursor.getColumnIndex("PRODUCT_SPL_PRICE")),
							cursor.getString(cursor.getColumnIndex("PRODUCT_DETAILS")),
							cursor.getString(cursor.getColumnIndex("SERVER_PRODUCT_ID")),
							cursor.getString(cursor.getColumnIndex("SERVER_PRODUCT_PREVIEW_IMAGE")),
							cursor.getString(cursor.getColumnIndex("PRODUCT__EDIT_MASK_URL")),
							cursor.getString(cursor.getColumnIndex("PRODUCT__EDIT_COVER_URL")),
							cursor.getString(cursor.getColumnIndex("PRODUCT__EDIT_MODEL_NAME")),
							cursor.getString(cursor.getColumnIndex("PRODUCT__OVERLAY_IMAGE_URL")),
							(cursor.getString(cursor.getColumnIndex("PRODUCT__EDIT_HAS_OVERLAY")).equals("1")),
							cursor.getString(cursor.getColumnIndex("PRODUCT_DISCOUNT_PRICE")),
							cursor.getString(cursor.getColumnIndex("PRODUCT_SHIPPING_PRICE")),
							cursor.getString(cursor.getColumnIndex("PRODUCT_COD_CHARGES")),
							cursor.getString(cursor.getColumnIndex("PRODUCT_PREPAID_OFF_PRICES")),
							cursor.getString(cursor.getColumnIndex("PRODUCT_TOTAL_OFF_PRICES")),
							cursor.getString(cursor.getColumnIndex("PRODUCT_GROUP_ID")),
							cursor.getString(cursor.getColumnIndex("PRODUCT_STOCK_QTY")),
							cursor.getString(cursor.getColumnIndex("PRODUCT_HOLD_FOR_ORDER")))
							);
				} catch (JSONException e) {
					e.printStackTrace();
				}



			} while (cursor.moveToNext());
		}
		// Stored as text: rows priced 450 and 500 give "950.0", and no matching rows give "0.0".
		ProductCart.totalPrice=String.valueOf(total_price);
		if (cursor != null) {
			cursor.close();
		}
		return ProductCart.products.size() > 0;

	}
	/**
	 * Deletes the rows whose PRODUCT_ID equals productId and returns how many were removed.
	 */
	public long deleteProduct(String productId) {

		String where =  "PRODUCT_ID" + " =? ";
		String[] wherearg = {productId};
		return database.delete(tableName, where, wherearg);
	}
}
