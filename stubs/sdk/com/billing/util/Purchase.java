// Stand-in for the in-app billing helper's Purchase: plain values, made only by a test's own call
// (the billing stand-in never sells anything); not the maker's code.
package com.billing.util;

public class Purchase {

	private final String orderId;
	private final String sku;
	private final long purchaseTime;
	private final int purchaseState;
	private final String developerPayload;
	private final String token;
	private final String packageName;
	private final String signature;
	private final String originalJson;

	/**
	 * Stores the values as given; the helper's own Purchase parses them from the purchase JSON,
	 * which here is only kept.
	 */
	public Purchase(String orderId, String sku, long purchaseTime, int purchaseState, String developerPayload, String token,
			String packageName, String signature, String originalJson) {
		this.orderId = orderId;
		this.sku = sku;
		this.purchaseTime = purchaseTime;
		this.purchaseState = purchaseState;
		this.developerPayload = developerPayload;
		this.token = token;
		this.packageName = packageName;
		this.signature = signature;
		this.originalJson = originalJson;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSignature() {
		return signature;
	}

	public String getOriginalJson() {
		return originalJson;
	}
}
