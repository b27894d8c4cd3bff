/*
 * Shows the cart's products in a list and, once the view is created, uploads every product whose
 * upload status is "0", one at a time, as a multipart POST on a background task. Each successful
 * upload writes the returned product id and URL to the database and to the shared cart list, then
 * refreshes the list on the UI thread. Upload progress for the current item goes into the static
 * progressText and into that item's progress. When the task ends without being cancelled, the host
 * activity, which must implement UploadListener, is told whether every cart item is now uploaded.
 * Pausing the fragment or destroying its view cancels the task.
 */
package com.alnoza.stylebaby;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnoza.stylebaby.adapter.ProductAdapter;
import com.alnoza.stylebaby.cart.ProductCart;
import com.alnoza.stylebaby.database.Product;
import com.alnoza.stylebaby.database.ProductDao;
import com.alnoza.stylebaby.model.AppUtils2;
import com.alnoza.stylebaby.model.ProgressMultipartEntity;
import com.alnoza.utils.DeviceUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductUploadFragment extends Fragment implements ProductAdapter.ProductAdapterListener {

    /**
     * Shared by all instances. onProgressUpdate sets it to a percentage such as "25%"; the
     * starting value has no percent sign.
     */
    public static String progressText = "10";
    View rootView;
    RecyclerView recyclerView;
    /**
     * A value of 1 or less gives a single-column list, and anything larger gives a grid with that
     * many columns.
     */
    private int columnCount = 1;
    private ProductAdapter adapter;
    /**
     * Kept as "-1" when the fragment has no arguments.
     */
    private String cartId = "-1";
    boolean isLoading = false;
    int screenWidth;
    /**
     * Started in onCreateView and cancelled in onPause or onDestroyView.
     */
    UploadTask uploadTask;
    private ProductAdapter.ProductAdapterListener adapterListener;

    private UploadListener listener;

    /**
     * Item actions coming from the list are ignored on this screen.
     */
    @Override
    public void onItemAction(Product product, String actionType, String additionalInfo) {

    }

    public ProductUploadFragment() {
        // Required empty public constructor
    }

    public interface UploadListener {

        public void onUploadFinished(boolean status);
    }

    /**
     * onCreate reads the arguments back under these same keys.
     */
    public static ProductUploadFragment newInstance(int columnCount, String cartId) {
        ProductUploadFragment fragment = new ProductUploadFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        args.putString("CART_ID", cartId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement UploadListener makes the attach throw, so the task always
        // has a listener to report to while the fragment is attached.
        if (context instanceof UploadListener) {
            listener = (UploadListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement UploadListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the defaults of 1 column and cart id "-1" stay in place.
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
            cartId = getArguments().getString("CART_ID");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.LayoutIds.editor_fragment_product_upload, container, false);
        Context context = rootView.getContext();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        adapterListener = this;
        recyclerView = (RecyclerView) rootView.findViewById(ResourceIds.IdRes.list);
        // Picks the layout from columnCount: for example, 1 gives a vertical list and 2 gives a
        // two-column grid.
        if (columnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        }

        // The adapter is given ProductCart.items, the same list the upload task reads and writes,
        // so its later notifications reflect the changed statuses.
        adapter = new ProductAdapter(getActivity(), cartId, ProductCart.items, adapterListener, screenWidth, false);
        recyclerView.setAdapter(adapter);
        // String.valueOf turns a null cart id, which happens when the CART_ID key is absent, into
        // the text "null".
        AppUtils2.savePreference("LOCAL_CART_ID",
                String.valueOf(cartId), getActivity());

        // An AsyncTask runs only once, so each view creation builds and starts a fresh task.
        uploadTask = new UploadTask();
        uploadTask.execute();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        try {
            // Cancels only a task that has not yet finished. Any exception is swallowed so that
            // super.onDestroyView is still called.
            if (uploadTask != null && !uploadTask.getStatus().equals(AsyncTask.Status.FINISHED))
                uploadTask.cancel(true);
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing restarts the task on resume. A new one starts only when onCreateView runs again.
        if (uploadTask != null && !uploadTask.getStatus().equals(AsyncTask.Status.FINISHED))
            uploadTask.cancel(true);
    }

    /**
     * Takes no parameters. It returns "OK" when every cart item is uploaded, and null when the
     * task is cancelled, an item is still pending, or an exception escapes.
     */
    private class UploadTask extends AsyncTask<Integer, Integer, String> {

        String resultStatus = "error";
        ProductDao productDao;
        int retryCount = 0;
        /**
         * A float, so num / totalBytes in the progress callback is a fraction and not an integer
         * division. It is reset for each item before that item is sent.
         */
        float totalBytes;
        /**
         * The position of the item being uploaded in ProductCart.items. onProgressUpdate reads it
         * on the UI thread.
         */
        int currentIndex = 0;


        @Override
        protected String doInBackground(Integer... params) {
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // The database stays open for the whole loop and is closed in the finally block.
                productDao.openWritableDatabase();
                // Counts every item, including skipped ones, so it always equals the item's
                // position for ProductCart.items.set.
                int index = 0;
                for (Product product : ProductCart.items) {
                    // Cancellation is checked only between items.
                    if (isCancelled())
                        break;

                    // Only items that have not been uploaded yet
                    if (product.getUploadStatus().equals("0")) {

                        currentIndex = index;
                        try {
                            // Each item gets its own client, which is shut down after that item's
                            // attempt.
                            HttpClient httpClient = new DefaultHttpClient();
                            HttpPost httpPost = new HttpPost(new AppUtils2().uploadUrl);

                            ProgressMultipartEntity mpMultipartEntity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {
                                @Override
                                public void transferred(long num) {
                                    // Progress as a percentage of the whole request body
                                    publishProgress((int) ((num / totalBytes) * 100));
                                }
                            });

                            try {

                                String uuid = DeviceUtils.getDeviceId(getActivity());


                                mpMultipartEntity.addPart("consumerKey", new StringBody("YOUR_CONSUMER_KEY", ContentType.TEXT_PLAIN));
                                mpMultipartEntity.addPart("consumerSecret", new StringBody("YOUR_CONSUMER_SECRET", ContentType.TEXT_PLAIN));
                                mpMultipartEntity.addPart("packageId", new StringBody(getActivity().getApplicationContext().getApplicationInfo().packageName, ContentType.TEXT_PLAIN));
                                mpMultipartEntity.addPart("attribute_id", new StringBody(product.getAttributeId(), ContentType.TEXT_PLAIN));
                                mpMultipartEntity.addPart("deviceId", new StringBody(uuid, ContentType.TEXT_PLAIN));
                                mpMultipartEntity.addPart("deviceName", new StringBody(product.getDeviceName(), ContentType.TEXT_PLAIN));
                                // Any profile value missing from the default preferences is sent
                                // as "INVALID".
                                mpMultipartEntity.addPart("emailId", new StringBody(preferences.getString("userEmailID", "INVALID"), ContentType.TEXT_PLAIN));
                                mpMultipartEntity.addPart("fName", new StringBody(preferences.getString("userName", "INVALID"), ContentType.TEXT_PLAIN));
                                mpMultipartEntity.addPart("lName", new StringBody(preferences.getString("lastName", "INVALID"), ContentType.TEXT_PLAIN));
                                mpMultipartEntity.addPart("street0", new StringBody(preferences.getString("userName", "INVALID"), ContentType.TEXT_PLAIN));
                                mpMultipartEntity.addPart("street1", new StringBody(preferences.getString("street", "INVALID"), ContentType.TEXT_PLAIN));
                                mpMultipartEntity.addPart("city", new StringBody(preferences.getString("city", "INVALID"), ContentType.TEXT_PLAIN));

                                mpMultipartEntity.addPart("region", new StringBody(preferences.getString("state", "INVALID"), ContentType.TEXT_PLAIN));
                                mpMultipartEntity.addPart("country", new StringBody(preferences.getString("countryCode", "INVALID"), ContentType.TEXT_PLAIN));
                                mpMultipartEntity.addPart("postcode", new StringBody(preferences.getString("pincode", "INVALID"), ContentType.TEXT_PLAIN));
                                mpMultipartEntity.addPart("mobileNo", new StringBody(preferences.getString("telephone", "INVALID"), ContentType.TEXT_PLAIN));

                                // A missing MASK_IMG or ORG_MASK key throws a JSONException, which
                                // is caught below. That item is skipped and keeps status "0".
                                mpMultipartEntity.addPart("imgName", new FileBody(new File(product.getImageInfo().getString("MASK_IMG"))));
                                mpMultipartEntity.addPart("imgOriginalName", new FileBody(new File(product.getImageInfo().getString("ORG_MASK"))));
                                mpMultipartEntity.addPart("imageEffect", new StringBody("EFFECT", ContentType.TEXT_PLAIN));
                                mpMultipartEntity.addPart("productType", new StringBody(product.getAttributeId(), ContentType.TEXT_PLAIN));
                                // Sends an empty comment when the image info has no
                                // IMAGE_EDITOR_INFO.
                                mpMultipartEntity.addPart("comment", new StringBody(product.getImageInfo().has("IMAGE_EDITOR_INFO")?product.getImageInfo().getString("IMAGE_EDITOR_INFO"):"", ContentType.TEXT_PLAIN));
                                // Measured after the last part is added and before sending, so the
                                // percentage covers the whole request body.
                                totalBytes = mpMultipartEntity.getContentLength();

                                httpPost.setEntity(mpMultipartEntity);

                                HttpResponse response = httpClient.execute(httpPost);
                                // A non-200 response, or a status other than "success", leaves the
                                // item at "0" so a later run sends it again.
                                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                    String result = EntityUtils.toString(response.getEntity());

                                    if (new JSONObject(result).getString("status").equalsIgnoreCase("success")) {
                                        JSONObject productObject = new JSONObject(result).getJSONObject("product");
                                        System.out.println("productUrl:" + productObject.toString());

                                        // The database row is updated first, then the in-memory
                                        // item, so the stored and shown product id and URL match.
                                        productDao.updateServerInfo(product.getId(), productObject.getString("productId"), productObject.getString("productUrl"));
                                        resultStatus = "OK";
                                        product.setUploadStatus("1");
                                        product.setProductId(productObject.getString("productId"));
                                        product.setProductUrl(productObject.getString("productUrl"));

                                        // The item is put back at its own position, so the list
                                        // order does not change.
                                        ProductCart.items.set(index, product);
                                        try {
                                            // Refresh the list on the UI thread
                                            Handler handler = new Handler(getActivity().getMainLooper());
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!isCancelled())
                                                        adapter.notifyDataSetChanged();
                                                }
                                            });
                                        } catch (Exception e) {
                                        }
                                    }
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after a success or a caught IO or JSON error. Any other
                            // exception jumps straight to the outer catch.
                            httpClient.getConnectionManager().shutdown();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    index++;
                }
                String status = null;
                // A cancelled task returns null without checking the items.
                if(!isCancelled()) {
                    boolean alldone = true;
                    // Checks every item, including those uploaded on earlier runs. An empty cart
                    // counts as all done and yields "OK".
                    for (Product product : ProductCart.items) {
                        if (product.getUploadStatus().equals("0"))
                            alldone = false;
                    }
                    // The finally block closes the DAO a second time.
                    productDao.close();
                    status = alldone ? "OK" : null;
                }

                return status;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                productDao.close();
            }
            // Reached only when an exception escapes the loop.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The DAO is created on the UI thread before doInBackground opens it.
            productDao = new ProductDao(getActivity());
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A cancelled task tells the host nothing. Otherwise the host hears true only for
            // "OK".
            if (!isCancelled()) {
                if (s != null && s.equals("OK")) {
                    listener.onUploadFinished(true);
                } else {
                    if(!isCancelled())
                    listener.onUploadFinished(false);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressText = values[0] + "%";
            // Redraws the row at currentIndex and stores the percentage on that cart item.
            adapter.notifyItemChanged(currentIndex);
            ProductCart.items.get(currentIndex).setProgress(values[0]);
        }
    }

}
