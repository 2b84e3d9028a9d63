/*
 * A dialog whose content comes from a view binding inflated with no parent, and whose cancel
 * button calls the dialog's own cancel().
 */
package com.tg.message.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ixdevex.icam.core.widget.dialog.AppDialog;
import com.tg.app.databinding.DownloadNotifyBinding;

/** Shown while a message's video downloads; a tap on it cancels. */
public class MsgVideoDownloadProgressDialog extends AppDialog {
    private DownloadNotifyBinding binding;

    public MsgVideoDownloadProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = DownloadNotifyBinding.inflate(LayoutInflater.from(getContext()));
        // The content view is set before super.onCreate runs, so the layout is already in place
        // when the base dialog sets itself up.
        setContentView(binding.getRoot());
        super.onCreate(savedInstanceState);
        binding.cancelDownload.setOnClickListener(v -> cancel());
    }
}
