// Billing stand-in: Google Play in-app billing can't be had here. It answers at once, on the caller's
// thread. Setup succeeds; nothing is owned and the purchase flow answers unpaid (user cancelled),
// unless a test's own call (testOwn, testLetNextPurchaseThrough) says otherwise. There is no key.
package com.calrolio.android.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	// what the store holds for this user; only a test's own call adds to it
	private static final Set<String> owned = new HashSet<String>();
	private static boolean nextPurchaseGoesThrough = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public static void testOwn(String sku) {
		owned.add(sku);
	}

	public static void testLetNextPurchaseThrough() {
		nextPurchaseGoesThrough = true;
	}

	public static void testReset() {
		owned.clear();
		nextPurchaseGoesThrough = false;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for (String sku : owned) {
			inventory.addPurchase(new Purchase(sku));
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (purchase != null && owned.remove(purchase.getSku())) {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
		} else {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
		}
	}

	/**
	 * act, requestCode and extraData go unused and no store screen opens; the library's helper
	 * starts that screen and reports only once handleActivityResult gets its result.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		if (owned.contains(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item Already Owned"), null);
		} else if (nextPurchaseGoesThrough) {
			nextPurchaseGoesThrough = false;
			owned.add(sku);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		}
	}
}
