/*
 * Puts two products in the cart and runs the cart screen against a LoopbackServer whose upload
 * address goes through the stylebaby.upload.url system property. setUp saves a T_SHIRT design with
 * the editor helpers and keeps the cart intent the editor started, then inserts a mug product
 * through ProductDao and adds it with CartDbHelper. The tests check what the server stored, each
 * row's SYNC_STATUS, the result the cart returns, and how the editor passes that result on to its
 * web page and then to its own caller.
 */
package com.alnoza.stylebaby;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoza.stubs.LoopbackServer;
import com.alnoza.stylebaby.cart.ProductCart;
import com.alnoza.stylebaby.database.CartDbHelper;
import com.alnoza.stylebaby.database.CartItem;
import com.alnoza.stylebaby.database.Product;
import com.alnoza.stylebaby.database.ProductDao;
import com.alnoza.stylebaby.database.ProductDbHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.alnoza.TestSupport.idle;
import static com.alnoza.TestSupport.runTasksInline;
import static com.alnoza.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A design saved through the editor plus a product inserted through ProductDao, both in the cart,
 * uploaded to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalCartActivityTest {
    private LoopbackServer server;
    private File uploads;
    private EditorFirstActivity editor;
    private Intent cartIntent;

    @Before
    public void setUp() throws Exception {
        runTasksInline();
        EditorFirstActivity.clickAllowed = true;
        // Gives ANDROID_ID a set value before any activity reads it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        uploads = new File(RuntimeEnvironment.getApplication().getCacheDir(), "uploads");
        // Received parts land under uploads, one folder per server product id, which the first
        // test reads back.
        server = new LoopbackServer(0, uploads);
        // The cart takes its upload address from this property; the failure test swaps it for each
        // case.
        System.setProperty("stylebaby.upload.url", server.url("/upload"));

        File photo = writeImage(new File(Environment.getExternalStorageDirectory(), "photo.png"), 800, 800);
        editor = EditorFirstActivityTest.open(EditorFirstActivityTest.fromList(0, photo.getPath()));
        EditorFirstActivityTest.save(editor);
        // The intent the editor started for a result; the tests reopen the cart with it and feed
        // results back to the editor under it.
        cartIntent = shadowOf(editor).getNextStartedActivityForResult().intent;

        JSONObject images = new JSONObject().put("MASK_IMG", photo.getPath()).put("ORG_MASK", photo.getPath());
        ProductDao dao = new ProductDao(editor).openWritableDatabase();
        // The mug goes straight into the database rather than through the editor, with both
        // MASK_IMG and ORG_MASK set to the photo.
        long id = dao.insertProduct(new Product("Photo Mug", "MUG", "1", 1, images, 1, "0", "0", "today", photo.getPath(),
                "300", "250", "Mug", "0", "0", "mug_mask", "mug_cover", "Photo Mug", null, false, "0", "49", "30", "20",
                "0", "0", "0", "0"));
        dao.close();
        CartDbHelper cart = new CartDbHelper(editor);
        cart.openDatabase();
        // Links a new cart item to the mug's row id, so the cart holds two products.
        cart.addToCart(new CartItem(-1, new JSONObject(), 1, "1", "0", "today"), Long.toString(id));
        cart.closeDatabase();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Joins SYNC_STATUS over all rows, so "11" means both products were marked uploaded and "00"
     * that neither was.
     */
    private static String syncStatus(Activity activity) {
        Cursor rows = new ProductDbHelper(activity, null).getReadableDatabase()
                .rawQuery("SELECT SYNC_STATUS FROM PRODUCT_TABLE", null);
        StringBuilder statuses = new StringBuilder();
        while (rows.moveToNext()) {
            statuses.append(rows.getString(0));
        }
        rows.close();
        return statuses.toString();
    }

    @Test
    public void cartUploadsEveryProductAndTheEditorShowsItsPageThenFinishes() throws Exception {
        LocalCartActivity cart = Robolectric.buildActivity(LocalCartActivity.class, cartIntent).setup().get();
        idle();
        assertEquals(2, ProductCart.items.size());
        // 749.0 is 499 for the saved design plus the mug's "250".
        assertEquals("749.0", ProductCart.totalPrice);
        assertEquals("11", syncStatus(cart));

        RecyclerView list = (RecyclerView) cart.findViewById(R.id.list);
        for (int i = 0; i < 2; i++) {
            Product product = ProductCart.items.get(i);
            // Each product's files sit in a folder named by the id the server gave it: imgName and
            // imgOriginalName must be non-empty, and productType must hold the product's attribute
            // id.
            File stored = new File(uploads, product.getServerProductId());
            assertTrue(new File(stored, "imgName").length() > 0);
            assertTrue(new File(stored, "imgOriginalName").length() > 0);
            assertEquals(product.getAttributeId(), new String(java.nio.file.Files.readAllBytes(new File(stored, "productType").toPath())));
            // The preview address is the server's /files path to that product's imgName, and each
            // row shows full progress and the Uploaded status.
            assertEquals(server.url("/files/" + product.getServerProductId() + "/imgName"), product.getServerPreviewImage());
            assertEquals(100, ((ProgressBar) list.getChildAt(i).findViewById(R.id.product_progress)).getProgress());
            assertEquals("Uploaded", ((TextView) list.getChildAt(i).findViewById(R.id.product_status)).getText().toString());
        }
        Cursor row = new ProductDbHelper(cart, null).getReadableDatabase()
                .rawQuery("SELECT SERVER_PRODUCT_ID, SERVER_PRODUCT_PREVIEW_IMAGE FROM PRODUCT_TABLE WHERE PRODUCT_ID = 1", null);
        row.moveToFirst();
        assertEquals(ProductCart.items.get(0).getServerProductId(), row.getString(0));
        // Product 1's stored preview URL is what the cart returns as URL, what the editor opens
        // and what it finally hands back.
        String url = row.getString(1);

        ShadowActivity cartShadow = shadowOf(cart);
        assertTrue(cart.isFinishing());
        assertEquals(Activity.RESULT_OK, cartShadow.getResultCode());
        assertEquals(url, cartShadow.getResultIntent().getStringExtra("URL"));

        // Feeding the cart's RESULT_OK to the editor makes it start the web page activity with
        // that URL as web_uri.
        shadowOf(editor).receiveResult(cartIntent, Activity.RESULT_OK, cartShadow.getResultIntent());
        Intent web = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(EditorWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("web_uri"));

        EditorWebViewActivity page = Robolectric.buildActivity(EditorWebViewActivity.class, web).setup().get();
        android.view.ViewGroup content = (android.view.ViewGroup) page.findViewById(android.R.id.content);
        assertEquals(url, shadowOf((android.webkit.WebView) content.getChildAt(0)).getLastLoadedUrl());
        page.onBackPressed();
        // The back press sets the page's result; passing it to the editor makes the editor finish
        // with the URL as cart_uri.
        shadowOf(editor).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(editor.isFinishing());
        assertEquals(url, shadowOf(editor).getResultIntent().getStringExtra("cart_uri"));
    }

    @Test
    public void aStoppedOrRefusingServerLeavesTheProductsPendingAndTheCartOpen() throws Exception {
        // Three failing uploads: a reply whose status is failed, a path the server does not serve,
        // and a stopped server; null marks the last case so the server stops only after the first
        // two ran.
        server.serveAdFile("refuse", "{\"status\":\"failed\"}");
        for (String address : new String[]{server.url("/ads/refuse"), server.url("/nothing-here"), null}) {
            if (address == null) {
                address = server.url("/upload");
                server.stop();
            }
            System.setProperty("stylebaby.upload.url", address);
            LocalCartActivity cart = Robolectric.buildActivity(LocalCartActivity.class, cartIntent).setup().get();
            idle();
            // The address is the assertion message, so a failure names the case; both rows stay
            // "0", the cart stays open and the retry toast shows.
            assertEquals(address, "00", syncStatus(cart));
            assertFalse(cart.isFinishing());
            assertEquals("Upload failed, please try again", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aCartResultOf8080IsHandedBackToTheEditorsCaller() {
        // Unlike RESULT_OK, which opens the web page, 8080 makes the editor finish at once with
        // the same code and data.
        shadowOf(editor).receiveResult(cartIntent, 8080, new Intent().putExtra("order", "placed"));
        assertTrue(editor.isFinishing());
        assertEquals(8080, shadowOf(editor).getResultCode());
        assertEquals("placed", shadowOf(editor).getResultIntent().getStringExtra("order"));
    }
}
