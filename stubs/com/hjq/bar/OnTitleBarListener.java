// Stand-in for com.hjq.bar.OnTitleBarListener (TitleBar library, not served): the three clicks, each a default no-op.
package com.hjq.bar;

public interface OnTitleBarListener {

    default void onLeftClick(TitleBar titleBar) {
    }

    default void onTitleClick(TitleBar titleBar) {
    }

    default void onRightClick(TitleBar titleBar) {
    }
}
