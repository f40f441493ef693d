// Stand-in for the in-app billing helper's purchase: an order for one SKU, unsigned.
package com.userjoy.lom.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String orderId;
	private final String sku;
	private final String originalJson;

	Purchase(String orderId, String sku, long purchaseTime) {
		this.orderId = orderId;
		this.sku = sku;
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", orderId).put("productId", sku).put("purchaseTime", purchaseTime).put("purchaseState", 0);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		originalJson = json.toString();
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	/** No store signs it. */
	public String getSignature() {
		return "";
	}
}
