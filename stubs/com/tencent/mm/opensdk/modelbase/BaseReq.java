package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base type (outside SDK).
 */
public abstract class BaseReq {
}
