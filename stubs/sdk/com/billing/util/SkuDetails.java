// Stand-in for the in-app billing helper's SkuDetails: a product id and its plain price string; not the maker's code.
package com.billing.util;

public class SkuDetails {

	private final String sku;
	private final String price;

	public SkuDetails(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
