/*
 * Inflates the correction dialog's layout and hands the new view to a listener, which fills it in;
 * the fragment itself binds nothing.
 */
package com.tg.message.msg;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The dialog to correct an AI recognition; the caller binds its views through the listener. */
public class AISimilarityDialogFragment extends DialogFragment {

    public interface BlurDialogListener {
        void onViewCreated(View view);
    }

    private BlurDialogListener listener;

    public static AISimilarityDialogFragment newInstance() {
        return new AISimilarityDialogFragment();
    }

    public void setBlurDialogListener(BlurDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.tg.message.R.layout.dialog_ai_similarity, container, false);
        // The listener is a plain field read only here, so it has to be set before the dialog
        // creates its view; if it is not, the layout shows unbound.
        if (listener != null) {
            listener.onViewCreated(view);
        }
        return view;
    }
}
