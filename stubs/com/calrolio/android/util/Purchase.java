// Billing stand-in (see IabHelper): one purchased item.
package com.calrolio.android.util;

public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
