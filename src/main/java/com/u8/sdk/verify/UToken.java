/*
 * Successful tokens only: its one constructor always sets isSuc true.
 */
package com.u8.sdk.verify;

/**
 * 认证通过后的用户ID和token
 */
public class UToken extends com.bzsuper.sdk.verify.UToken {

	public UToken(String userID, String token) {
		super(userID, token);
	}
}
