/*
 * Holds one subscription offer as strings: duration, price, identifier, display text, issue count,
 * and a USD price and identifier. Each field is public and also has a plain getter and setter;
 * nothing is validated or converted, so prices stay as text.
 */
package com.evrorex.calibre;

public class SubscriptionDetails {
	
	/**
	 * The fields are public, so callers may set them directly and bypass the setters; all start
	 * null.
	 */
	public  String subscriptionDuration;
	public  String subscriptionPrice;
	public  String subscriptionIdentifier;
	public  String subscriptionText;
	public  String subscriptionNoOfIssue;
	public  String usdPrice;
	public  String usdIdentifier;

	public SubscriptionDetails(){
		
	}

	public String getSubscriptionNoOfIssue() {
		return subscriptionNoOfIssue;
	}

	public void setSubscriptionNoOfIssue(String subscriptionIssue) {
		this.subscriptionNoOfIssue = subscriptionIssue;
	}

	public void setSubscriptionText(String subscriptionText)
	{
		
		this.subscriptionText=subscriptionText;
	}
	public String getSubscriptionText()
	{
		return subscriptionText;
	}
	public void setSubscriptionIdentifier(String subscriptionIdentifier) {
		this.subscriptionIdentifier=subscriptionIdentifier;
		
	}
	public String getSubscriptionIdentifier() {
		return subscriptionIdentifier;
		
	}

	public void setSubscriptionPrice(String subscriptionPrice) {
		this.subscriptionPrice=subscriptionPrice;
	}
	public String getSubscriptionPrice(){
		return subscriptionPrice;
	}
	
	public void setSubscriptionDuration(String subscriptionDuration) {
		this.subscriptionDuration=subscriptionDuration;
		
	}
	public String getSubscriptionDuration(){
		return subscriptionDuration;
	}
	public void setUsdPrice(String usdPrice) {
		this.usdPrice=usdPrice;
		
	}
	public String getUsdPrice(){
		return usdPrice;
	}
	
	public void setUsdIdentifier(String identifier) {
		this.usdIdentifier=identifier;
		
	}
	public String getUsdIdentifier(){
		return usdIdentifier;
	}
	
	
	
}
