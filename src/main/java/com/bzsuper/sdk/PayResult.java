/*
 * An empty type passed through IBzSDKListener.onPayResult; it carries no data.
 */
package com.bzsuper.sdk;

public class PayResult {
}
