/*
 * Drives the share screen opened on a 300x200 image written under Juxta/finalimage2.png in
 * external storage, after installing two of its share target packages. A share button is checked
 * through the next activity intent Robolectric records for the click; the product list is checked
 * through its adapter rows and the editor intent a tap starts. ProductListHost covers the list
 * fragment alone: its delayed stop of the host animation, and its error view for bad asset JSON.
 */
package com.alnoza.juxta;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.alnoza.stylebaby.ProductListHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static com.alnoza.TestSupport.idle;
import static com.alnoza.TestSupport.runTasksInline;
import static com.alnoza.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share screen on a cut-out of 300x200, and the product list it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    private File image;
    private ActivityController<ShareActivity> controller;
    private ShareActivity activity;

    @Before
    public void open() throws Exception {
        // Called before the activity is built, so it already holds while setup and the first idle
        // run.
        runTasksInline();
        image = writeImage(new File(Environment.getExternalStorageDirectory(), "Juxta/finalimage2.png"), 300, 200);
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = ShareActivity.WHATSAPP;
        PackageInfo mail = new PackageInfo();
        mail.packageName = ShareActivity.EMAIL;
        // Only the WHATSAPP and EMAIL packages are installed; INSTAGRAM is left out so its button
        // takes the store path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mail);
        controller = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("shareimagepath", image.getPath()))
                .setup();
        activity = controller.get();
        idle();
    }

    /**
     * getNextStartedActivity takes the oldest recorded intent off the queue, so each click needs
     * exactly one read or later reads see the wrong intent.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void installedAppsGetTheImageAndMissingOnesOpenTheirStorePage() {
        Intent whatsapp = click(R.id.pv_whatapp);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals(ShareActivity.WHATSAPP, whatsapp.getPackage());
        assertEquals(Uri.fromFile(image), whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/png", whatsapp.getType());
        // Only the mail share carries a subject, checked below as "Juxta".
        assertNull(whatsapp.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent mail = click(R.id.pv_mail);
        assertEquals(ShareActivity.EMAIL, mail.getPackage());
        assertEquals("Juxta", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.fromFile(image), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent instagram = click(R.id.pv_instagram);
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        // With its package absent, the click opens the store details page through a market URI
        // instead of sending the image.
        assertEquals(Uri.parse("market://details?id=" + ShareActivity.INSTAGRAM), instagram.getData());
    }

    @Test
    public void productListShowsTheMenuProductsAndATapOpensTheEditor() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.editor_share_preview_recycler_view);
        // Two products with these titles; position 0 is the T_SHIRT item whose editor extras are
        // checked after the tap.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Classic T-Shirt", ((TextView) first.findViewById(R.id.preview_title)).getText().toString());
        assertEquals("Photo Mug", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.preview_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.error_text).getVisibility());

        first.performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.alnoza.stylebaby.EditorFirstActivity", editor.getComponent().getClassName());
        assertEquals("T_SHIRT", editor.getStringExtra("product_type"));
        assertEquals("tshirt_mask", editor.getStringExtra("MASK_IMAGE"));
        assertEquals("tshirt_cover", editor.getStringExtra("PHONE_IMAGE"));
        assertEquals("tshirt_overlay", editor.getStringExtra("OVERLAY_IMAGE"));
        assertEquals("editorCallBack", editor.getStringExtra("callbacktype"));
        // The editor gets the shared image path unchanged, with product id, price and shipping
        // passed as the strings "0", "499" and "49".
        assertEquals(image.getPath(), editor.getStringExtra("EDITOR_EDIT_ORG_IMAGE_URL"));
        assertEquals("0", editor.getStringExtra("EDITOR_EDIT_PRODUCT_ID"));
        assertEquals("499", editor.getStringExtra("EDITOR_EDIT_PRODUCT_ORG_PRICE"));
        assertEquals("49", editor.getStringExtra("PRODUCT_SHIPPING_PRICE"));
        // After a pause and resume the promotion layout must hold exactly one child, so resuming
        // neither drops it nor stacks a second copy.
        controller.pause().resume();
        idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.erasor_promotion_layout)).getChildCount());
    }

    @Test
    public void productListStopsTheHostAnimationOnTheMainThreadAndNotOnceTheHostHasGone() {
        ProductListHost host = ProductListHost.show(image.getPath(), null);
        // 400 ms of main looper time lets the delayed stop run; stoppedOn records the thread it
        // ran on, which must be this test's main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Thread.currentThread(), host.stoppedOn);

        ProductListHost left = ProductListHost.show(image.getPath(), null);
        // The list fragment is removed with commitNow before the delay ends; stoppedOn staying
        // null shows the pending stop is dropped once the fragment is gone.
        left.getSupportFragmentManager().beginTransaction().remove(left.list).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(left.stoppedOn);
    }

    @Test
    public void malformedAssetsShowTheErrorText() throws Exception {
        String entry = "{\"productName\":\"T\",\"list\":[{\"itemType\":\"T_SHIRT\",\"isAddToMenu\":true}]}";
        // Three kinds of bad HOME_SCREEN data: a group that is not an object, a group whose only
        // item has just itemType and isAddToMenu, and text that is not JSON.
        for (String homeScreen : new String[]{"{\"group\":\"not an object\"}", "{\"group\":" + entry + "}", "not json"}) {
            View frame = ProductListHost.show(image.getPath(),
                    new org.json.JSONObject().put("HOME_SCREEN", homeScreen).toString()).frame;
            // The input string is the assertion message, so a failure names the case.
            assertEquals(homeScreen, View.VISIBLE, frame.findViewById(R.id.error_text).getVisibility());
            assertEquals(homeScreen, View.GONE, frame.findViewById(R.id.editor_share_preview_recycler_view).getVisibility());
        }
    }
}
