/*
 * Copies the R constants that the product screens use into named fields, one field per resource
 * under the same name. The nested classes only group the fields by resource kind, and nothing is
 * computed.
 */
package com.alnoza.stylebaby;

/**
 * The resource ids the product kit's screens use, by kind, as the generated R holds them.
 */
public final class ResourceIds {

    /**
     * Layout resources. editor_local_cart is LocalCartActivity's content, editor_product_item is
     * ProductAdapter's row, and editor_preview_item is SDKPreviewAdapter's row. The rest are
     * inflated by other screens.
     */
    public static final class LayoutIds {
        public static final int editor_firstactivity = R.layout.editor_firstactivity;
        public static final int editor_fragment_product_upload = R.layout.editor_fragment_product_upload;
        public static final int editor_fragment_sdkmaster_preview = R.layout.editor_fragment_sdkmaster_preview;
        public static final int editor_local_cart = R.layout.editor_local_cart;
        public static final int editor_preview_item = R.layout.editor_preview_item;
        public static final int editor_product_item = R.layout.editor_product_item;
        public static final int mask_frame_layout = R.layout.mask_frame_layout;
        public static final int upload_dialog_view = R.layout.upload_dialog_view;
    }

    /**
     * View ids found inside those layouts. cart_container receives LocalCartActivity's upload
     * fragment. product_name, product_price, product_status and product_progress are
     * ProductAdapter's row views. preview_image, preview_title and preview_price are
     * SDKPreviewAdapter's row views.
     */
    public static final class IdRes {
        public static final int bottomlayout = R.id.bottomlayout;
        public static final int btnGallery = R.id.btnGallery;
        public static final int cardview = R.id.cardview;
        public static final int cardviewBottom = R.id.cardviewBottom;
        public static final int cart_container = R.id.cart_container;
        public static final int editor_share_preview_recycler_view = R.id.editor_share_preview_recycler_view;
        public static final int error_text = R.id.error_text;
        public static final int frame1 = R.id.frame1;
        public static final int frameLayoutFull = R.id.frameLayoutFull;
        public static final int imageGallery = R.id.imageGallery;
        public static final int img_ratingBar = R.id.img_ratingBar;
        public static final int img_rating_txt = R.id.img_rating_txt;
        public static final int linearLFrame = R.id.linearLFrame;
        public static final int list = R.id.list;
        public static final int mainlayout = R.id.mainlayout;
        public static final int overlayFrame = R.id.overlayFrame;
        public static final int parent_rel = R.id.parent_rel;
        public static final int preview_image = R.id.preview_image;
        public static final int preview_price = R.id.preview_price;
        public static final int preview_title = R.id.preview_title;
        public static final int product_name = R.id.product_name;
        public static final int product_price = R.id.product_price;
        public static final int product_progress = R.id.product_progress;
        public static final int product_status = R.id.product_status;
        public static final int rlSelectedFrame = R.id.rlSelectedFrame;
        public static final int save_next_fab_btn = R.id.save_next_fab_btn;
        public static final int textGallery = R.id.textGallery;
        public static final int upload_imageview = R.id.upload_imageview;
        public static final int upload_imageview_tv = R.id.upload_imageview_tv;
    }

    /**
     * Colour resources, kept under the same names as in R.
     */
    public static final class ColorRes {
        public static final int black = R.color.black;
        public static final int darkgray = R.color.darkgray;
        public static final int editor_colorAccent = R.color.editor_colorAccent;
        public static final int editor_colorSecondaryText = R.color.editor_colorSecondaryText;
        public static final int yellow = R.color.yellow;
    }

    /**
     * Drawable resources, kept under the same names as in R.
     */
    public static final class DrawableRes {
        public static final int gallery_act = R.drawable.gallery_act;
        public static final int ic_stub = R.drawable.ic_stub;
    }

    /**
     * Animation resources: a slide in from the right and a slide out to the left.
     */
    public static final class AnimRes {
        public static final int editor_slide_in_right = R.anim.editor_slide_in_right;
        public static final int editor_slide_out_left = R.anim.editor_slide_out_left;
    }

    /**
     * The one style in the set, under the same name as in R.
     */
    public static final class StyleRes {
        public static final int DialogAnimation_left_right = R.style.DialogAnimation_left_right;
    }
}
