/*
 * Shows dialog_lockbell_update_user in a DialogFragment. The view is handed, right after
 * inflation, to a listener that the caller sets beforehand, so the caller binds the rename
 * controls before the dialog returns its view.
 */
package com.tg.app.fragment;

import android.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;

import com.tg.app.R;

/** The lock bell's rename popup: its view is handed to the listener once made, which wires the controls. */
public class LockBellUpdateUserDialogFragment extends DialogFragment {

    public interface DialogListener {
        void onViewCreated(View view);
    }

    private DialogListener listener;

    public static LockBellUpdateUserDialogFragment newInstance() {
        return new LockBellUpdateUserDialogFragment();
    }

    /**
     * Set this before the dialog is shown. onCreateView reads it once, and a plain field is empty
     * again when the framework recreates the fragment.
     */
    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lockbell_update_user, container, false);
        // Without a listener the popup shows with its controls unwired.
        if (listener != null) {
            listener.onViewCreated(view);
        }
        return view;
    }
}
