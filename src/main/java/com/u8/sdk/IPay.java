/*
 * Payment plugin contract: asks about a method name and starts a payment.
 */
package com.u8.sdk;

public interface IPay {

	boolean isSupportMethod(String method);

	void pay(PayParams params);
}
