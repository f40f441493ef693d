// Stand-in for the in-app billing helper's inventory: the purchases owned and not yet consumed.
package com.userjoy.lom.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

	Inventory() {
	}

	Inventory(Inventory other) {
		purchases.putAll(other.purchases);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases.values());
	}

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	/**
	 * Unlike the billing sample's version, which erases by SKU, this removes only this exact
	 * purchase.
	 */
	boolean erasePurchase(Purchase purchase) {
		return purchase != null && purchases.remove(purchase.getSku(), purchase);
	}
}
