/*
 * Shows a vertical list of products to apply a preview image to. When the view is created, it
 * decodes the image at imagePath scaled to fit the screen and turned by its EXIF orientation, and
 * gives that bitmap to the adapter. It also starts a background parse of the HOME_SCREEN entry of
 * a bundled JSON asset into ProductItem objects. On success the parsed items replace the list; on
 * failure an error text is shown and the list is hidden, and in both cases the host's animation is
 * stopped. Picking a product builds an Intent for the editor activity carrying the product's image
 * URLs and prices, and hands it to the host, which must implement SDKPreviewListener.
 */
package com.alnoza.stylebaby;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoza.stylebaby.adapter.SDKPreviewAdapter;
import com.alnoza.stylebaby.product.ProductItem;
import com.alnoza.stylebaby.model.AppUtils2;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKMasterPreviewProFragment extends Fragment implements SDKPreviewAdapter.SDKPreviewAdapterListener {

    /**
     * The adapter holds this same list. ProductLoadTask reads the products in the background, and
     * onPostExecute moves them into it and notifies the adapter.
     */
    List<ProductItem> productItems = new ArrayList<>();

    /**
     * Read from the "param1" argument. This is the file path decoded for the preview bitmap.
     */
    private String imagePath;
    private String secondParam;
    /**
     * Set in onAttach and cleared in onDetach. Code that runs later re-reads it from the activity
     * when it is null.
     */
    private SDKPreviewListener listener;
    RecyclerView productList;
    SDKPreviewAdapter productAdapter;
    int screenWidth, screenHeight;
    View rootView;
    TextView errorText;
    SharedPreferences prefs;
    boolean isLoaded = false;

    /**
     * startSDKForProduct receives the Intent built in onProductSelected. stopSDKAnimation is
     * called once product loading ends, whatever its outcome.
     */
    public interface SDKPreviewListener {

        public void startSDKForProduct(Intent i);

        public void stopSDKAnimation();
    }

    /**
     * Returns "OK" after a full parse, "error" when a product group has a bad value, and null when
     * the top-level text does not parse.
     */
    private class ProductLoadTask extends AsyncTask<Void, Void, String> {
        String json = "";
        /**
         * Filled on the background thread and copied into productItems only in onPostExecute, so
         * the adapter's list changes only on the UI thread.
         */
        List<ProductItem> loaded = new ArrayList<>();

        public ProductLoadTask(String json) {
            this.json = json;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                if (jsonObject != null) {

                    // Each top-level key is one product group. Items are added group by group in
                    // the order keys() yields them, then in array order.
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {

                        String nextKey = iterator.next();
                        try {
                            // A group value that is not a JSON object throws a JSONException,
                            // which ends the parse with "error".
                            JSONObject productGroup = new JSONObject(jsonObject.get(nextKey).toString());

                            // Groups lacking either productName or list are skipped without error.
                            if (productGroup.has("productName") & productGroup.has("list")) {

                                JSONArray array = productGroup.getJSONArray("list");

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    // Phone cases are not listed here
                                    if (!AppUtils2.ProductType.PHONE_CASE.toString().equals(object.getString("itemType"))) {
                                        // Only items with isAddToMenu true are kept. Every field
                                        // read here is required, and a missing one throws.
                                        if (object.getBoolean("isAddToMenu"))
                                            loaded.add(new ProductItem(object.getString("productID"), object.getString("productTitle"), object.getString("productDescription"),
                                                    object.getString("itemType"), object.getString("imageUrl"), object.getLong("price"), object.getString("size"),
                                                    object.getBoolean("isImageDisplay"), object.getBoolean("isAddToMenu"),
                                                    object.getString("maskUrl"), object.getString("coverUrl"), object.getString("overlayUrl"), object.getBoolean("hasOverLay"),
                                                    object.getString("shipping_price"), object.getString("cod_charges"), object.getString("prepaid_off_prices"), object.getString("share_bg")));
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Stops at the first bad value. onPostExecute then hides the list.
                            return "error";
                        }
                    }
                } else {
                    return "error";
                }
                return "OK";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the outer text is not valid JSON. onPostExecute treats null the same
            // way as "error".
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The host has gone while the list loaded: nothing to show or stop.
            if (getActivity() == null)
                return;
            if (result != null && result.equalsIgnoreCase("OK")) {
                // Clearing before adding makes a reload replace the list instead of adding to it.
                if (productItems != null && productItems.size() > 0)
                    productItems.clear();
                productItems.addAll(loaded);
                productAdapter.notifyDataSetChanged();
                errorText.setVisibility(View.GONE);
            } else {
                Toast.makeText(getActivity(), "Please try again after some time", Toast.LENGTH_SHORT).show();
                errorText.setVisibility(View.VISIBLE);
                productList.setVisibility(View.GONE);
            }

            // Stops the host's animation 400 ms later on the UI thread, whatever the result. The
            // listener is re-read from the activity if onDetach cleared it; with no host left,
            // there is nothing to stop.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener == null)
                        listener = (SDKPreviewListener) getActivity();
                    if (listener != null)
                        listener.stopSDKAnimation();
                }
            }, 400);

        }
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees. Every other value, including a missing
     * tag or a read error, gives 0.
     */
    private float getExifRotation(String url) {
        float rotation = 0;
        try {
            final ExifInterface exifInterface = new ExifInterface(url);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotation;
    }

    /**
     * onCreate reads both values back under "param1" and "param2".
     */
    public static SDKMasterPreviewProFragment newInstance(String imagePath, String param2) {
        SDKMasterPreviewProFragment fragment = new SDKMasterPreviewProFragment();
        Bundle args = new Bundle();
        args.putString("param1", imagePath);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The target side is 80% of the given width, and the result fits a square of that side. For a
     * 1000x800 image and a width of 500, targetWidth is 400, and the first pass gives 400x320,
     * which fits. For 800x1000 the first pass gives a height of 500, so the second pass runs and
     * returns 320x400.
     */
    private int[] computeTargetSize(String imagePath, int screenWidth) {
        int targetWidth = (int) (screenWidth * 0.80);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decoding fills outWidth and outHeight without loading pixels.
        BitmapFactory.decodeFile(imagePath, options);

        float width = (float) options.outWidth;
        float height = (float) options.outHeight;

        // Fit the image to the target size, keeping its aspect ratio
        float newWidth = targetWidth;
        // This is height * newWidth / width. For 1000x800 with a target of 400, it gives 800 - 600
        // / 1000 * 800 = 320.
        float newHeight = height - ((width - newWidth) / width * height);

        if (newHeight > targetWidth) {
            // Likewise width * targetWidth / height. For 800x1000 with a target of 400, it gives
            // 800 - 600 / 1000 * 800 = 320.
            newWidth = width - ((height - targetWidth) / height * width);
            newHeight = targetWidth;
        }

        // The casts drop any fractional part.
        return new int[]{(int) newWidth, (int) newHeight};
    }

    /**
     * Decodes in three steps: read the bounds, decode with a power-of-two sample size near the
     * target, then scale exactly to the target and rotate by the EXIF angle. Returns null if the
     * file cannot be read.
     */
    private Bitmap loadScaledBitmap(String imagePath, int screenWidth) {
        Bitmap srcBitmap = null;

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(imagePath);
            BitmapFactory.decodeStream(boundsStream, null, opts);
            boundsStream.close();

            int srcWidth = opts.outWidth;
            int srcHeight = opts.outHeight;
            int[] targetSize = computeTargetSize(imagePath, screenWidth);
            int targetWidth = targetSize[0];
            int targetHeight = targetSize[1];

            int inSampleSize = 1;

            // Halves only while half is still wider than the target. For a 4000 px wide source and
            // a target of 414, this gives 2000, 1000 and then 500, so inSampleSize is 8. A source
            // already narrower than the target is not sampled and gets enlarged later.
            while (srcWidth / 2 > targetWidth) {
                srcWidth /= 2;
                srcHeight /= 2;
                inSampleSize *= 2;
            }

            opts.inJustDecodeBounds = false;
            opts.inDither = false;
            opts.inSampleSize = inSampleSize;
            opts.inScaled = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            FileInputStream imageStream = new FileInputStream(imagePath);
            Bitmap sampledSrcBitmap = BitmapFactory.decodeStream(imageStream, null, opts);
            imageStream.close();
            Matrix matrix = new Matrix();

            // Scales from the halved size to the exact target, for example 414 / 500 = 0.828. The
            // rotation is applied after scaling, so a 90 or 270 degree turn swaps the result's
            // width and height.
            matrix.postScale((float) targetWidth / (float) srcWidth, (float) targetHeight / (float) srcHeight);
            matrix.postRotate(getExifRotation(imagePath));
            // Scale and rotate the sampled bitmap into the result.
            srcBitmap = Bitmap.createBitmap(sampledSrcBitmap, 0, 0, sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return srcBitmap;
    }

    /**
     * If the asset has no HOME_SCREEN entry, the JSONException is only logged. No task starts, so
     * the error text is never shown and stopSDKAnimation is never called.
     */
    public void loadHomeScreen() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String json = AppUtils2.readAsset(getActivity().getAssets(), "brand_text_test.json");
        try {
            new ProductLoadTask(new JSONObject(json).getString("HOME_SCREEN")).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the adapter when a product is chosen. Prices and charges are passed on as
     * strings, unchanged. The listener is re-read from the activity if onDetach has cleared it.
     */
    @Override
    public void onProductSelected(String maskUrl, String coverUrl, String overlayUrl, String modelName, String callbackType, String originalImage, String productId, String productType, boolean hasOverlay, String orgPrice, String splPrice, String shipping_price, String cod_charges, String prepaid_off_prices) {
        // Targets the design editor by class name. Mask, cover and model name are each sent under
        // two keys, and the overlay URL only when hasOverlay is true.
        Intent viewIntent = new Intent().setClassName(getActivity().getApplicationContext(),
                "com.alnoza.stylebaby.EditorFirstActivity");
        viewIntent.putExtra("callerType", "productSelection");
        viewIntent.putExtra("product_type", productType);
        viewIntent.putExtra("callbacktype", callbackType);
        viewIntent.putExtra("MASK_IMAGE", maskUrl);
        viewIntent.putExtra("PHONE_IMAGE", coverUrl);
        viewIntent.putExtra("CUSTOM_MODEL", modelName);
        viewIntent.putExtra("overlay_states", hasOverlay);
        if (hasOverlay)
            viewIntent.putExtra("OVERLAY_IMAGE", overlayUrl);

        viewIntent.putExtra("EDITOR_EDIT_MASK_URL", maskUrl);
        viewIntent.putExtra("EDITOR_EDIT_COVER_URL", coverUrl);
        viewIntent.putExtra("EDITOR_EDIT_MODEL_NAME", modelName);
        viewIntent.putExtra("EDITOR_EDIT_PRODUCT_ID", productId);
        viewIntent.putExtra("EDITOR_EDIT_PRODUCT_ORG_PRICE", orgPrice);
        viewIntent.putExtra("EDITOR_EDIT_PRODUCT_SPL_PRICE", splPrice);
        viewIntent.putExtra("PRODUCT_SHIPPING_PRICE", shipping_price);
        viewIntent.putExtra("PRODUCT_COD_CHARGES", cod_charges);
        viewIntent.putExtra("PRODUCT_PREPAID_OFF_PRICES", prepaid_off_prices);

        viewIntent.putExtra("EDITOR_EDIT_ORG_IMAGE_URL", originalImage);
        // The host receives the Intent. This fragment does not start the activity itself.
        if (listener == null)
            listener = (SDKPreviewListener) getActivity();
        listener.startSDKForProduct(viewIntent);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement SDKPreviewListener makes the attach throw.
        if (context instanceof SDKPreviewListener) {
            listener = (SDKPreviewListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SDKPreviewListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, imagePath stays null.
        if (getArguments() != null) {
            imagePath = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics gives the pixel size in the current orientation. That width drives both the
        // adapter and the preview scaling.
        display.getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        rootView = inflater.inflate(ResourceIds.LayoutIds.editor_fragment_sdkmaster_preview, container, false);

        productList = (RecyclerView) rootView.findViewById(ResourceIds.IdRes.editor_share_preview_recycler_view);
        errorText = (TextView) rootView.findViewById(ResourceIds.IdRes.error_text);
        errorText.setVisibility(View.GONE);
        // The list's size does not depend on its contents, so content changes do not trigger a
        // relayout of the RecyclerView itself.
        productList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        productList.setLayoutManager(layoutManager);
        // Decodes the preview image at imagePath on the UI thread. 48% of the width is narrowed
        // to 80% again in computeTargetSize, so a 1080 px screen gives 518 and then a target of
        // 414.
        productAdapter = new SDKPreviewAdapter(getActivity(), productItems, screenWidth, screenHeight, getActivity(), imagePath, this, loadScaledBitmap(imagePath, (int) (screenWidth * .48)));

        productList.setAdapter(productAdapter);

        // Loading starts only after the adapter exists, because onPostExecute notifies it.
        loadHomeScreen();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The delayed animation stop and onProductSelected both fall back to the activity once
        // this field is cleared.
        listener = null;
    }

}
