/*
 * Binds a list of cart products to rows inflated from editor_product_item. Each holder finds its
 * four views once, when it is created. The list given to the constructor is kept and read again at
 * every bind, so changes to it show once the adapter is notified.
 */
package com.alnoza.stylebaby.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoza.stylebaby.ResourceIds;
import com.alnoza.stylebaby.database.Product;

import java.util.List;

/**
 * One row per cart product: its name, its price and how far its upload has got.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> {

    public interface ProductAdapterListener {
        void onItemAction(Product product, String actionType, String additionalInfo);
    }

    private final Context context;
    private final List<Product> products;

    public ProductAdapter(Context context, String cartId, List<Product> products, ProductAdapterListener listener,
                          int screenWidth, boolean editable) {
        this.context = context;
        this.products = products;
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView price;
        TextView status;
        ProgressBar progress;

        ProductHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(ResourceIds.IdRes.product_name);
            price = (TextView) itemView.findViewById(ResourceIds.IdRes.product_price);
            status = (TextView) itemView.findViewById(ResourceIds.IdRes.product_status);
            progress = (ProgressBar) itemView.findViewById(ResourceIds.IdRes.product_progress);
        }
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so that the row's layout parameters are resolved against it.
        return new ProductHolder(LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.editor_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        Product product = products.get(position);
        holder.name.setText(product.getName());
        holder.price.setText(product.getOriginalPrice());
        // An upload status of "1" means uploaded: the bar shows 100 and the text "Uploaded",
        // whatever progress holds. Otherwise both show progress, so 40 gives a bar at 40 and the
        // text "40%".
        boolean uploaded = "1".equals(product.getUploadStatus());
        holder.progress.setProgress(uploaded ? 100 : product.getProgress());
        holder.status.setText(uploaded ? "Uploaded" : product.getProgress() + "%");
    }

    @Override
    public int getItemCount() {
        // Read live from the list each time, so it tracks additions and removals.
        return products.size();
    }
}
