// Stand-in for the PayPal payment screen (com.evrorex.calibre.PaypalPurchaseActivity), whose payment library no
// registry serves. It shows what was to be paid and finishes unpaid (RESULT_CANCELED); nothing on it pays. Only a
// test's own call to approveNextPayment() makes the next one finish with the result code named by its
// "setResult" extra ("140" for an issue, "130" for a subscription), as a completed payment would.
package com.evrorex.calibre;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PaypalPurchaseActivity extends Activity {

	private static volatile boolean approveNext;

	/** For tests only: the next PayPal screen finishes as paid. The flag is cleared by that screen. */
	public static void approveNextPayment() {
		approveNext = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String price = getIntent().getStringExtra("editionPrice");
		String name = getIntent().getStringExtra("magname");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("PayPal payment: " + name);
		TextView amount = new TextView(this);
		amount.setText("Amount: USD " + price);
		TextView status = new TextView(this);
		layout.addView(title);
		layout.addView(amount);
		layout.addView(status);
		setContentView(layout);

		if (approveNext) {
			approveNext = false;
			status.setText("Payment approved");
			setResult(Integer.parseInt(getIntent().getStringExtra("setResult")));
		} else {
			status.setText("PayPal is not available: nothing was paid");
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
