/*
 * Exercises ProductDao against the Robolectric application's database. Rows are inserted, then
 * loadProducts with a comma-separated id list fills the static ProductCart fields (totalPrice,
 * products, items), and the tests read those fields back. Other tests check updates, server info,
 * deletes and ImageMaskHelper's refusal of null values. open() gives each test a writable database
 * before any insert.
 */
package com.alnoza.stylebaby.database;

import com.alnoza.stylebaby.cart.ProductCart;
import com.alnoza.stylebaby.exception.InvalidProductException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ProductDaoTest {
    private ProductDao dao;
    private final ImageMaskHelper helper = new ImageMaskHelper();

    @Before
    public void open() {
        // openWritableDatabase returns a ProductDao, and that returned object is the one every
        // test uses.
        dao = new ProductDao(RuntimeEnvironment.getApplication()).openWritableDatabase();
    }

    /**
     * Image JSON holds "/designs/<name>.png" as the preview path and "/designs/<name>_org.png" as
     * the original path, with type T_SHIRT and qty "1". Only the name and the two prices vary, so
     * assertions tell rows apart by name.
     */
    private Product product(String name, String originalPrice, String specialPrice) throws Exception {
        JSONObject images = helper.buildProductJson("T_SHIRT", "/designs/" + name + ".png", "/designs/" + name + "_org.png", "1");
        return new Product(name, "T_SHIRT", "1", 1, images, 1, "0", "0", "2026-12-17", "/designs/" + name + ".png",
                originalPrice, specialPrice, "details", "0", "0", "mask", "cover", name, "overlay", true, "0", "49", "30",
                "20", "0", "0", "0", "0");
    }

    @Test
    public void loadedProductsMatchWhatWasInsertedAndTotalFollowsTheSpecialPriceRule() throws Exception {
        long cheaper = dao.insertProduct(product("cheaper", "500", "400"));
        long dearer = dao.insertProduct(product("dearer", "300", "350"));
        long none = dao.insertProduct(product("none", "200", "0"));

        // Expected total 900.0 = 400 (special below original) + 300 (special 350 is above original
        // 300, so the original counts) + 200 (special 0, so the original counts).
        assertTrue(dao.loadProducts(cheaper + "," + dearer + "," + none));
        assertEquals("900.0", ProductCart.totalPrice);
        assertEquals(3, ProductCart.products.size());
        // The test expects items in the order of the id list, so index 0 is the first id given.
        Product loaded = ProductCart.items.get(0);
        assertEquals(cheaper, loaded.getId());
        assertEquals("cheaper", loaded.getName());
        assertEquals("/designs/cheaper.png", loaded.getImageInfo().getString("MASK_IMG"));
        assertEquals("/designs/cheaper_org.png", helper.getOrgMask(loaded.getImagePath()));
        assertEquals("400", loaded.getSpecialPrice());
        assertEquals("overlay", loaded.getOverlayImageUrl());
        assertTrue(loaded.hasOverlay());
        assertEquals("49", loaded.getShippingPrice());
        assertEquals("0", loaded.getUploadStatus());

        // An id with no row makes loadProducts return false and also resets totalPrice to "0.0",
        // so the earlier total does not linger.
        assertFalse(dao.loadProducts("-1"));
        assertEquals("0.0", ProductCart.totalPrice);
    }

    @Test
    public void updateServerInfoDeleteAndDeleteAllChangeTheRightRows() throws Exception {
        long first = dao.insertProduct(product("first", "500", "0"));
        long second = dao.insertProduct(product("second", "300", "0"));
        long third = dao.insertProduct(product("third", "100", "0"));

        // updateProduct and updateServerInfo return the number of rows changed, 1 for an existing
        // id.
        assertEquals(1, dao.updateProduct(product("renamed", "450", "0"), Long.toString(first)));
        assertEquals(1, dao.updateServerInfo(second, "S-7", "http://server/7.png"));
        dao.loadProducts(first + "," + second);
        assertEquals("renamed", ProductCart.items.get(0).getName());
        // updateServerInfo also marks the row uploaded with status "1", while the row that was
        // only renamed stays at "0".
        assertEquals("1", ProductCart.items.get(1).getUploadStatus());
        assertEquals("S-7", ProductCart.items.get(1).getServerProductId());
        assertEquals("http://server/7.png", ProductCart.items.get(1).getServerPreviewImage());
        assertEquals("0", ProductCart.items.get(0).getUploadStatus());

        assertEquals(1, dao.deleteProduct(Long.toString(third)));
        // A second delete of the same id finds no row and returns 0.
        assertEquals(0, dao.deleteProduct(Long.toString(third)));
        // 2 because only first and second remain; the count holds only while the table has no rows
        // but this test's.
        assertEquals(2, dao.deleteAll());
        assertFalse(dao.loadProducts(first + "," + second));
    }

    @Test
    public void imageMaskHelperRefusesMissingValues() throws Exception {
        // Each row nulls exactly one argument, and messages[i] is the message expected for row i.
        String[][] cases = {{null, "m", "o", "1"}, {"T", null, "o", "1"}, {"T", "m", null, "1"}, {"T", "m", "o", null}};
        String[] messages = {"Product Type can't be null", "Product Preview Image Path can't be null",
                "Product Original Image Path can't be null", "Product qty can't be null"};
        for (int i = 0; i < cases.length; i++) {
            try {
                helper.buildProductJson(cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
                // fail throws AssertionError, which the InvalidProductException catch does not
                // take, so a build that accepts a null fails the test with that message.
                fail(messages[i]);
            } catch (InvalidProductException e) {
                assertEquals(messages[i], e.getMessage());
            }
        }
        // Pass 0 checks getMaskImage and pass 1 checks getOrgMask, both with a null object.
        for (int i = 0; i < 2; i++) {
            try {
                if (i == 0) helper.getMaskImage(null); else helper.getOrgMask(null);
                fail();
            } catch (InvalidProductException e) {
                assertEquals("jsonObject value can't be null", e.getMessage());
            }
        }
        // The five-argument form stores the extra object under IMAGE_EDITOR_INFO. The
        // four-argument form leaves that key out, so opt returns null.
        JSONObject built = helper.buildProductJson("T", "m", "o", "1", new JSONObject().put("scale_factor", "0"));
        assertEquals("m", helper.getMaskImage(built));
        assertEquals("0", built.getJSONObject("IMAGE_EDITOR_INFO").getString("scale_factor"));
        assertNull(helper.buildProductJson("T", "m", "o", "1").opt("IMAGE_EDITOR_INFO"));
    }
}
