/*
 * Hosts SDKMasterPreviewProFragment in a Robolectric FragmentActivity and acts as its
 * SDKPreviewListener, so a test can tap a product row and get back the intent the fragment passes
 * to startSDKForProduct. show() stores the asset text in a static field before it builds the
 * activity, and getAssets() then serves that text from a mocked AssetManager. pick() clicks a row
 * and returns the field that the listener call filled.
 */
package com.alnoza.stylebaby;

import android.content.Intent;
import android.content.res.AssetManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import org.mockito.Mockito;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import static com.alnoza.TestSupport.idle;

/**
 * A test host of the product list, as ShareActivity hosts it, that keeps the intent the list
 * starts. With asset text given, the list reads that instead of the bundled asset.
 */
public class ProductListHost extends FragmentActivity implements SDKMasterPreviewProFragment.SDKPreviewListener {
    /**
     * Static so that getAssets() already sees it during Robolectric setup. It stays set for later
     * hosts until the next show(), and null means the real assets.
     */
    static String asset;
    public SDKMasterPreviewProFragment list;
    public View frame;
    public Intent started;
    public Thread stoppedOn;

    public static ProductListHost show(String imagePath, String assetText) {
        asset = assetText;
        ProductListHost host = Robolectric.buildActivity(ProductListHost.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(View.generateViewId());
        host.setContentView(frame);
        host.frame = frame;
        host.list = SDKMasterPreviewProFragment.newInstance(imagePath, "");
        // commitNow adds the fragment before show() returns, so its views exist when pick() looks
        // for the recycler view.
        host.getSupportFragmentManager().beginTransaction().add(frame.getId(), host.list).commitNow();
        idle();
        return host;
    }

    /** Taps the product at that position and returns the intent it starts. */
    public Intent pick(int position) {
        RecyclerView products = (RecyclerView) frame.findViewById(R.id.editor_share_preview_recycler_view);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be on screen. started is never cleared, so a tap that starts nothing
        // returns an earlier pick's intent, or null.
        products.findViewHolderForAdapterPosition(position).itemView.performClick();
        return started;
    }

    @Override
    public AssetManager getAssets() {
        if (asset == null) {
            return super.getAssets();
        }
        // A new mock is made on each call and only "brand_text_test.json" is stubbed; Mockito's
        // open() returns null for any other name.
        AssetManager assets = Mockito.mock(AssetManager.class);
        try {
            Mockito.when(assets.open("brand_text_test.json")).thenReturn(new ByteArrayInputStream(asset.getBytes()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return assets;
    }

    @Override
    public void startSDKForProduct(Intent intent) {
        started = intent;
    }

    @Override
    public void stopSDKAnimation() {
        // Records the calling thread so a test can check which thread stopped the animation.
        stoppedOn = Thread.currentThread();
    }
}
