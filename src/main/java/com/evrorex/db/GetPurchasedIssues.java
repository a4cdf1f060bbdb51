package com.evrorex.db;

/**
 * The id of one purchased issue, defaulting to "".
 */
public class GetPurchasedIssues {
	/**
	 * Holds the issue id as text; never parsed here.
	 */
	private String issueId = "";

	public String getIssueId() {
		return issueId;
	}
	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}
}
