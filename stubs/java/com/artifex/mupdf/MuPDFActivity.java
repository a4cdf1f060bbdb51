// Stand-in for the MuPDF reader screen (com.artifex.mupdf.MuPDFActivity, from sources no registry serves): it
// renders nothing, and shows which issue and page it was opened on and whether it is a preview.
package com.artifex.mupdf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String page = getIntent().getStringExtra("page");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		addLine(layout, "Title: " + getIntent().getStringExtra("title"));
		addLine(layout, "Issue: " + getIntent().getStringExtra("editionId"));
		addLine(layout, "Page: " + (page == null ? "1" : page));
		addLine(layout, getIntent().getBooleanExtra("preview", false) ? "Preview" : "Full issue");
		setContentView(layout);
	}

	private void addLine(LinearLayout layout, String text) {
		TextView line = new TextView(this);
		line.setText(text);
		layout.addView(line);
	}
}
