/*
 * Feeds a RecyclerView with ad images. onCreateViewHolder inflates an item and wraps it in an
 * AdViewHolder. onBindViewHolder loads that position's image URL through the shared ImageLoader,
 * sizes the item from the width given at construction and wires its click. The adapter keeps the
 * caller's list rather than a copy, so the owner changes that list and calls notifyDataSetChanged.
 * Clicks reach the AdClickListener only when the static clickEnabled flag allows, which throttles
 * them across every adapter instance.
 */
package com.alnoza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnoza.adsframe.R;
import com.alnoza.holder.AdViewHolder;
import com.alnoza.sdk_utils.AdItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdsAdapter extends RecyclerView.Adapter {
    // Shared by all adapters: blocks further ad clicks until clickDelay has passed
    static volatile boolean clickEnabled = true;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;
    int clickDelay = 3000;

    public interface AdClickListener {
        public void onAdClick(AdItem adItem);
    }

    AdClickListener listener;

    private List<AdItem> ads;
    int itemWidth;

    public AdsAdapter(Context context, List<AdItem> ads, int widthAd, AdClickListener listener) {
        this.ads = ads;

        itemWidth = widthAd;
        this.listener = listener;

        imageLoader = ImageLoader.getInstance();

        // Initialises the process-wide ImageLoader singleton with default settings, which
        // displayImage in bindAd needs.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // The stub drawable shows while an image loads, for an empty URL and on failure; loaded
        // images are cached on disk and in memory.
        displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_stub).showImageOnFail(R.drawable.ic_stub).build();

    }

    public AdViewHolder createAdViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_view_item, null);
        AdViewHolder viewHolder = new AdViewHolder(itemView);
        return viewHolder;

    }

    public void bindAd(final AdViewHolder holder, final int position) {

        imageLoader.displayImage(ads.get(position).getImageUrl(), holder.adImage, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Once a bitmap has loaded, it is stretched to fill the bounds set below, whatever
                // its aspect ratio.
                holder.adImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });


        // Sizes come from itemWidth, with the int division done first: for itemWidth 1080, the
        // image is 540 * .95 = 513 by 1080 / 3.3 = 327 and the container is 540 by 1080 / 3.1 =
        // 348, so two items span that width and each image is slightly smaller than its container.
        holder.adImage.getLayoutParams().width = (int) ((itemWidth / 2) * .95);
        holder.adImage.getLayoutParams().height = (int) (itemWidth / 3.3);
        holder.container.getLayoutParams().width = itemWidth / 2;
        holder.container.getLayoutParams().height = (int) (itemWidth / 3.1);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks inside the window are dropped, not queued. Each accepted click starts a
                // new Timer, whose thread resets the flag after clickDelay ms and then ends.
                if (clickEnabled) {
                    clickEnabled = false;
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            clickEnabled = true;
                            timer.cancel();
                        }
                    }, clickDelay);
                    // Uses the position captured when this holder was bound.
                    listener.onAdClick(ads.get(position));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return (ads != null) ? ads.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAd((AdViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAdViewHolder(parent, viewType);
    }
}
