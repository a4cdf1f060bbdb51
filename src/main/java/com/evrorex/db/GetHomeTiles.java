package com.evrorex.db;

/**
 * One banner tile of the store (image URL, unit id, order id, tile type, item id), all Strings
 * defaulting to "".
 */
public class GetHomeTiles {
	/**
	 * Plain holders with no checks; a setter stores whatever it is given.
	 */
	private String image = "";
	private String unitId = "";
	private String orderId = "";
	private String tileType = "";
	private String itemId = "";

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getUnitId() {
		return unitId;
	}
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getTileType() {
		return tileType;
	}
	public void setTileType(String tileType) {
		this.tileType = tileType;
	}
	/**
	 * itemId has a setter only, so nothing here reads it back.
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
}
