// Stand-in for the in-app billing helper's com.googleinappbilling.util.Purchase (sample code no registry serves):
// a completed purchase of one SKU.
package com.googleinappbilling.util;

public class Purchase {

	private final String sku;

	/**
	 * Holds only a SKU; the billing sample's Purchase is built from purchase JSON.
	 */
	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
