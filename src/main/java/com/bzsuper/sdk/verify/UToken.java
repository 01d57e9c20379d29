/*
 * Login check result: only the two-argument constructor sets suc, so a token built with no
 * arguments is a failure with null userID and token.
 */
package com.bzsuper.sdk.verify;

/**
 * 登录认证结果
 */
public class UToken {

	private boolean suc;
	private String userID;
	private String token;

	public UToken() {
	}

	public UToken(String userID, String token) {
		this.suc = true;
		this.userID = userID;
		this.token = token;
	}

	public boolean isSuc() {
		return suc;
	}

	public String getUserID() {
		return userID;
	}

	public String getToken() {
		return token;
	}
}
