/*
 * Copies three credential strings from EvrorexApp when constructed and records whether the first
 * two look usable. getInstance builds a new loader on every call, so each call through it reads
 * the app's values as they are at that moment. AmazonClientManager uses these getters when it
 * builds its client.
 */
package com.evrorex.amazon.s3;

import com.evrorex.utils.EvrorexApp;

public class PropertyLoader {

    /**
     * Replaced on every getInstance call, so it only ever holds the latest loader.
     */
    private static PropertyLoader instance = null;

    private boolean hasCredentials = false;

    private String accessKey = null;

    private String secretKey = null;

    private String sessionToken = null;
    
    public PropertyLoader() {

        try {

        	accessKey		= EvrorexApp.ak;
        	secretKey		= EvrorexApp.sk;
        	sessionToken	= EvrorexApp.st;
        	
            // Only the access and secret keys are tested, so a null session token still counts as
            // having credentials. For example, key "abc" with secret "CHANGEME" gives false.
            if (accessKey == null || accessKey.equals("") || accessKey.equals("CHANGEME")
                    || secretKey == null || secretKey.equals("") || secretKey.equals("CHANGEME")) {
                hasCredentials = false;
            } else {
                hasCredentials = true;
            }

        } catch (Exception e) {

        }
        
    }

    // Always builds a fresh instance so the latest app credentials are picked up
    public static PropertyLoader getInstance() {
    	instance = new PropertyLoader();
        return instance;
    }

    public boolean hasCredentials() {
        return hasCredentials;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }
    
    public String getSessionToken(){
    	return sessionToken;
    }

}
