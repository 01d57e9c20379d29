package com.u8.sdk;

/**
 * 游戏传给支付插件的参数
 */
public class PayParams extends com.bzsuper.sdk.PayParams {
}
