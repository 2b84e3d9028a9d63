/*
 * Implements Loading on top of SlowDialog: a centered dialog that ignores touches outside it and
 * shows a LoadingView as its content.
 */
package com.ixdevex.icam.core.base.widget.status.loading

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import com.ixdevex.icam.core.base.R
import com.ixdevex.icam.core.widget.dialog.SlowDialog

class SlowDialogLoading(context: Context) : SlowDialog(context, R.style.LoadingDialogStyle), Loading {

    /** 加载视图 */
    private val loadingViewLazy = lazy { LoadingView(context) }

    private val loadingView by loadingViewLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        window?.attributes?.gravity = Gravity.CENTER
        setContentView(loadingView)
    }

    /**
     * Inside run, setMessage goes to the LoadingView, while show(delayMillis) resolves to this
     * dialog because the view has no such method. The message is set before showing.
     */
    override fun showLoading(message: String, delayMillis: Long) = loadingView.run {
        setMessage(message)
        show(delayMillis)
    }

    override fun hideLoading(delayMillis: Long) = dismiss(delayMillis)

    override fun isLoadingShowing() = isShowing
}
