package com.tg.app.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tg.app.R;

/**
 * The lock bell's password popup: its view (lock_dell_input_passward_pop) is handed to the
 * listener once made, which wires the controls (PwdDialogFragmentHelper).
 */
public class PwdDialogFragment extends DialogFragment {

    public interface BlurDialogListener {
        void onViewCreated(View view);
    }

    private BlurDialogListener listener;

    public static PwdDialogFragment newInstance() {
        return new PwdDialogFragment();
    }

    public void setBlurDialogListener(BlurDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lock_dell_input_passward_pop, container, false);
        if (listener != null) {
            listener.onViewCreated(view);
        }
        return view;
    }
}
