/*
 * Value holder for an order returned by the order server: the order ID and the extension string
 * passed through to payment.
 */
package com.u8.sdk;

public class BzOrder {
	
	private String order;
	
	/**
	 * 透传参数
	 * */
	private String extension;
	
	public BzOrder(String order, String extension) {
		this.order = order;
		this.extension = extension;
	}
	
	public String getExtension() {
		return extension;
	}
	
	public String getOrder() {
		return order;
	}
	
	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
