/*
 * Holds one product's values, set once in the constructor; no method changes them afterwards.
 */
package com.alnoza.stylebaby.product;

/**
 * One product of the bundled product list, as its asset entry describes it.
 */
public class ProductItem {
    private String productId;
    private String title;
    private String description;
    private String itemType;
    private String imageUrl;
    /**
     * Price is a whole number, while the shipping, COD and prepaid-off amounts are strings, so
     * callers must convert those before any arithmetic.
     */
    private long price;
    private String size;
    private boolean imageDisplay;
    private boolean addToMenu;
    private String maskUrl;
    private String coverUrl;
    private String overlayUrl;
    /**
     * hasOverlay and overlayUrl are stored independently; nothing here checks that a true flag
     * comes with an address.
     */
    private boolean hasOverlay;
    private String shippingPrice;
    private String codCharges;
    private String prepaidOffPrices;
    private String shareBg;

    /**
     * Every argument is stored as given, with no checks; a null is kept and later returned by its
     * getter.
     */
    public ProductItem(String productId, String title, String description, String itemType, String imageUrl, long price,
                       String size, boolean imageDisplay, boolean addToMenu, String maskUrl, String coverUrl,
                       String overlayUrl, boolean hasOverlay, String shippingPrice, String codCharges,
                       String prepaidOffPrices, String shareBg) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.itemType = itemType;
        this.imageUrl = imageUrl;
        this.price = price;
        this.size = size;
        this.imageDisplay = imageDisplay;
        this.addToMenu = addToMenu;
        this.maskUrl = maskUrl;
        this.coverUrl = coverUrl;
        this.overlayUrl = overlayUrl;
        this.hasOverlay = hasOverlay;
        this.shippingPrice = shippingPrice;
        this.codCharges = codCharges;
        this.prepaidOffPrices = prepaidOffPrices;
        this.shareBg = shareBg;
    }

    public String getTitle() {
        return title;
    }

    public String getItemType() {
        return itemType;
    }

    public long getPrice() {
        return price;
    }

    public String getMaskUrl() {
        return maskUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getOverlayUrl() {
        return overlayUrl;
    }

    public boolean hasOverlay() {
        return hasOverlay;
    }

    public String getShippingPrice() {
        return shippingPrice;
    }

    public String getCodCharges() {
        return codCharges;
    }

    public String getPrepaidOffPrices() {
        return prepaidOffPrices;
    }
}
