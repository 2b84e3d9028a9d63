/*
 * Shows dialog_device_uuid_input in a DialogFragment. The freshly inflated view goes to an
 * optional listener, which can find and wire the input controls before the view is returned.
 */
package com.tg.app.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tg.app.R;

/** The popup to type a device id (dialog_device_uuid_input); its view is handed to the listener, which wires it. */
public class BlurDialogFragment extends DialogFragment {

    public interface BlurDialogListener {
        void onViewCreated(View view);
    }

    private BlurDialogListener listener;

    public static BlurDialogFragment newInstance() {
        return new BlurDialogFragment();
    }

    /**
     * Must be called before the dialog's view is created. A listener set later never receives the
     * view. Being a plain field, it is also empty on a fragment the framework recreates itself.
     */
    public void setBlurDialogListener(BlurDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_device_uuid_input, container, false);
        // With no listener the dialog still shows, but nothing wires its controls.
        if (listener != null) {
            listener.onViewCreated(view);
        }
        return view;
    }
}
