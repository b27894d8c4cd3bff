package com.alnoza.stylebaby;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoza.stylebaby.database.CartDbHelper;
import com.alnoza.stylebaby.database.CartItem;
import com.alnoza.stylebaby.database.ImageMaskHelper;
import com.alnoza.stylebaby.database.Product;
import com.alnoza.stylebaby.database.ProductDao;
import com.alnoza.stylebaby.model.AppUtils2;
import com.alnoza.stylebaby.exception.InvalidProductException;
import com.alnoza.stylebaby.gifView.EditorMasterGifImageView;
import com.alnoza.stylebaby.gifView.GifLoadTask;
import com.alnoza.utils.DeviceUtils;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EditorFirstActivity extends Activity implements View.OnClickListener,
        ImageChooserListener {
    /**
     * The view that holds the current photo; loadImage builds a new one for each successful load
     * and makes it the only child of maskFrame.
     */
    private EditorSandboxView sandboxView;
    private Context appContext;
    /**
     * Static, so it is shared by every instance in the process; it is added to both saved file
     * names and incremented once per save, so repeated saves write different files.
     */
    static int fileCounter=0;
    /**
     * Set to 291 in startImagePicker; onActivityResult matches the same literal value.
     */
    private int pickerRequestCode;
    private ImageView galleryImage;
    private TextView galleryText;

    private String productTypeName;
    private ImageChooserManager imagePicker;
    /**
     * Read from the "overlay_states" extra; it decides whether the overlay art is decoded in
     * onCreate and drawn in inflateMaskLayout.
     */
    private boolean hasOverlay;
    /**
     * Screen size in pixels from the display metrics in onCreate; every layout size below is a
     * fraction of these two values.
     */
    private int screenWidth;
    private int screenHeight;
    int sdkVersion;
    /**
     * Static debounce flag for the save button; the click clears it, and a Timer sets it back
     * after debounceMs on the timer's own thread.
     */
    static boolean clickAllowed = true;
    Button saveNextButton;
    RatingBar qualityBar;
    TextView qualityText;
    FrameLayout fullFrame;
    /**
     * Path of the photo last passed to loadImage, from either the chooser or the edit extras.
     */
    private String originalImageUrl;
    /**
     * Decoded in onCreate: phoneBitmap is the product background and maskBitmap the clip shape;
     * imageBitmap is the rotated photo built by loadImage.
     */
    private Bitmap phoneBitmap;
    private Bitmap maskBitmap;
    private Bitmap overlayBitmap;
    private Bitmap imageBitmap;
    /**
     * Holds the unrotated decode only while decodeRotatedBitmap runs.
     */
    Bitmap decodedBitmap;
    /**
     * Minimum width and height used as 100% in loadImage's quality ratio; the "server_mini_*"
     * extras can replace them.
     */
    private int miniHeight = 1400;
    private int miniWidth = 700;
    /**
     * Degrees from the EXIF tag. loadImage sets it just before decodeRotatedBitmap reads it, so
     * that order must be kept.
     */
    float rotation;
    TypedValue actionBarValue;
    /**
     * Stays 0 when the theme has no actionBarSize; initViews sizes the bottom bar from it.
     */
    int actionBarHeight;
    private ProgressDialog progressDialog;
    /**
     * Container whose drawing becomes the saved design PNG in createCartItem.
     */
    FrameLayout selectedFrame;
    /**
     * The inflated frame1 view that clips the photo to the mask; onClick matches its id to open
     * the picker.
     */
    EditorMaskableFrameLayout maskFrame;

    RelativeLayout parentLayout;
    LinearLayout innerLayout;

    int debounceMs = 1000;

    /**
     * Path reported by the chooser after choose(); initImagePicker hands it to reinitialize when a
     * manager has to be rebuilt for a result.
     */
    private String pickedImagePath = "";
    /**
     * Debounce for the frame and gallery clicks, separate from clickAllowed; postDelayed clears it
     * after 1000 ms on the UI thread.
     */
    private boolean clickBusy = false;

    /**
     * Bounds of the file as stored, before EXIF rotation; createCartItem writes them as org_width
     * and org_height for phone cases.
     */
    float imageWidth = 0;
    float imageHeight = 0;
    float imageAspect = 0;

    /**
     * Size of the decoded and rotated bitmap, so a 90 or 270 degree photo has its width and height
     * swapped compared with the file bounds.
     */
    float cropWidth = 0;
    float cropHeight = 0;
    float cropAspect = 0;

    /*png special mask or overlay images*/
    String maskImage = null;
    /**
     * For phone cases these hold file paths; for other products they hold drawable names that
     * AppUtils2.getResourceId looks up.
     */
    String phoneImage = null;
    String overlayImage = null;

    Bitmap currentBitmap = null;
    String filterName = "ORIGINAL";

    /**
     * The save button goes ahead if either one shows a loaded photo; imageCount counts successful
     * loads.
     */
    boolean hasImage = false;
    boolean sandboxAdded = false;
    int imageCount = 0;
    /**
     * Default folder for saved designs; onCreate replaces it whenever an extras bundle is present.
     */
    private String customImageDir = Environment.getExternalStorageDirectory() + "/PhoneCaseMaker.nomedia" + "/";
    String customImageName;
    String customModel;
    AppUtils2 productType;

    /**
     * Defaults that onCreate overwrites from extras when a bundle exists, which gives null for
     * keys that are absent.
     */
    private String orgPrice = "599";
    private String splPrice = "699";
    Dialog uploadDialog;
    EditorMasterGifImageView gifView;
    /**
     * True while the save dialog is up; the gif stop listener reads it to choose between looping
     * and closing the dialog.
     */
    boolean uploading = false;

    /**
     * Only marks the directory for deletion when the VM exits and deletes nothing now; null and
     * non-directories are ignored.
     */
    private void deleteTempDir(File dir) {

        try {
            if (dir != null && dir.isDirectory()) {
                dir.deleteOnExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs createCartItem off the UI thread between showing and closing the upload dialog; cartId
     * carries its result to onPostExecute.
     */
    private class SaveTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Stays -1 unless createCartItem returns.
         */
        long cartId = -1;

        @Override
        protected void onPreExecute() {
            // showUploadDialog assigns uploadDialog and sets uploading, so it has to run before
            // show().
            showUploadDialog("Creating your design...");
            uploadDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Cleared before dismissing, so a gif stop that arrives later closes the dialog and
            // does not restart the animation.
            uploading = false;
            uploadDialog.dismiss();

            // result is "OK" only when createCartItem returned without throwing; otherwise it is
            // null and the toast is shown.
            if (result != null && "OK".equalsIgnoreCase(result)) {
                openCart(cartId);
            } else
                Toast.makeText(EditorFirstActivity.this, "Sorry!! Some thing went wrong ,Try after some time", Toast.LENGTH_SHORT).show();
        }

        /**
         * Every exception, checked or unchecked, is caught here, so a failed save only leaves
         * result null.
         */
        protected String doInBackground(Integer... params) {
            String result = null;
            try {
                cartId = createCartItem();
                result = "OK";
            } catch (InvalidProductException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

    }

    /**
     * Cancel just closes the dialog; only OK runs okListener.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Adds the permission to permissionsNeeded whenever it is not granted. Returns false only when
     * it is not granted and the system says no rationale is needed, and true otherwise, including
     * when it is already granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(List<String> permissionsNeeded, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Needs screen size and actionBarHeight from onCreate, and must run before inflateMaskLayout,
     * which uses topCard and selectedFrame set here.
     */
    private void initViews() {

        galleryImage = (ImageView) findViewById(ResourceIds.IdRes.imageGallery);
        galleryText = (TextView) findViewById(ResourceIds.IdRes.textGallery);
        selectedFrame = (FrameLayout) findViewById(ResourceIds.IdRes.rlSelectedFrame);

        LinearLayout container = (LinearLayout) findViewById(ResourceIds.IdRes.btnGallery);
        // Square gallery button with a side of 11% of screen height, for example 211 px on a 1920
        // px tall screen.
        container.getLayoutParams().width = (int) (screenHeight * 0.11);
        container.getLayoutParams().height = (int) (screenHeight * 0.11);
        container.setOnClickListener(this);
        /*bottom layout for defining size*/
        LinearLayout bottomLayout=(LinearLayout)findViewById(ResourceIds.IdRes.bottomlayout);
        // Bottom bar 1.1 times the action bar height, for example 184 px for a 168 px action bar,
        // and as wide as the action bar is tall.
        bottomLayout.getLayoutParams().height=(int)(actionBarHeight*1.1);
        bottomLayout.getLayoutParams().width=actionBarHeight;

        topCard=(CardView)findViewById(ResourceIds.IdRes.cardview);

        qualityText = (TextView) findViewById(ResourceIds.IdRes.img_rating_txt);
        qualityBar = (RatingBar) findViewById(ResourceIds.IdRes.img_ratingBar);
        qualityBar.setVisibility(View.INVISIBLE);
        // Each of the three layers of the rating bar drawable is tinted separately; from Android M
        // the theme-aware getColor overload is used.
        LayerDrawable stars = (LayerDrawable) qualityBar.getProgressDrawable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            stars.getDrawable(2).setColorFilter(getResources().getColor(ResourceIds.ColorRes.editor_colorAccent, null), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(getResources().getColor(ResourceIds.ColorRes.editor_colorSecondaryText, null), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(getResources().getColor(ResourceIds.ColorRes.darkgray, null), PorterDuff.Mode.SRC_ATOP);
        } else {
            stars.getDrawable(2).setColorFilter(getResources().getColor(ResourceIds.ColorRes.editor_colorAccent), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(getResources().getColor(ResourceIds.ColorRes.editor_colorSecondaryText), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(getResources().getColor(ResourceIds.ColorRes.darkgray), PorterDuff.Mode.SRC_ATOP);
        }

        saveNextButton = (Button) findViewById(ResourceIds.IdRes.save_next_fab_btn);

        saveNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A second tap within debounceMs is ignored, which keeps two SaveTasks from
                // starting.
                if (clickAllowed) {
                    clickAllowed = false;
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            clickAllowed = true;
                        }
                    }, debounceMs);

                    // Either flag allows a save; with neither, only a toast is shown.
                    if (hasImage || imageCount > 0) {
                        startSaveTask();
                    } else {
                        Toast.makeText(EditorFirstActivity.this, "Please select image", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        parentLayout = (RelativeLayout) findViewById(ResourceIds.IdRes.parent_rel);
        bottomCard = (CardView) findViewById(ResourceIds.IdRes.cardviewBottom);



        // Loaded here because the update path of createCartItem reads LOCAL_CART_ID from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

    }

    /**
     * Checks the path, then does all view work in a Runnable on the UI thread, because it can be
     * called from the chooser callback as well as from onCreate. A null path shows "image not
     * found", and an unsupported extension shows a toast and resets imageCount.
     */
    private void loadImage(final String path) {

        if (path != null) {
            if (!isUnsupportedFile(path)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            // Sets imageWidth and imageHeight, which the ratio on the next line
                            // needs.
                            readImageSize(path);
                            // The ratio is a percentage of the server minimum area, computed in
                            // float because imageWidth is a float. Against a 1400x700 minimum, a
                            // 2800x1400 photo gives 3920000 / 980000 * 100 = 400, a 1400x700 photo
                            // gives 100, and a 700x700 photo gives 50. Absent minimum extras leave
                            // the 1400x700 field defaults.
                            int megaPixels = (int) (imageWidth * imageHeight / (miniHeight * miniWidth) * 100);
                            // toRatingStars divides by 10 and clamps to 1..10, and integer
                            // division by 2 then gives 0..5 stars: 400 gives 5 (Best), 80 gives 8
                            // and then 4 (Good), 65 gives 3 (Ok), and 50 gives 2 (Poor).
                            int quality = toRatingStars(megaPixels) / 2;
                            // Fewer than three stars show the label in the accent color as a
                            // warning.
                            if (quality < 3) {
                                qualityText.setTextColor(getResources().getColor(ResourceIds.ColorRes.editor_colorAccent));
                            } else
                                qualityText.setTextColor(getResources().getColor(ResourceIds.ColorRes.black));
                            qualityText.setText("Photo quality : " + qualityLabel(quality) + " ");
                            qualityBar.setRating(quality);
                            qualityBar.setVisibility(View.VISIBLE);
                            qualityBar.setIsIndicator(true);

                            // The rotation must be read before decoding, because
                            // decodeRotatedBitmap uses the field.
                            rotation = getExifRotation(path);
                            imageBitmap = decodeRotatedBitmap(path);

                            if (imageBitmap != null) {

                                // The crop sizes come from the decoded bitmap, which can differ
                                // from the file bounds read above.
                                cropWidth = imageBitmap.getWidth();
                                cropHeight = imageBitmap.getHeight();
                                cropAspect = cropWidth / (float) cropHeight;
                                currentBitmap = imageBitmap;
                                // Clears the previous photo and sets the mask again, so each load
                                // replaces the earlier image and does not stack on it.
                                maskFrame.removeAllViews();
                                maskFrame.setMask(new BitmapDrawable(appContext.getResources(), maskBitmap));
                                if (imageBitmap != null) {
                                    sandboxView = new EditorSandboxView(appContext, imageBitmap);
                                    maskFrame.addView(sandboxView);
                                    // A fresh sandbox is marked as not yet added.
                                    sandboxAdded = false;
                                }
                                imageCount++;
                                hasImage = true;

                            } else {
                                // The decode failed, so both image flags are reset and the frame
                                // is emptied, which disables saving.
                                Toast.makeText(appContext, "Problem while loading image..", Toast.LENGTH_SHORT).show();
                                hasImage = false;
                                imageCount = 0;
                                maskFrame.removeAllViews();
                            }
                        } catch (Exception e) {
                            // Anything thrown while updating the views ends up here and is shown
                            // to the user as a toast.
                            e.printStackTrace();
                            Toast.makeText(appContext, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }

                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appContext, "This file is not supported.." , Toast.LENGTH_SHORT).show();
                        imageCount = 0;
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, "image not found..", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Marshmallow runtime permission model support
     */
    private final int permissionRequestCode = 777;

    /**
     * Collects the missing storage permissions. If any of them needs no rationale, a confirm
     * dialog comes first and its OK requests all of them; otherwise they are requested at once.
     * When none is missing, the picker starts directly.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermissions() {
        final List<String> permissionsNeeded = new ArrayList<>();
        final List<String> permissionsStr = new ArrayList<>();
        if (!checkPermission(permissionsNeeded, android.Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsStr.add("Read ");
        if (!checkPermission(permissionsNeeded, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsStr.add("& Write SD card");

        if (permissionsNeeded.size() > 0) {
            if (permissionsStr.size() > 0) {
                // With both labels the message reads "You need to grant access to Read , & Write
                // SD card".
                String message = "You need to grant access to " + permissionsStr.get(0);
                for (int i = 1; i < permissionsStr.size(); i++)
                    message = message + ", " + permissionsStr.get(i);

                showConfirmDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditorFirstActivity.this.requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), permissionRequestCode);
                    }
                });
            } else requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), permissionRequestCode);
        } else startImagePicker();
    }

    /**
     * Decodes only the bounds, so no pixel memory is used. If the file can't be opened, the sizes
     * stay 0 and the aspect becomes NaN from float 0/0, without an exception.
     */
    private void readImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(path);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        imageAspect = imageWidth / imageHeight;
    }



    /**
     * Used when a picker result arrives and this instance has no manager; reinitialize gets the
     * path saved by startImagePicker.
     */
    private void initImagePicker(){
        imagePicker = new ImageChooserManager(this, pickerRequestCode, false);
        imagePicker.setImageChooserListener(this);
        imagePicker.reinitialize(pickedImagePath);
    }

    /**
     * The match is case-sensitive for all-lower or all-upper endings only, so ".Jpg" or ".webp"
     * counts as unsupported.
     */
    private boolean isUnsupportedFile(String path) {
        return !(path.endsWith(".JPEG") || path.endsWith(".jpeg") || path.endsWith(".PNG") || path.endsWith(".png") || path.endsWith(".JPG") || path.endsWith(".jpg") || path.endsWith(".bmp") || path.endsWith(".BMP"));
    }

    /**
     * Maps the EXIF orientation to clockwise degrees; flipped or transposed orientations, a
     * missing tag and read errors all give 0.
     */
    private float getExifRotation(String path) {
        float rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);

            int rotationInt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (rotationInt == ExifInterface.ORIENTATION_ROTATE_90)
                rotation = 90;
            else if (rotationInt == ExifInterface.ORIENTATION_ROTATE_180)
                rotation = 180;
            else if (rotationInt == ExifInterface.ORIENTATION_ROTATE_270)
                rotation = 270;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }


    /**
     * Shown from the picker result until onImageChosen or onError calls hideProgress; the back key
     * can't cancel it.
     */
    private void showDownloadProgress() {

        progressDialog = new ProgressDialog(appContext);
        progressDialog.setTitle("Downloading file");
        progressDialog.setMessage("please wait..");
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }
    String imagePath;
    ImageLoader imageLoader;
    ImageLoaderConfiguration.Builder imageLoaderConfig;
    DisplayImageOptions displayOptions;

    /**
     * Decodes the whole file through the shared ImageLoader, records the path for createCartItem's
     * copy, and rotates by the rotation field. Any failure, including an ImageLoader that was
     * never set up, returns null, which sends loadImage to its failure branch.
     */
    private Bitmap decodeRotatedBitmap(String path) {

        Bitmap rotatedBitmap = null;
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            FileInputStream boundsStream = new FileInputStream(path);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();
            decodedBitmap = imageLoader.loadImageSync("file://" + path);
            // imagePath is set only when the loader returned a bitmap, so it always names the last
            // photo decoded here.
            imagePath = path;
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            final int width = decodedBitmap.getWidth();
            final int height = decodedBitmap.getHeight();

            rotatedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0,
                    width, height, matrix, true);

            // Only the rotated copy is kept; the field drops its reference to the unrotated
            // decode.
            decodedBitmap = null;


        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotatedBitmap;
    }

    /**
     * Safe to call when the dialog was never created or is already closed.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * create cart item
     */

    private long createCartItem() throws FileNotFoundException, InvalidProductException, InterruptedException, ExecutionException {

        // Runs on SaveTask's background thread. Writes the design PNG and a copy of the source,
        // builds the product JSON, then inserts a new product and cart row or updates an existing
        // product. Returns the cart id, and any step that fails throws InvalidProductException.
        long addedItemId = -1;
        // Save local cart image to device
        final String fileName = customImageDir + File.separator + customImageName + fileCounter+ ".png";
        // The frame is drawn on the UI thread while this thread waits for the file. Dropping any
        // cached drawing first makes the saved PNG reflect the frame as it is now.
        FutureTask<Bitmap> saveDesign = new FutureTask<Bitmap>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                selectedFrame.destroyDrawingCache();
                return saveViewToFile(selectedFrame, fileName);
            }
        });
        runOnUiThread(saveDesign);
        // get() waits until the UI-thread task has run; a null bitmap means saveViewToFile could
        // not write the file.
        if (saveDesign.get() == null)
            throw new InvalidProductException("Error while saving the design");

        // Copy original image
        String orgImageFile = customImageDir + File.separator + customImageName + fileCounter+  "_org.png";

        // Incremented only after both names are built, so the design and the original copy share
        // one number, for example design2.png and design2_org.png.
        fileCounter++;
        File source = new File(imagePath);
        File dest = new File(orgImageFile);
        // copyFile only prints I/O errors, so the existence check below is the only failure signal
        // for the copy.
        copyFile(source,dest);
        if (!dest.exists())
            throw new InvalidProductException("Error while copying the original image");

        ImageMaskHelper imageMaskHelper = new ImageMaskHelper();
        JSONObject productImage = null;
        try {

            // Phone cases get extra sizing JSON: position, view and scale fields are "0", org
            // sizes come from the file bounds and red sizes from the decoded bitmap, all as
            // strings such as "4000.0".
            if(productTypeName!=null && productTypeName.equals(AppUtils2.ProductType.PHONE_CASE.toString())){
                JSONObject phoneCaseJson =new JSONObject();
                try{
                    phoneCaseJson.put("pos_y", "0");
                    phoneCaseJson.put("pos_x", "0");
                    phoneCaseJson.put("view_height", "0");
                    phoneCaseJson.put("view_width", "0");
                    phoneCaseJson.put("scale_factor", "0");
                    phoneCaseJson.put("org_height", "" + imageHeight);
                    phoneCaseJson.put("org_width", "" + imageWidth);
                    phoneCaseJson.put("red_height", "" + cropHeight);
                    phoneCaseJson.put("red_width", "" + cropWidth);
                }catch (JSONException j){
                    j.printStackTrace();
                }
                productImage = imageMaskHelper.buildProductJson(productTypeName, fileName,orgImageFile, "1",phoneCaseJson);
            }else {
                productImage = imageMaskHelper.buildProductJson(productTypeName, fileName,orgImageFile, "1");

            }
        } catch (InvalidProductException ipe) {
            // An InvalidProductException is rethrown with its message; any other exception is
            // wrapped in a generic one.
            throw ipe;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvalidProductException("Error while creating product Image path");
        }

        // "0" means a new product to insert; any other value is the id of a product to update. A
        // null id goes to the update path.
        String product_id = getIntent().getExtras().getString("EDITOR_EDIT_PRODUCT_ID");
        String itemType = "1";
        String wrapType = "0";

        // Extras that are absent reach the Product as null strings or as false for overlay_states.
        Product request = new Product(customModel, productTypeName, "1", 1,productImage, 1, "0","0", AppUtils2.getCurrentDate(), fileName, orgPrice, splPrice, "Custom phone case", "0", "0", getIntent().getExtras().getString("EDITOR_EDIT_MASK_URL"), getIntent()
                .getExtras().getString("EDITOR_EDIT_COVER_URL"), getIntent().getExtras().getString("EDITOR_EDIT_MODEL_NAME"),getIntent()
                .getExtras().getString("OVERLAY_IMAGE"),getIntent().getExtras().getBoolean("overlay_states"), "0", getIntent().getExtras().getString("PRODUCT_SHIPPING_PRICE")
                , getIntent().getExtras().getString("PRODUCT_COD_CHARGES"), getIntent().getExtras().getString("PRODUCT_PREPAID_OFF_PRICES"),"0","0","0","0");

        ProductDao pdao = new ProductDao(this);
        pdao.openWritableDatabase();
        long response = -1;
        if ("0".equals(product_id)) {
            response = pdao.insertProduct(request);
            pdao.close();

            // Insert returns the new row id, so only a positive id goes on to the cart.
            if (response > 0) {
                long cartItemId = 0;
                // Add to cart
                CartDbHelper db = new CartDbHelper(this);
                db.openDatabase();
                try {
                    // A new cart item with an empty JSON object and quantity 1; its id of -1 is
                    // replaced by the id addToCart returns.
                    CartItem cartItem = new CartItem(-1, new JSONObject(), 1, itemType, wrapType, AppUtils2.getCurrentDate());
                    // Errors from addToCart are only printed; cartItemId then stays 0 and the
                    // check below throws.
                    cartItemId = db.addToCart(cartItem, Long.toString(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                db.closeDatabase();
                if (cartItemId > 0){
                    addedItemId = cartItemId;

                }
                else {
                    throw new InvalidProductException("Error while Adding product to cart");
                }

            } else
                throw new InvalidProductException("Error while creating product");
        } else {
            // A positive count of updated rows means success; otherwise the save fails.
            response = pdao.updateProduct(request, product_id);
            pdao.close();
            if (response > 0){
                // The update path reuses the cart id saved in preferences; a missing key gives 0.
                addedItemId = Long.parseLong(prefs.getString("LOCAL_CART_ID", "0"));
            } else
                throw new InvalidProductException("Error while updating product");
        }
        return addedItemId;
    }

    /**
     * Turns the percentage into a 1..10 score: 250 gives 25, clamped to 10; 9 gives 0, raised to
     * 1.
     */
    public int toRatingStars(int megaPixels) {
        megaPixels = megaPixels / 10;
        if (megaPixels < 1) megaPixels = 1;
        if (megaPixels > 10) megaPixels = 10;
        return megaPixels;
    }

    CardView topCard;
    CardView bottomCard;
    /**
     * Default shared preferences, loaded in initViews and read for the cart id in the update path.
     */
    SharedPreferences prefs;

    /**
     * Any existing file is replaced. PNG is lossless, so the quality argument has no effect.
     * Errors are swallowed, and the returned bitmap is null if the file was not written.
     */
    public Bitmap saveViewToFile(View v, String file) {
        // The returned bitmap is the view's drawing cache, which finally destroys; createCartItem
        // only checks it for null.
        Bitmap bitmap = null;
        FileOutputStream fos = null;
        try {
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            bitmap = v.getDrawingCache();


            File f = new File(file);

            // Removes any old file first so the new stream starts from an empty file.
            if (f.exists()) f.delete();


            fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();

            fos.close();
        } catch (Exception e) {

            e.printStackTrace();
            // Null tells createCartItem that the file was not written.
            bitmap = null;
            try {
                if (fos != null) fos.close();
            } catch (IOException closing) {
            }
        } finally {
            v.destroyDrawingCache();
        }
        System.gc();
        return bitmap;
    }

    /**
     * Puts the mask layout into selectedFrame and sizes it for the product type. Needs the bitmaps
     * from onCreate and the views from initViews. Exceptions are only printed, so maskFrame can
     * stay null if inflation fails.
     */
    public void inflateMaskLayout() {
        try {

            // Top card 80% of screen height, for example 1080x1536 on a 1080x1920 screen.
            topCard.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, (int) (screenHeight * .8)));

            selectedFrame.setVisibility(View.VISIBLE);
            // inflating view FRAME layout
            View inflatedView = getLayoutInflater().inflate(ResourceIds.LayoutIds.mask_frame_layout, selectedFrame, false);
            selectedFrame.addView(inflatedView);

            maskFrame = (EditorMaskableFrameLayout) inflatedView.findViewById(ResourceIds.IdRes.frame1);


            fullFrame = (FrameLayout) inflatedView.findViewById(ResourceIds.IdRes.frameLayoutFull);
            innerLayout = (LinearLayout) inflatedView.findViewById(ResourceIds.IdRes.linearLFrame);
            LinearLayout outerLayout = (LinearLayout) inflatedView.findViewById(ResourceIds.IdRes.overlayFrame);

            RelativeLayout mainLayout = (RelativeLayout) inflatedView.findViewById(ResourceIds.IdRes.mainlayout);

            // Phone cases use bitmaps decoded from files; setBackground is available from Jelly
            // Bean, and older versions use setBackgroundDrawable.
            if(productTypeName != null && productTypeName.equals(AppUtils2.ProductType.PHONE_CASE.toString())) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    maskFrame.setBackground(new BitmapDrawable(appContext.getResources(), maskBitmap));
                    innerLayout.setBackground(new BitmapDrawable(appContext.getResources(), phoneBitmap));
                } else {
                    maskFrame.setBackgroundDrawable(new BitmapDrawable(appContext.getResources(), maskBitmap));
                    innerLayout.setBackgroundDrawable(new BitmapDrawable(appContext.getResources(), phoneBitmap));
                }

                // 65% by 70% of the screen, for example 702x1344 on 1080x1920. innerLayout gets
                // RelativeLayout params and maskFrame LinearLayout params, which have to match the
                // type of each view's parent.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                        (int) (screenWidth*0.65), (int)(screenHeight*0.70));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        (int) (screenWidth*0.65), (int)(screenHeight*0.70));
                params.gravity = Gravity.CENTER;
                innerLayout.setLayoutParams(params1);
                maskFrame.setLayoutParams(params);


            }else if(productTypeName != null && productTypeName.equals(AppUtils2.ProductType.T_SHIRT.toString())) {

                // T-shirts look up drawables by name through productType, which onCreate creates
                // for every product other than a phone case.
                innerLayout.setBackgroundResource(productType.getResourceId(phoneImage, "drawable", this));
                maskFrame.setBackgroundResource(productType.getResourceId(maskImage, "drawable", this));
                if (hasOverlay) {
                    outerLayout.setBackgroundResource(productType.getResourceId(overlayImage, "drawable", this));
                }
                // The width is 84% of screen width, with height at 68% of screen height. That is
                // 907x1305 on 1080x1920.
                int tShirtLayoutWidth = (int) (screenWidth * 0.84);
                int newScreenHeight = (int) (screenHeight*0.68);
                innerLayout.getLayoutParams().height = newScreenHeight;
                innerLayout.getLayoutParams().width = tShirtLayoutWidth;

                maskFrame.getLayoutParams().height = newScreenHeight;
                maskFrame.getLayoutParams().width = tShirtLayoutWidth;

                outerLayout.getLayoutParams().height = newScreenHeight;
                outerLayout.getLayoutParams().width = tShirtLayoutWidth;


            } else {

                // Other products use a square with a side equal to the screen width, for example
                // 1080x1080.
                mainLayout.getLayoutParams().height = screenWidth;
                mainLayout.getLayoutParams().width = screenWidth;

                innerLayout.setBackgroundResource(productType.getResourceId(phoneImage, "drawable", this));
                maskFrame.setBackgroundResource(productType.getResourceId(maskImage, "drawable", this));
                if (hasOverlay) {
                    outerLayout.setBackgroundResource(productType.getResourceId(overlayImage, "drawable", this));
                }

                innerLayout.getLayoutParams().height = screenWidth;
                innerLayout.getLayoutParams().width = screenWidth;

                maskFrame.getLayoutParams().height = screenWidth;
                maskFrame.getLayoutParams().width = screenWidth;

                outerLayout.getLayoutParams().height = screenWidth;
                outerLayout.getLayoutParams().width = screenWidth;
            }
            // adding on click listener to frame
            maskFrame.setOnClickListener(this);

        } catch (Exception e) {
            // Layout errors are printed and the activity stays open with whatever views were set
            // up.
            e.printStackTrace();

        }
    }

    /**
     * Builds a new borderless dialog that can't be cancelled, with the given text, and starts
     * loading the gear gif. Sets uploading so the animation loops until SaveTask clears it.
     */
    void showUploadDialog(String text) {
        uploadDialog = new Dialog(this);
        uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        uploadDialog.setContentView(ResourceIds.LayoutIds.upload_dialog_view);
        uploadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        gifView = (EditorMasterGifImageView) uploadDialog.findViewById(ResourceIds.IdRes.upload_imageview);
        TextView tv = (TextView) uploadDialog.findViewById(ResourceIds.IdRes.upload_imageview_tv);
        tv.setText(text);
        uploadDialog.getWindow().getAttributes().windowAnimations = ResourceIds.StyleRes.DialogAnimation_left_right;
        uploadDialog.setCancelable(false);

        uploading = true;
        // Frames are shown unchanged.
        gifView.setOnFrameAvailable(new EditorMasterGifImageView.FrameAvailableListener() {

            @Override
            public Bitmap onFrameAvailable(Bitmap bitmap) {
                return bitmap;
            }
        });

        gifView.setOnAnimationStop(new EditorMasterGifImageView.AnimationStopListener() {

            @Override
            public void onAnimationStop() {
                // The stop callback may come from another thread, so the check and the view work
                // are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // restart the animation while the upload is still running
                        if (uploading) {
                            gifView.clear();
                            gifView.startAnimation();
                        } else {
                            uploadDialog.dismiss();
                        }
                    }
                });
            }
        });

        // GifLoadTask loads the named gif bytes; onPostExecute hands them to the view and starts
        // the animation on the UI thread.
        new GifLoadTask(this) {
            @Override
            protected void onPostExecute(byte[] result) {
                onGifLoaded(result);
            }

            protected void onGifLoaded(byte[] data) {
                gifView.setBytes(data);
                gifView.startAnimation();
                uploading = true;
            }

        }.execute(new String[]{"gear_moment_giff.gif"});

    }


    /**
     * Opens the cart with the new cart id. It resets the product id to "0" in both intents, so a
     * later save from this screen inserts a new product. The result comes back under request code
     * 6548.
     */
    void openCart(long cartId) {
        Intent returnIntent = new Intent(this, LocalCartActivity.class);
        returnIntent.putExtra("CART_ID", Long.toString(cartId));
        returnIntent.putExtra("EDITOR_EDIT_PRODUCT_ID","0");
        getIntent().putExtra("EDITOR_EDIT_PRODUCT_ID","0");
        saveNextButton.setText("Add To Cart");
        startActivityForResult(returnIntent, 6548);
        overridePendingTransition(ResourceIds.AnimRes.editor_slide_in_right, ResourceIds.AnimRes.editor_slide_out_left);
    }

    /**
     * Commons IO copy that overwrites dst; I/O errors are only printed, so callers check the file
     * themselves.
     */
    public void copyFile(File src, File dst) {
        try {
            FileUtils.copyFile(src, dst);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The result comes back under request code 3216 and is handled in onActivityResult.
     */
    void openWebView(String productUri) {
        Intent returnIntent = new Intent(this, EditorWebViewActivity.class);
        returnIntent.putExtra("web_uri", productUri);
        startActivityForResult(returnIntent, 3216);
        overridePendingTransition(ResourceIds.AnimRes.editor_slide_in_right, ResourceIds.AnimRes.editor_slide_out_left);
    }

    /**
     * 5 gives Best, 4 Good and 3 Ok; every other value, 0 to 2 included, gives Poor.
     */
    public String qualityLabel(int quality) {
        return (quality == 5) ? "Best" : (quality == 4) ? "Good" : (quality == 3) ? "Ok" : "Poor";
    }

    /**
     * Starts the chooser, then stores the path it reports so initImagePicker can rebuild the
     * manager if a result arrives without one.
     */
    protected void startImagePicker() {
        pickerRequestCode = 291;
        imagePicker = new ImageChooserManager(this, pickerRequestCode, false);
        imagePicker.setImageChooserListener(this);
        imagePicker.choose();
        try {
            pickedImagePath = imagePicker.getFilePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the URI to the caller as "cart_uri" and closes this screen.
     */
    void finishWithCartUri(String productUri) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("cart_uri", productUri);
        setResult(RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(ResourceIds.AnimRes.editor_slide_in_right, ResourceIds.AnimRes.editor_slide_out_left);
    }

    /**
     * An AsyncTask can run only once, so each save gets a new task.
     */
    void startSaveTask() {
        new SaveTask().execute();
    }

    /**
     * Routes results: 291 sends the picked data to the chooser, which then calls onImageChosen or
     * onError; 3216 finishes with the web URI; 6548 opens the web view on OK, or with result 8080
     * passes the data back to the caller and finishes. Any other code or result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 291) {
            if (resultCode == RESULT_OK) {
                try {
                    if (imagePicker == null) {
                        initImagePicker();
                    }
                    // The progress dialog is shown before submit so that hideProgress in the
                    // chooser callbacks has something to close.
                    showDownloadProgress();
                    imagePicker.submit(requestCode, data);
                } catch (Exception e) {
                    Toast.makeText(appContext, "image not found..", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 3216) {
            if (resultCode == RESULT_OK)
                finishWithCartUri(data.getStringExtra("web_uri"));
        } else if (requestCode == 6548) {
            if (resultCode == RESULT_OK) {
                openWebView(data.getStringExtra("URL"));
            } else if (resultCode == 8080) {
                setResult(8080, data);
                finish();
                overridePendingTransition(ResourceIds.AnimRes.editor_slide_in_right, ResourceIds.AnimRes.editor_slide_out_left);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the chooser's temp folder is then marked for deletion.
        super.onBackPressed();
        overridePendingTransition(ResourceIds.AnimRes.editor_slide_in_right, ResourceIds.AnimRes.editor_slide_out_left);
        try {
            deleteTempDir(new File(Environment.getExternalStorageDirectory() + "/bichooser"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap on the mask frame opens the picker only while no photo is loaded; the gallery button
     * opens it every time and highlights its icon and label. Both use clickBusy to ignore repeat
     * taps for one second.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.frame1) {
            if (!clickBusy) {
                clickBusy = true;
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickBusy = false;
                    }
                }, 1000);
                if (!hasImage) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestStoragePermissions();
                        } else
                            startImagePicker();
                    } catch (Exception e) {
                    }

                }
            }
        } else if (id == ResourceIds.IdRes.btnGallery && !clickBusy) {
            /* show image picker */
            clickBusy = true;
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickBusy = false;
                }
            }, 1000);
            galleryImage.setImageResource(ResourceIds.DrawableRes.gallery_act);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                galleryText.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.yellow, null));
            } else
                galleryText.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.yellow));
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermissions();
                } else
                    startImagePicker();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.editor_firstactivity);
        appContext = this;
        actionBarValue = new TypedValue();
        // actionBarHeight stays 0 when the theme does not resolve this attribute.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(actionBarValue.data, getResources().getDisplayMetrics());
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        //init image loader
        try {
            // The disk cache folder lives under the app's .nomedia home folder; mkdir creates only
            // the last level.
            new DeviceUtils().ensureDirectories();
            String homeFolder = Environment.getExternalStorageDirectory() + File.separator
                    + "PhoneCaseMaker.nomedia";
            File cacheFile = new File(homeFolder + File.separator + "imgcachedir");

            if (!cacheFile.exists()) {
                cacheFile.mkdir();
            }

            //initialisation of image loader and it configurations
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .showImageOnLoading(ResourceIds.DrawableRes.ic_stub)
                    .showImageForEmptyUri(ResourceIds.DrawableRes.ic_stub)
                    .showImageOnFail(ResourceIds.DrawableRes.ic_stub)
                    .build();

            // Three loader threads, newest requests first, one memory copy per image, and an
            // MD5-named disk cache in cacheFile; 50 * 1024 * 1024 is 52428800 bytes.
            imageLoaderConfig = new ImageLoaderConfiguration.Builder(appContext);
            imageLoaderConfig.threadPoolSize(3);
            imageLoaderConfig.denyCacheImageMultipleSizesInMemory();
            imageLoaderConfig.diskCacheSize(50 * 1024 * 1024);
            imageLoaderConfig.tasksProcessingOrder(QueueProcessingType.LIFO);
            imageLoaderConfig.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCache(new UnlimitedDiskCache(cacheFile));
            imageLoader = ImageLoader
                    .getInstance();

            // ImageLoader is a process-wide singleton; in Universal Image Loader a later init call
            // keeps the configuration that was set first.
            imageLoader.init(imageLoaderConfig.build());

        }catch (Exception e){
            e.printStackTrace();
        }

        // Without an extras bundle every field here keeps its default.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            maskImage = extras.getString("MASK_IMAGE");
            phoneImage = extras.getString("PHONE_IMAGE");
            customImageName = extras.getString("CUSTOM_IMAGE", "design" + System.currentTimeMillis());
            // When an extras bundle exists, every field here is overwritten, with null or 0 for
            // absent keys, except that an absent image name, folder or minimum size gives a new
            // name, the saved-designs folder and the field defaults.
            customImageDir = extras.getString("CUSTOM_IMAGE_PATH", com.alnoza.utils.FileUtils.getCasesPath());
            miniHeight = extras.getInt("server_mini_height", miniHeight);
            miniWidth = extras.getInt("server_mini_width", miniWidth);
            customModel = extras.getString("CUSTOM_MODEL");
            productTypeName = extras.getString("product_type");
            orgPrice = extras.getString("EDITOR_EDIT_PRODUCT_ORG_PRICE");
            splPrice = extras.getString("EDITOR_EDIT_PRODUCT_SPL_PRICE");
            hasOverlay = extras.getBoolean("overlay_states");
            // The overlay name is read only when the flag is set, so overlayImage stays null
            // otherwise.
            if(hasOverlay)
                overlayImage = extras.getString("OVERLAY_IMAGE");

        }

        //this is used to draw frame etc

        try {
            // Phone cases load their artwork from file paths; every other product loads drawable
            // resources by name. phoneBitmap is decoded from the PHONE_IMAGE path and maskBitmap
            // from the MASK_IMAGE path.
            if(productTypeName!=null && productTypeName.equals(AppUtils2.ProductType.PHONE_CASE.toString())) {

                // A null path makes new File throw, which the catch below prints, leaving both
                // bitmaps null.
                File phoneFile = new File(phoneImage);
                File maskFile = new File(maskImage);
                phoneBitmap = BitmapFactory.decodeFile(phoneFile.getAbsolutePath());
                maskBitmap = BitmapFactory.decodeFile(maskFile.getAbsolutePath());


            }else{
                productType = new AppUtils2();
                phoneBitmap = BitmapFactory.decodeResource(appContext.getResources(), productType.getResourceId(phoneImage, "drawable", this));
                maskBitmap = BitmapFactory.decodeResource(appContext.getResources(), productType.getResourceId(maskImage, "drawable", this));
                if (hasOverlay)
                    overlayBitmap = BitmapFactory.decodeResource(appContext.getResources(), productType.getResourceId(overlayImage, "drawable", this));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        sdkVersion = Build.VERSION.SDK_INT;
        initViews();
        inflateMaskLayout();

        // These empty listeners make the views clickable, so taps on them are consumed and do not
        // reach views behind them.
        selectedFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //no action on click
            }
        });


        topCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // "0" means a new design, shown as "Add To Cart"; any other id is an edit, shown as
        // "Done".
        String editProductId = getIntent().getExtras().getString("EDITOR_EDIT_PRODUCT_ID");

        if (editProductId!=null && "0".equals(editProductId)){
            saveNextButton.setText(" Add To Cart ");
        }else {
            saveNextButton.setText(" Done ");
        }


        String userImage = null;
        //get user image
            String callbackType=null;
            if(extras!=null) { callbackType = extras.getString("callbacktype");}
            // The edit callback reloads the saved original photo; any other launch marks the
            // chooser's temp folder for deletion.
            if ( callbackType!=null && "editorCallBack".equalsIgnoreCase(extras.getString("callbacktype"))) {
                if (extras.getString("EDITOR_EDIT_ORG_IMAGE_URL") != null) {
                    userImage = extras.getString("EDITOR_EDIT_ORG_IMAGE_URL");
                }
                if (userImage != null) {
                    originalImageUrl = userImage;
                    loadImage(userImage);
                }

            }else {
                try {
                    deleteTempDir(new File(Environment.getExternalStorageDirectory() + "/bichooser"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        System.out.println("*****com.alnoza.stylebaby.EditorFirstActivity.onCreate");
    }

    /**
     * The chooser may report from a background thread, so the toast is posted to the UI thread.
     */
    @Override
    public void onError(String s) {
        hideProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, "image not found..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        hideProgress();
        originalImageUrl = chosenImage.getFilePathOriginal();
        loadImage(originalImageUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("*****com.alnoza.stylebaby.EditorFirstActivity.onPause");
    }

    /**
     * Fills a map with granted defaults, then overwrites each permission that was requested with
     * its result. The picker starts only if write storage, read contacts and write contacts all
     * come out granted; any other outcome shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Allowed as a case label because the field is a final int set from a constant.
            case permissionRequestCode: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for storage and contacts
                if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    startImagePicker();

                } else {
                    // Permission Denied
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_LONG).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("*****com.alnoza.stylebaby.EditorFirstActivity.onResume");
    }

}
