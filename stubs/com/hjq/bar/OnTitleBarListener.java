// Stand-in for TitleBar's OnTitleBarListener (com.github.getActivity:TitleBar), which no registry here serves.
package com.hjq.bar;

/** Clicks on the three parts of a TitleBar; each does nothing unless overridden. */
public interface OnTitleBarListener {

    default void onLeftClick(TitleBar titleBar) {
    }

    default void onTitleClick(TitleBar titleBar) {
    }

    default void onRightClick(TitleBar titleBar) {
    }
}
