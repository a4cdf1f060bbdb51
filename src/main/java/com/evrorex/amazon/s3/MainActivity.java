/*
 * Uses a single code-built TextView as its whole content and starts a background task when the
 * activity is created. The task shows a loading dialog in onPreExecute and passes fixed names to
 * S3.getDataForObject off the UI thread. onPostExecute then closes the dialog and, if an object
 * came back, writes its toString into the view.
 */
package com.evrorex.amazon.s3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.model.S3Object;

public class MainActivity extends Activity {

	TextView tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv = new TextView(this);
		setContentView(tv);
		new GetDataForObjectTask().execute();
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private class GetDataForObjectTask extends AsyncTask<Void, Void, Void>{

		/**
		 * Written on the worker thread and read in onPostExecute, which AsyncTask runs after
		 * doInBackground, on the UI thread.
		 */
		S3Object objectData;
		/**
		 * Built when the task object is created, with the activity as its context.
		 */
		private ProgressDialog dialog = new ProgressDialog(MainActivity.this);
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Loading");
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread; the result is only read back in onPostExecute, and stays null
			// when S3 refuses or cannot be reached.
			try {
				objectData = S3.getDataForObject("samplebucketfiles", "1378192776.jpg");
			} catch (AmazonClientException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is cancelled whether or not an object arrived, so a failed call still
			// clears the loading message.
			dialog.cancel();
			if (objectData != null)
				tv.setText(objectData.toString());
		}
		
	}
	
	
	
}
