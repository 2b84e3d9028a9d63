// Stand-in for the TradPlus ADX SDK's TPInnerMediaView (com.tp.adx, part of TradPlus; not served here): the slot a native ad's video plays in; with no video ever loaded it stays empty.
package com.tp.adx.open;

import android.content.Context;
import android.widget.FrameLayout;

public class TPInnerMediaView extends FrameLayout {

    public TPInnerMediaView(Context context) {
        super(context);
    }
}
