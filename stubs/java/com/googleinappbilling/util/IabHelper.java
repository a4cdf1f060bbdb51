// Stand-in for the in-app billing helper com.googleinappbilling.util.IabHelper (sample code no registry serves).
// Billing is not available here: setup succeeds, and every purchase flow ends unpaid (a failed result and no
// purchase, given to the listener). Only a test's own call to payNextPurchase() makes the next flow answer with a
// purchase of the SKU asked for, delivered the way a real flow is: the activity's onActivityResult(requestCode,
// RESULT_OK, data) on the main thread, whose call to handleActivityResult then gives the purchase to the listener.
package com.googleinappbilling.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static volatile boolean payNext;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int pendingRequestCode = -1;
	private String pendingSku;
	private OnIabPurchaseFinishedListener pendingListener;
	private boolean disposed;

	/**
	 * The key is ignored, so no purchase signature is verified, unlike the billing sample.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * For tests only: the next launchPurchaseFlow answers with a purchase of the SKU asked for instead of a
	 * failure. The flag is cleared by that flow.
	 */
	public static void payNextPurchase() {
		payNext = true;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
			}
		});
	}

	/**
	 * Runs without checking that setup finished; the sample throws IllegalStateException then.
	 */
	public void launchPurchaseFlow(final Activity activity, String sku, final int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		if (!payNext) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!disposed) {
						listener.onIabPurchaseFinished(new IabResult(false, "Billing is not available."), null);
					}
				}
			});
			return;
		}
		payNext = false;
		pendingRequestCode = requestCode;
		pendingSku = sku;
		pendingListener = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!disposed) {
					// Calls onActivityResult directly; the sample starts Google Play's purchase
					// screen instead.
					deliverActivityResult(activity, requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
				}
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (pendingListener == null || requestCode != pendingRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = pendingListener;
		String sku = pendingSku;
		pendingListener = null;
		pendingSku = null;
		pendingRequestCode = -1;
		if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(true, "Success"), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(false, "Purchase cancelled."), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		if (listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onConsumeFinished(purchase, new IabResult(true, "Successful consume of sku " + purchase.getSku()));
				}
			});
		}
	}

	public void dispose() {
		disposed = true;
		pendingListener = null;
	}

	/** Calls the activity's (protected) onActivityResult, as the platform does when a started activity returns. */
	private static void deliverActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		try {
			Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			method.setAccessible(true);
			method.invoke(activity, requestCode, resultCode, data);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new IllegalStateException(cause);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
