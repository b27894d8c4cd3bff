/*
 * Binds product items to rows that all show the same user bitmap, 48% of the screen width wide,
 * with each item's title and price. A tap on a row passes the item's URLs, title, type, price and
 * charges to the listener, together with the image path given to the constructor as the original
 * image.
 */
package com.alnoza.stylebaby.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoza.stylebaby.ResourceIds;
import com.alnoza.stylebaby.product.ProductItem;

import java.util.List;

/**
 * One row per product: the user's picture with the product's title and price. A tap asks for a
 * new design of that product with the user's picture as its original image.
 */
public class SDKPreviewAdapter extends RecyclerView.Adapter<SDKPreviewAdapter.PreviewHolder> {

    /**
     * Almost every parameter is a String filled by position in the click handler, so swapping two
     * of them still compiles but sends the wrong values.
     */
    public interface SDKPreviewAdapterListener {
        void onProductSelected(String maskUrl, String coverUrl, String overlayUrl, String modelName, String callbackType,
                               String originalImage, String productId, String productType, boolean hasOverlay,
                               String orgPrice, String splPrice, String shipping_price, String cod_charges,
                               String prepaid_off_prices);
    }

    private final Context context;
    private final List<ProductItem> productItems;
    private final int screenWidth;
    private final String imagePath;
    private final SDKPreviewAdapterListener listener;
    /**
     * One bitmap, shared by every row.
     */
    private final Bitmap userImage;

    public SDKPreviewAdapter(Context context, List<ProductItem> productItems, int screenWidth, int screenHeight,
                             Activity activity, String imagePath, SDKPreviewAdapterListener listener, Bitmap userImage) {
        this.context = context;
        this.productItems = productItems;
        this.screenWidth = screenWidth;
        this.imagePath = imagePath;
        this.listener = listener;
        this.userImage = userImage;
    }

    static class PreviewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView price;

        PreviewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(ResourceIds.IdRes.preview_image);
            title = (TextView) itemView.findViewById(ResourceIds.IdRes.preview_title);
            price = (TextView) itemView.findViewById(ResourceIds.IdRes.preview_price);
        }
    }

    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PreviewHolder(LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.editor_preview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, int position) {
        // final so the click listener can capture this bind's item. A reused holder gets a new
        // listener at each bind, which replaces the one for its earlier item.
        final ProductItem item = productItems.get(position);
        // Sets the width on the existing layout params. For example, a 1080-pixel screen gives
        // (int) (1080 * .48) = (int) 518.4 = 518 pixels.
        holder.image.getLayoutParams().width = (int) (screenWidth * .48);
        holder.image.setImageBitmap(userImage);
        holder.title.setText(item.getTitle());
        holder.price.setText(String.valueOf(item.getPrice()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three arguments are fixed: the callback type "editorCallBack", the product id
                // "0" and the special price "0". The original price is the item's price as text.
                listener.onProductSelected(item.getMaskUrl(), item.getCoverUrl(), item.getOverlayUrl(), item.getTitle(),
                        "editorCallBack", imagePath, "0", item.getItemType(), item.hasOverlay(),
                        String.valueOf(item.getPrice()), "0", item.getShippingPrice(), item.getCodCharges(),
                        item.getPrepaidOffPrices());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read live from the list, like the list itself, which is kept as passed.
        return productItems.size();
    }
}
