package com.u8.sdk;

/**
 * 游戏上报的角色数据
 */
public class UserExtraData extends com.bzsuper.sdk.UserExtraData {
}
