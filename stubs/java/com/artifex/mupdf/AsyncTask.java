// Stand-in for the MuPDF viewer's own copy of AsyncTask (com.artifex.mupdf.AsyncTask, from sources no registry
// serves): Android's android.os.AsyncTask under that name, with the same threading.
package com.artifex.mupdf;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

	public AsyncTask() {
		super();
	}
}
