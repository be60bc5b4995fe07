// Stand-in for the WeChat SDK (not served): the common type of the requests sent with
// IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
