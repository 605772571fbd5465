// Stand-in for the Yinsheng pay plugin's result callback; the result is a String.
package com.yinsheng.android.app.merchant;

public interface IActionCallBack {
    void callBack(Object result);
}
