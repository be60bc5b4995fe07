// Stand-in for the QQ SDK (not served): a failed QQ call, as IUiListener.onError receives it.
package com.tencent.tauth;

public class UiError {
}
