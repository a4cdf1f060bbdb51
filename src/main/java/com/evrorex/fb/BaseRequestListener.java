package com.evrorex.fb;

import com.facebook.android.AsyncFacebookRunner.RequestListener;

/**
 * Base for the app's Facebook request listeners; subclasses handle onComplete.
 */
public abstract class BaseRequestListener implements RequestListener {
}
