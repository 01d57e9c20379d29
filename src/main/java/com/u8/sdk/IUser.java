/*
 * User plugin contract for login, switching login, logout, exit and role reports.
 */
package com.u8.sdk;

public interface IUser {

	boolean isSupportMethod(String method);

	void login();

	void switchLogin();

	void logout();

	void exit();

	void submitExtraData(UserExtraData extraData);
}
