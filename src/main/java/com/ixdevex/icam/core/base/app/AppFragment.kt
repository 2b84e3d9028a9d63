/*
 * onCreateView inflates the binding without attaching it, and onDestroyView clears it, so
 * viewBinding only works between those two calls. The loading helper is a lazy SlowDialogLoading
 * built from requireContext on first show. hideLoading and isLoadingShowing check
 * loadingLazy.isInitialized first so they never create it. onDestroyView hides a showing dialog at
 * once.
 */
package com.ixdevex.icam.core.base.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.ixdevex.icam.core.base.widget.status.loading.Loading
import com.ixdevex.icam.core.base.widget.status.loading.SlowDialogLoading

/**
 * Base fragment whose view comes from the subclass's ViewBinding. The binding lives from
 * onCreateView to onDestroyView.
 */
abstract class AppFragment<VB : ViewBinding> : Fragment(), Loading {

    abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB

    private var _viewBinding: VB? = null

    val viewBinding: VB get() = _viewBinding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passes false because the fragment manager adds the returned root to the container
        // itself.
        val binding = bindingInflater(inflater, container, false)
        _viewBinding = binding
        return binding.root
    }

    override fun onDestroyView() {
        if (loadingLazy.isInitialized() && loading.isLoadingShowing()) loading.hideLoading(0L)
        super.onDestroyView()
        // Cleared after super, so viewBinding throws from here until the next onCreateView.
        _viewBinding = null
    }

    private val loadingLazy = lazy { SlowDialogLoading(requireContext()) }
    private val loading: Loading by loadingLazy

    override fun showLoading(message: String, delayMillis: Long) {
        // The isAdded check keeps requireContext, which throws when the fragment is detached, from
        // being reached.
        if (!isAdded) return
        loading.showLoading(message, delayMillis)
    }

    override fun hideLoading(delayMillis: Long) {
        if (loadingLazy.isInitialized()) loading.hideLoading(delayMillis)
    }

    override fun isLoadingShowing(): Boolean = loadingLazy.isInitialized() && loading.isLoadingShowing()

    /** Shows a short toast with the message. */
    fun showToast(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    fun showToast(@StringRes resId: Int) = showToast(getString(resId))
}
