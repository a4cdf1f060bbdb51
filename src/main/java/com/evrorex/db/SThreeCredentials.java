/*
 * Holds four strings, ak, st, sk and ex, set together through the four-argument constructor or one
 * at a time through the setters.
 */
package com.evrorex.db;

public class SThreeCredentials {

	private String ak = "";
	private String st = "";
	private String sk = "";
	private String ex = "";

	/**
	 * Arguments are assigned by position in the order ak, st, sk, ex.
	 */
	public SThreeCredentials(String ak, String st, String sk, String ex) {
		this.ak = ak;
		this.st = st;
		this.sk = sk;
		this.ex = ex;
	}

	/**
	 * Leaves all four fields at "" until the setters are called.
	 */
	public SThreeCredentials() {

	}

	public String getAk() {
		return ak;
	}

	public void setAk(String ak) {
		this.ak = ak;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getSk() {
		return sk;
	}

	public void setSk(String sk) {
		this.sk = sk;
	}

	public String getEx() {
		return ex;
	}

	public void setEx(String ex) {
		this.ex = ex;
	}
}
