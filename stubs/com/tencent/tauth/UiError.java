// Stand-in for Tencent QQ Connect SDK (tauth): a failed QQ request (the stand-in's shares never fail).
package com.tencent.tauth;

public class UiError {
}
