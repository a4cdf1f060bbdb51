/*
 * Fetches one S3 object, by bucket name and key, through the app's shared S3 client.
 */
package com.evrorex.amazon.s3;

import com.amazonaws.services.s3.model.S3Object;
import com.evrorex.utils.EvrorexApp;

/**
 * S3 access through the app's client.
 */
public class S3 {

	public static S3Object getDataForObject(String bucketName, String objectKey) {
		return EvrorexApp.clientManager.s3().getObject(bucketName, objectKey);
	}
}
