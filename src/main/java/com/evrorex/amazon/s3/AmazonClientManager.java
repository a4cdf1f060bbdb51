/*
 * Lazily builds one S3 client from the session credentials that PropertyLoader reports, and pins
 * it to the US West 2 region. s3() calls validateCredentials first, so the cached client exists
 * when it is returned. clearClients drops the cache, so the next s3() call builds a new client
 * from the credentials current at that moment.
 */
package com.evrorex.amazon.s3;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

public class AmazonClientManager {

    private static final String LOG_TAG = "AmazonClientManager";

    /**
     * Stays null until the first s3() or validateCredentials() call, and again after
     * clearClients().
     */
    private AmazonS3Client s3Client = null;

    public AmazonS3Client s3() {
        validateCredentials();
        return s3Client;
    }

    public boolean hasCredentials() {
        return PropertyLoader.getInstance().hasCredentials();
    }

    public void validateCredentials() {

		// A client is built only when none is cached, so changed credentials take effect only
		// after clearClients().
		if (s3Client == null){
			Region s3Region = Region.getRegion(Regions.US_WEST_2);
			
			    // Create a new Amazon S3 client
	        AWSCredentials awsCredentials = new BasicSessionCredentials(PropertyLoader.getInstance().getAccessKey(),
	                PropertyLoader.getInstance().getSecretKey(), PropertyLoader.getInstance().getSessionToken());
	        
	        s3Client = new AmazonS3Client(awsCredentials);
	        s3Client.setRegion(s3Region);
		}

    }

    public void clearClients() {
        s3Client = null;
    }
}
