package com.alnoza.stylebaby.database;

import com.alnoza.stylebaby.exception.InvalidProductException;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMaskHelper {


	public ImageMaskHelper(){
	}

	/**
	 * Returns the original mask path stored in the product JSON.
	 * 
	 * @param jsonObject
	 *            your product information
	 * @return the "ORG_MASK" value
	 * @throws InvalidProductException
	 * @throws JSONException
	 */
	public String getOrgMask(JSONObject jsonObject)
			throws InvalidProductException, JSONException {
		if (jsonObject == null)
			throw new InvalidProductException("jsonObject value can't be null");
		return jsonObject.getString("ORG_MASK");

	}

	/**
	 * Returns the preview mask image path stored in the product JSON.
	 * 
	 * @param jsonObject
	 *            your product information
	 * @return the "MASK_IMG" value
	 * @throws InvalidProductException
	 * @throws JSONException
	 */
	public String getMaskImage(JSONObject jsonObject)
			throws InvalidProductException, JSONException {
		if (jsonObject == null)
			throw new InvalidProductException("jsonObject value can't be null");
		return jsonObject.getString("MASK_IMG");

	}

	/**
	 * Builds the product JSON without image editor information.
	 * 
	 * @param productType
	 *            product type
	 * @param productMaskPath
	 *            product preview image url path
	 * @param productOrgMaskPath
	 *            product original image path
	 * @param productQuantity
	 *            Your product quantity
	 * @return JSONObject
	 * @throws InvalidProductException
	 * @throws JSONException
	 */
	public JSONObject buildProductJson(String productType,
			String productMaskPath, String productOrgMaskPath,
			String productQuantity) throws InvalidProductException,
			JSONException {
		return buildProductJson(productType, productMaskPath,
				productOrgMaskPath, productQuantity, null);
	}

	/**
	 * Builds the product JSON.
	 * 
	 * @param productType
	 *            product type
	 * @param productMaskPath
	 *            product preview image url path
	 * @param productOrgMaskPath
	 *            product original image path
	 * @param productQuantity
	 *            Your product quantity
	 * @param imageEditorInfo
	 *            Your product's information
	 * @return JSONObject
	 * @throws InvalidProductException
	 * @throws JSONException
	 */

	public JSONObject buildProductJson(String productType,
			String productMaskPath, String productOrgMaskPath,
			String productQuantity, JSONObject imageEditorInfo)
			throws InvalidProductException, JSONException {

		if (productType == null)
			throw new InvalidProductException(
					"Product Type can't be null");
		if (productMaskPath == null)
			throw new InvalidProductException(
					"Product Preview Image Path can't be null");
		if (productOrgMaskPath == null)
			throw new InvalidProductException(
					"Product Original Image Path can't be null");
		if (productQuantity == null)
			throw new InvalidProductException(
					"Product qty can't be null");
		JSONObject jObj = new JSONObject();
		jObj.put("TYPE", productType);
		jObj.put("MASK_IMG", productMaskPath);
		jObj.put("ORG_MASK", productOrgMaskPath);
		jObj.put("QTY", productQuantity);
		jObj.put("IMAGE_EDITOR_INFO", imageEditorInfo);
		return jObj;

	}

}
