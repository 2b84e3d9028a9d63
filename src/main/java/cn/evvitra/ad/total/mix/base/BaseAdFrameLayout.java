/*
 * Abstract FrameLayout for ad views implementing AdLayoutCallback, constructed from code with no
 * attributes or style.
 */
package cn.evvitra.ad.total.mix.base;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseAdFrameLayout extends FrameLayout
        implements AdLayoutCallback {
    public BaseAdFrameLayout(Context context) {
        super(context, null, 0);
    }

}
