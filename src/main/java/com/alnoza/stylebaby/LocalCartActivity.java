/*
 * Loads the cart's products into the static ProductCart through ProductDao, then hosts the upload
 * fragment, which reports back through onUploadFinished. On success, CartDbHelper gives the
 * product id of the cart row, and that id is matched against each item's id as text.
 */
package com.alnoza.stylebaby;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.alnoza.stylebaby.cart.ProductCart;
import com.alnoza.stylebaby.database.CartDbHelper;
import com.alnoza.stylebaby.database.Product;
import com.alnoza.stylebaby.database.ProductDao;

/**
 * The local cart: loads every product that has a cart row into ProductCart and uploads them with
 * ProductUploadFragment. When all are uploaded it returns RESULT_OK with "URL", the server's URL
 * of the product of the cart row CART_ID.
 */
public class LocalCartActivity extends AppCompatActivity implements ProductUploadFragment.UploadListener {
    private String cartId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.editor_local_cart);
        cartId = getIntent().getStringExtra("CART_ID");
        ProductDao productDao = new ProductDao(this).openReadableDatabase();
        productDao.loadProducts("SELECT PRODUCT_ID FROM " + CartDbHelper.CART_TABLE);
        productDao.close();
        // Only on a first create. After a recreation the fragment manager restores the fragment it
        // already holds, and adding another would show two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(ResourceIds.IdRes.cart_container, ProductUploadFragment.newInstance(1, cartId))
                    .commit();
        }
    }

    @Override
    public void onUploadFinished(boolean status) {
        // On failure the screen stays open and sets no result, so the upload can be tried again.
        if (!status) {
            Toast.makeText(this, "Upload failed, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        CartDbHelper cart = new CartDbHelper(this);
        cart.openDatabase();
        String productId = cart.getProductId(cartId);
        cart.closeDatabase();
        String url = null;
        // The loop has no break, so if several items share the id the last one's URL wins. If none
        // matches, or the cart row is missing, "URL" holds null.
        for (Product product : ProductCart.items) {
            if (String.valueOf(product.getId()).equals(productId)) {
                url = product.getServerPreviewImage();
            }
        }
        Intent data = new Intent();
        data.putExtra("URL", url);
        setResult(RESULT_OK, data);
        finish();
    }
}
