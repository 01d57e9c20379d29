package com.u8.sdk;

/**
 * 游戏Activity生命周期回调，按需覆盖
 */
public class ActivityCallbackAdapter extends com.bzsuper.sdk.ActivityCallbackAdapter {
}
