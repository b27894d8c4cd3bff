/*
 * Holds one product's values in private fields, all set at once by a constructor. Afterwards only
 * four things change: the sync status, the server product id, the server URL (through
 * setUploadStatus, setProductId and setProductUrl) and progress. Several getters are a second name
 * for one field: getImageInfo and getImagePath both return the image JSON, and getUploadStatus and
 * getSyncStatus both return the sync status.
 */
package com.alnoza.stylebaby.database;

import org.json.JSONObject;

/**
 * One designed product as ProductDao stores it in PRODUCT_TABLE. The upload status is the
 * SYNC_STATUS value, the image info is the PRODUCT_IMAGE_PATH JSON, and the server product id and
 * URL are what updateServerInfo writes. progress is the upload progress in percent, kept only in
 * memory.
 */
public class Product {
    /**
     * Stored as a long, though both constructors take it as an int. It is -1 when the product
     * comes from the first constructor.
     */
    private long id;
    private String name;
    private String type;
    private String quantity;
    private int imageCount;
    /**
     * The JSON object is kept as given. Changes made to it through getImagePath or getImageInfo
     * show in this product.
     */
    private JSONObject imagePath;
    private int previewImageCount;
    private String addStatus;
    /**
     * Read and written under two names, sync status and upload status. ProductAdapter takes "1"
     * here to mean uploaded.
     */
    private String syncStatus;
    private String createDate;
    private String previewImage;
    private String originalPrice;
    private String specialPrice;
    private String details;
    private String serverProductId;
    /**
     * Filled by setProductUrl. LocalCartActivity returns it as its "URL" result.
     */
    private String serverPreviewImage;
    private String editMaskUrl;
    private String editCoverUrl;
    private String editModelName;
    private String overlayImageUrl;
    private boolean hasOverlay;
    private String discountPrice;
    private String shippingPrice;
    private String codCharges;
    private String prepaidOffPrices;
    private String totalOffPrices;
    private String groupId;
    private String stockQuantity;
    private String holdForOrder;
    /**
     * Not a constructor argument, so every new product starts at 0 until setProgress is called.
     */
    private int progress;

    /**
     * A product that is not stored yet, so it has no id.
     */
    public Product(String name, String type, String quantity, int imageCount, JSONObject imagePath, int previewImageCount,
                   String addStatus, String syncStatus, String createDate, String previewImage, String originalPrice,
                   String specialPrice, String details, String serverProductId, String serverPreviewImage,
                   String editMaskUrl, String editCoverUrl, String editModelName, String overlayImageUrl, boolean hasOverlay,
                   String discountPrice, String shippingPrice, String codCharges, String prepaidOffPrices,
                   String totalOffPrices, String groupId, String stockQuantity, String holdForOrder) {
        // Delegates with id -1 and passes every other value through in the same order.
        this(-1, name, type, quantity, imageCount, imagePath, previewImageCount, addStatus, syncStatus, createDate,
                previewImage, originalPrice, specialPrice, details, serverProductId, serverPreviewImage, editMaskUrl,
                editCoverUrl, editModelName, overlayImageUrl, hasOverlay, discountPrice, shippingPrice, codCharges,
                prepaidOffPrices, totalOffPrices, groupId, stockQuantity, holdForOrder);
    }

    /**
     * Sets every field except progress. Nothing is checked, so any string or the JSON may be null.
     */
    public Product(int id, String name, String type, String quantity, int imageCount, JSONObject imagePath, int previewImageCount,
                   String addStatus, String syncStatus, String createDate, String previewImage, String originalPrice,
                   String specialPrice, String details, String serverProductId, String serverPreviewImage,
                   String editMaskUrl, String editCoverUrl, String editModelName, String overlayImageUrl, boolean hasOverlay,
                   String discountPrice, String shippingPrice, String codCharges, String prepaidOffPrices,
                   String totalOffPrices, String groupId, String stockQuantity, String holdForOrder) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.quantity = quantity;
        this.imageCount = imageCount;
        this.imagePath = imagePath;
        this.previewImageCount = previewImageCount;
        this.addStatus = addStatus;
        this.syncStatus = syncStatus;
        this.createDate = createDate;
        this.previewImage = previewImage;
        this.originalPrice = originalPrice;
        this.specialPrice = specialPrice;
        this.details = details;
        this.serverProductId = serverProductId;
        this.serverPreviewImage = serverPreviewImage;
        this.editMaskUrl = editMaskUrl;
        this.editCoverUrl = editCoverUrl;
        this.editModelName = editModelName;
        this.overlayImageUrl = overlayImageUrl;
        this.hasOverlay = hasOverlay;
        this.discountPrice = discountPrice;
        this.shippingPrice = shippingPrice;
        this.codCharges = codCharges;
        this.prepaidOffPrices = prepaidOffPrices;
        this.totalOffPrices = totalOffPrices;
        this.groupId = groupId;
        this.stockQuantity = stockQuantity;
        this.holdForOrder = holdForOrder;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * The product type is what the upload sends as its attribute.
     */
    public String getAttributeId() {
        return type;
    }

    public String getQuantity() {
        return quantity;
    }

    public int getImageCount() {
        return imageCount;
    }

    public JSONObject getImagePath() {
        return imagePath;
    }

    public JSONObject getImageInfo() {
        return imagePath;
    }

    public int getPreviewImageCount() {
        return previewImageCount;
    }

    public String getAddStatus() {
        return addStatus;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    /**
     * Same field as getSyncStatus.
     */
    public String getUploadStatus() {
        return syncStatus;
    }

    /**
     * Writes the field that both getSyncStatus and getUploadStatus read.
     */
    public void setUploadStatus(String uploadStatus) {
        this.syncStatus = uploadStatus;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Price as text. ProductAdapter shows it unchanged in the row.
     */
    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public String getDetails() {
        return details;
    }

    public String getServerProductId() {
        return serverProductId;
    }

    /**
     * Writes serverProductId, the value getServerProductId returns.
     */
    public void setProductId(String serverProductId) {
        this.serverProductId = serverProductId;
    }

    public String getServerPreviewImage() {
        return serverPreviewImage;
    }

    /**
     * Writes serverPreviewImage, so getServerPreviewImage returns this URL afterwards.
     */
    public void setProductUrl(String productUrl) {
        this.serverPreviewImage = productUrl;
    }

    public String getEditMaskUrl() {
        return editMaskUrl;
    }

    public String getEditCoverUrl() {
        return editCoverUrl;
    }

    public String getEditModelName() {
        return editModelName;
    }

    /**
     * The model the design was made for is the device the upload names.
     */
    public String getDeviceName() {
        return editModelName;
    }

    public String getOverlayImageUrl() {
        return overlayImageUrl;
    }

    /**
     * Fixed at construction; there is no setter.
     */
    public boolean hasOverlay() {
        return hasOverlay;
    }

    public String getDiscountPrice() {
        return discountPrice;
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

    public String getTotalOffPrices() {
        return totalOffPrices;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getStockQuantity() {
        return stockQuantity;
    }

    public String getHoldForOrder() {
        return holdForOrder;
    }

    /**
     * 0 unless setProgress has been called.
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Not range-checked. ProductAdapter shows the value both as the bar level and as a percent,
     * unless the status is "1".
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
