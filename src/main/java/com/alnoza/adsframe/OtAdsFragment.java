/*
 * Shows a titled, horizontally scrolling row of ads fetched as JSON and reports clicks to the
 * hosting activity. newInstance packs the settings into arguments, onCreate unpacks them, and
 * onCreateView fills in default sizes, hides the title and starts AdsLoadTask. The task downloads
 * and parses the ads off the UI thread. Back on the UI thread it replaces the contents of ads and
 * calls applyAdsLayout, which colours the views and attaches an AdsAdapter only when at least one
 * ad arrived. Ad clicks pass from AdsAdapter to onAdClick and then to the host's
 * InteractionListener; onDetach drops the listener and empties the list.
 */
package com.alnoza.adsframe;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoza.adapter.AdsAdapter;
import com.alnoza.sdk_utils.AdItem;
import com.alnoza.sdk_utils.JsonFetcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtAdsFragment extends Fragment implements AdsAdapter.AdClickListener {
    /**
     * Bundle keys for the values that newInstance stores and onCreate reads back; both sides must
     * use the same key.
     */
    private static final String ARG_PACKAGE = "packageName";
    private static final String ARG_ADS_JSON_ROUTE = "jsonFileName";
    private static final String ARG_ADS_PARENT_HEIGHT = "parentHeight";
    private static final String ARG_ADS_PARENT_WIDTH = "parentWidth";
    private static final String ARG_ADS_BACKGROUND_COLOR = "adsBgColor";
    private static final String ARG_ADS_TITLE_COLOR = "adsTitleColor";
    /**
     * Base location for the ad JSON, which a system property can override; jsonFileName is
     * appended to it as is.
     */
    private static final String RESOURCE_PATH = System.getProperty("adsframe.resource.path", "https://adserver.example/mobileads/json/production/");

    private String packageName;
    private String jsonFileName;
    private String adsBgColor;
    private String adsTitleColor;
    int parentHeight;
    int parentWidth;
    View rootView;

    List<AdItem> ads = new ArrayList();
    RecyclerView recyclerView;
    AdsAdapter adapter;
    ProgressBar loadingBar;

    RelativeLayout backgroundLayout;
    TextView titleView;
    TextView seeMoreView;

    private InteractionListener listener;

    public OtAdsFragment() {
    }

    /**
     * Sizes below 1 are replaced in onCreateView. Both colours must be strings that
     * Color.parseColor accepts, such as #RRGGBB, because applyAdsLayout parses them.
     */
    public static OtAdsFragment newInstance(String packageName, String jsonFileName, int parentHeight, int parentWidth, String adsBgColor, String adsTitleColor) {
        OtAdsFragment fragment = new OtAdsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PACKAGE, packageName);
        args.putString(ARG_ADS_JSON_ROUTE, jsonFileName);
        args.putInt(ARG_ADS_PARENT_HEIGHT, parentHeight);
        args.putInt(ARG_ADS_PARENT_WIDTH, parentWidth);
        args.putString(ARG_ADS_BACKGROUND_COLOR, adsBgColor);
        args.putString(ARG_ADS_TITLE_COLOR, adsTitleColor);
        fragment.setArguments(args);
        return fragment;
    }

    void applyAdsLayout() {
        backgroundLayout.setBackgroundColor(Color.parseColor(adsBgColor));
        titleView.setTextColor(Color.parseColor(adsTitleColor));

        // With no ads, the title and see-more text stay hidden and no adapter is set.
        if (ads != null && ads.size() > 0) {
            setTextVisible(true);
            backgroundLayout.getLayoutParams().height = parentHeight;
            // The list takes 90% of the row, e.g. 388 px when parentHeight is 432.
            recyclerView.getLayoutParams().height = (int) (parentHeight * (.9));
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(llm);
            // The adapter gets this fragment's own ads list, which the next fetch or onDetach clears.
            adapter = new AdsAdapter(getActivity(), ads, parentWidth, this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onAdClick(AdItem adItem) {
        // Clicks that arrive after onDetach, when listener is null, are dropped.
        if (listener != null) {
            listener.onAppAdClickInteraction(adItem);
        }

    }

    void setTextVisible(boolean visible) {
        if (visible) {
            titleView.setVisibility(View.VISIBLE);
            seeMoreView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the text's space, so the layout does not shift when
            // ads arrive.
            titleView.setVisibility(View.INVISIBLE);
            seeMoreView.setVisibility(View.INVISIBLE);
        }
    }

    public interface InteractionListener {
        void onAppAdClickInteraction(AdItem adItem);

        void onClickMoreInteraction(String adsPackage);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement InteractionListener; any other context fails attachment
        // at once.
        if (context instanceof InteractionListener) {
            listener = (InteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement InteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            packageName = getArguments().getString(ARG_PACKAGE);
            jsonFileName = getArguments().getString(ARG_ADS_JSON_ROUTE);
            parentHeight = getArguments().getInt(ARG_ADS_PARENT_HEIGHT);
            parentWidth = getArguments().getInt(ARG_ADS_PARENT_WIDTH);
            adsBgColor = getArguments().getString(ARG_ADS_BACKGROUND_COLOR);
            adsTitleColor = getArguments().getString(ARG_ADS_TITLE_COLOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_ot_ads, container, false);

        listener = (InteractionListener) getActivity();

        // Display width in pixels, used for the default sizes below.
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.adsListView);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);

        backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.ads_bg_layout);
        titleView = (TextView) rootView.findViewById(R.id.ads_title_textTag);
        seeMoreView = (TextView) rootView.findViewById(R.id.ads_see_more);

        seeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the packageName argument, which stays null if no arguments were set.
                listener.onClickMoreInteraction(packageName);
            }
        });

        // Default sizes follow the screen width: 1080 px gives a row height of 432 and a width of
        // 1080.
        if (parentHeight < 1) {
            parentHeight = (int) (screenWidth * (.4));
        }
        if (parentWidth < 1) {
            parentWidth = screenWidth;
        }

        // The bar starts hidden; AdsLoadTask shows it while fetching.
        loadingBar.setVisibility(View.GONE);

        setTextVisible(false);

        // The task's result replaces what an earlier view's fetch left in ads.
        new AdsLoadTask().execute();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // Emptying the list and notifying the adapter clears any items it still shows; the next
        // view's task refills the list.
        if (ads != null) {
            ads.clear();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter = null;

        }

    }

    /**
     * Fetches the ad JSON off the UI thread into loaded, which handleResult moves into ads. The
     * result is "OK" or null.
     */
    private class AdsLoadTask extends AsyncTask<Void, Void, String> {
        /**
         * Filled on the background thread. Each task has its own list, so ads itself is touched
         * only on the UI thread, in handleResult.
         */
        List<AdItem> loaded = new ArrayList();

        protected void onPreExecute() {
            loadingBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONObject json = null;
            String result = null;
            try {
                // Any failure of the fetch lands in the outer catch and leaves result null,
                // including a null result, which makes json.get throw.
                json = new JsonFetcher().fetchJson(RESOURCE_PATH + jsonFileName);
                try {
                    // The adList value is read as text and parsed again as an array. A missing key
                    // or a non-array value throws JSONException, which is caught below with result
                    // still null.
                    JSONArray adsloadData = new JSONArray(json.get("adList").toString());
                    for (int i = 0; i < adsloadData.length(); i++) {
                        try {
                            JSONObject jo_inside = adsloadData.getJSONObject(i);
                            // Each item needs all nine string fields; an item missing one is
                            // skipped and the rest are kept.
                            loaded.add(new AdItem(jo_inside.getString("childName"),
                                    jo_inside.getString("childPackage"),
                                    jo_inside.getString("childIcon"),
                                    jo_inside.getString("childImage"),
                                    jo_inside.getString("childUrl"),
                                    jo_inside.getString("cStatus"),
                                    jo_inside.getString("extra1"),
                                    jo_inside.getString("extra2"),
                                    jo_inside.getString("extra3")));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached once adList has parsed, even if every item was skipped, so an empty
                    // list still counts as OK.
                    result = "OK";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected void handleResult(String s) {
            // The host has gone while the fetch ran: there is no row to fill.
            if (getActivity() == null) {
                return;
            }
            loadingBar.setVisibility(View.GONE);
            // On null, the previous ads and layout stay as they were.
            if (s != null && s.equalsIgnoreCase("OK")) {
                ads.clear();
                // Copies into the existing ads list rather than replacing it, so any adapter
                // already holding that list sees the new items.
                ads.addAll(loaded);
                applyAdsLayout();
            }
            super.onPostExecute(s);
        }

    }
}
