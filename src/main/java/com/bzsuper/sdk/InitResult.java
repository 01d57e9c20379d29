/*
 * An empty type passed through IBzSDKListener.onInitResult; it carries no data.
 */
package com.bzsuper.sdk;

public class InitResult {
}
