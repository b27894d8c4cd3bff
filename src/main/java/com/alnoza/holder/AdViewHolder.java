/*
 * Holds the ad image and its clickable container, looked up once when the item view is created,
 * for AdsAdapter to size, fill and wire on each bind.
 */
package com.alnoza.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoza.adsframe.R;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public ImageView adImage;
    public RelativeLayout container;

    public AdViewHolder(View itemView) {
        super(itemView);
        adImage = (ImageView) itemView.findViewById(R.id.ads_photo);
        container = (RelativeLayout) itemView.findViewById(R.id.rcyclelayout);
    }
}
