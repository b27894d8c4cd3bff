/*
 * Runs the design editor the way the product list starts it, through ProductListHost pick or
 * onProductSelected, on photos written to external storage. It checks what frame1 draws, how the
 * photo is rated, how touch moves and scales it, and what saving writes. A successful save stores
 * a PRODUCT_TABLE row and a CART_TABLE row and starts LocalCartActivity for a result; a failed one
 * shows a toast and starts nothing. open, fromList, draw and save are package-visible, so
 * LocalCartActivityTest reuses them to put a saved design in its cart.
 */
package com.alnoza.stylebaby;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoza.stylebaby.database.ProductDbHelper;

import org.json.JSONObject;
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

import static com.alnoza.TestSupport.drag;
import static com.alnoza.TestSupport.idle;
import static com.alnoza.TestSupport.pinch;
import static com.alnoza.TestSupport.runTasksInline;
import static com.alnoza.TestSupport.writeImage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The design editor opened from the product list, with photos that are red on the left half and
 * blue on the right.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFirstActivityTest {
    private File storage;

    @Before
    public void setUp() {
        runTasksInline();
        // clickAllowed is static, so it carries across activities and tests; it is set here and
        // again before each later editor a test opens after a save.
        EditorFirstActivity.clickAllowed = true;
        storage = Environment.getExternalStorageDirectory();
    }

    static EditorFirstActivity open(Intent intent) {
        EditorFirstActivity editor = Robolectric.buildActivity(EditorFirstActivity.class, intent).setup().get();
        // Idling after setup lets work posted during creation finish before the test reads views
        // or toasts.
        idle();
        return editor;
    }

    /** The editor as the product list opens it for the product at that position. */
    static Intent fromList(int position, String photo) {
        return ProductListHost.show(photo, null).pick(position);
    }

    static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out size; createBitmap throws on a zero width or
        // height, so the view must have been laid out by setup and idle.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static String rating(Activity editor) {
        return ((TextView) editor.findViewById(R.id.img_rating_txt)).getText().toString();
    }

    static void save(EditorFirstActivity editor) {
        editor.findViewById(R.id.save_next_fab_btn).performClick();
        idle();
    }

    @Test
    public void tShirtShowsThePhotoInsideTheMaskAndAddToCartStoresTheDesign() throws Exception {
        File photo = writeImage(new File(storage, "photo.png"), 1400, 700);
        EditorFirstActivity editor = open(fromList(0, photo.getPath()));
        // A 1400x700 photo rates Best, while the 100x100 one in the gallery test rates Poor; the
        // text keeps its trailing space.
        assertEquals("Photo quality : Best ", rating(editor));

        ViewGroup mask = (ViewGroup) editor.findViewById(R.id.frame1);
        assertTrue(mask.getChildAt(0) instanceof EditorSandboxView);
        Bitmap shown = draw(mask);
        int middle = shown.getHeight() / 2;
        // Five pixels either side of centre land on the red and blue halves, so the photo is
        // centred in the mask; the fully transparent corner shows nothing is drawn outside it.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2 - 5, middle));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2 + 5, middle));
        assertEquals(0, Color.alpha(shown.getPixel(2, 2)));

        save(editor);
        Intent cart = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(LocalCartActivity.class.getName(), cart.getComponent().getClassName());
        SQLiteDatabase db = new ProductDbHelper(editor, null).getReadableDatabase();
        // The test database holds only this save, hence one row; SYNC_STATUS is "0" here and turns
        // to "1" once LocalCartActivityTest's cart uploads it.
        Cursor row = db.rawQuery("SELECT PRODUCT_ID, PRODUCT_TYPE, PRODUCT_IMAGE_PATH, SYNC_STATUS FROM PRODUCT_TABLE", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("T_SHIRT", row.getString(1));
        assertEquals("0", row.getString(3));
        JSONObject images = new JSONObject(row.getString(2));
        File design = new File(images.getString("MASK_IMG"));
        assertEquals(com.alnoza.utils.FileUtils.getCasesPath(), design.getParent());
        // MASK_IMG is the rendered design, written to the cases folder at the width of
        // rlSelectedFrame, while ORG_MASK keeps the photo at its full 1400 px.
        assertEquals(mask.getRootView().findViewById(R.id.rlSelectedFrame).getWidth(), decodeWidth(design));
        assertEquals(1400, decodeWidth(new File(images.getString("ORG_MASK"))));
        Cursor cartRow = db.rawQuery("SELECT CART_ITEM_ID, PRODUCT_ID FROM CART_TABLE", null);
        cartRow.moveToFirst();
        // The cart intent's CART_ID is the CART_TABLE key, and that cart row points at the new
        // product's PRODUCT_ID.
        assertEquals(cartRow.getString(0), cart.getStringExtra("CART_ID"));
        assertEquals(row.getString(0), cartRow.getString(1));
    }

    private static int decodeWidth(File file) {
        return android.graphics.BitmapFactory.decodeFile(file.getPath()).getWidth();
    }

    @Test
    public void galleryAsksForStoragePermissionThenPicksAPhotoAndRatesASmallOnePoor() throws Exception {
        File photo = writeImage(new File(storage, "small.jpg"), 100, 100);
        // Position 1 opens on a path that does not exist, so the editor starts with no photo and
        // the gallery has to supply one.
        EditorFirstActivity editor = open(fromList(1, new File(storage, "missing.png").getPath()));
        editor.findViewById(R.id.btnGallery).performClick();
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to grant access to Read , & Write SD card",
                shadowOf(ask).getMessage().toString());
        // The positive button only asks for the two permissions; the test then grants them in the
        // shadow application and calls onRequestPermissionsResult itself.
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity shadow = shadowOf(editor);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the GET_CONTENT request with a file URI to the 100x100 photo, which is then
        // rated Poor and placed in frame1.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        assertEquals("Photo quality : Poor ", rating(editor));
        assertTrue(((ViewGroup) editor.findViewById(R.id.frame1)).getChildAt(0) instanceof EditorSandboxView);
    }

    @Test
    public void sandboxMovesWithOneFingerAndScalesWithTwo() throws Exception {
        File photo = writeImage(new File(storage, "photo.png"), 600, 600);
        EditorFirstActivity editor = open(fromList(1, photo.getPath()));
        View sandbox = ((ViewGroup) editor.findViewById(R.id.frame1)).getChildAt(0);
        int middle = sandbox.getWidth() / 2;
        assertEquals(Color.BLUE, draw(sandbox).getPixel(middle + 10, middle));
        // Before the drag the red/blue edge is at middle, so middle + 10 is blue; a 20 px drag
        // right moves the edge to middle + 20, making middle + 10 red while middle + 30 stays
        // blue.
        drag(sandbox, middle, middle, middle + 20, middle);
        assertEquals(Color.RED, draw(sandbox).getPixel(middle + 10, middle));
        assertEquals(Color.BLUE, draw(sandbox).getPixel(middle + 30, middle));
        // After the pinch middle + 30 turns red, so scaling has pushed the red/blue edge right
        // past it.
        pinch(sandbox, middle, middle, 40, 80);
        assertEquals(Color.RED, draw(sandbox).getPixel(middle + 30, middle));
    }

    @Test
    public void phoneCaseArtComesFromFilesAndItsJsonKeepsTheImageSizes() throws Exception {
        File photo = writeImage(new File(storage, "photo.png"), 1400, 700);
        File maskArt = writeImage(new File(storage, "case/mask.png"), 100, 200);
        File coverArt = writeImage(new File(storage, "case/cover.png"), 100, 200);
        ProductListHost host = ProductListHost.show(photo.getPath(), null);
        // Calls the list callback directly with file paths for the mask and cover art and the type
        // PHONE_CASE; host.started then holds the intent it produced.
        host.list.onProductSelected(maskArt.getPath(), coverArt.getPath(), "", "Pixel", "editorCallBack", photo.getPath(),
                "0", "PHONE_CASE", false, "599", "0", "49", "30", "20");
        EditorFirstActivity editor = open(host.started);
        Bitmap shown = draw(editor.findViewById(R.id.frame1));
        // A pixel two in from the top-right corner shows blue from the photo's right half, so the
        // photo reaches that corner of the case art.
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() - 2, 2));

        save(editor);
        Cursor row = new ProductDbHelper(editor, null).getReadableDatabase()
                .rawQuery("SELECT PRODUCT_IMAGE_PATH FROM PRODUCT_TABLE", null);
        row.moveToFirst();
        JSONObject info = new JSONObject(row.getString(0)).getJSONObject("IMAGE_EDITOR_INFO");
        // The editor info keeps the photo's 1400x700 size as float text, hence "1400.0" and
        // "700.0".
        assertEquals("1400.0", info.getString("org_width"));
        assertEquals("700.0", info.getString("org_height"));
    }

    @Test
    public void editingAnExistingProductUpdatesItsRowInstead() throws Exception {
        File photo = writeImage(new File(storage, "photo.png"), 800, 800);
        Intent intent = fromList(0, photo.getPath());
        EditorFirstActivity first = open(intent);
        save(first);
        String cartId = shadowOf(first).getNextStartedActivityForResult().intent.getStringExtra("CART_ID");
        // Stores the first cart id as LOCAL_CART_ID before re-editing; the second save must hand
        // back this same CART_ID.
        com.alnoza.stylebaby.model.AppUtils2.savePreference("LOCAL_CART_ID", cartId, first);

        EditorFirstActivity.clickAllowed = true;
        // The same intent object is changed and reused, so the third editor still carries
        // CUSTOM_MODEL "Renamed" and only the product id changes, to "2".
        EditorFirstActivity second = open(intent.putExtra("EDITOR_EDIT_PRODUCT_ID", "1").putExtra("CUSTOM_MODEL", "Renamed"));
        // In edit mode the button reads " Done ", and saving updates row 1 in place, so the table
        // still has one row, now named Renamed.
        assertEquals(" Done ", ((TextView) second.findViewById(R.id.save_next_fab_btn)).getText().toString());
        save(second);
        assertEquals(cartId, shadowOf(second).getNextStartedActivityForResult().intent.getStringExtra("CART_ID"));
        Cursor rows = new ProductDbHelper(second, null).getReadableDatabase()
                .rawQuery("SELECT PRODUCT_ID, PRODUCT_Name FROM PRODUCT_TABLE", null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("Renamed", rows.getString(1));

        EditorFirstActivity.clickAllowed = true;
        EditorFirstActivity third = open(intent.putExtra("EDITOR_EDIT_PRODUCT_ID", "2"));
        save(third);
        // Product id "2" names no row, so the save fails with the error toast and starts no cart.
        assertEquals("Sorry!! Some thing went wrong ,Try after some time", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(third).getNextStartedActivityForResult());
    }

    @Test
    public void saveWithoutAPhotoAndAGifPhotoAreRefused() throws Exception {
        EditorFirstActivity editor = open(fromList(0, new File(storage, "missing.png").getPath()));
        // A missing photo is reported as soon as the editor opens; saving with no photo is then
        // refused with its own toast.
        assertEquals("Problem while loading image..", ShadowToast.getTextOfLatestToast());
        save(editor);
        assertEquals("Please select image", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(editor).getNextStartedActivityForResult());

        File gif = new File(storage, "moving.gif");
        writeImage(gif, 10, 10);
        // A file ending in .gif is turned away with the unsupported toast, and frame1 gets no
        // child.
        EditorFirstActivity gifEditor = open(fromList(0, gif.getPath()));
        assertEquals("This file is not supported..", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) gifEditor.findViewById(R.id.frame1)).getChildCount());

        EditorFirstActivity.clickAllowed = true;
        File photo = writeImage(new File(storage, "photo.png"), 800, 800);
        // CUSTOM_IMAGE_PATH points at a folder the test never creates, so the save ends in the
        // error toast and no cart opens.
        EditorFirstActivity noFolder = open(fromList(0, photo.getPath()).putExtra("CUSTOM_IMAGE_PATH", new File(storage, "gone").getPath()));
        save(noFolder);
        assertEquals("Sorry!! Some thing went wrong ,Try after some time", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(noFolder).getNextStartedActivityForResult());
    }
}
