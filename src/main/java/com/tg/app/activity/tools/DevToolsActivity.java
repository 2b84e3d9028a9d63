package com.tg.app.activity.tools;

import android.os.Bundle;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;

/** Developer tools: whether the live view also writes the received video to a local file. */
public class DevToolsActivity extends BaseActivity {

    public static boolean enableWriteVideoDataToLocalFile = false;

    @Override
    protected void initView() {
        CheckBox writeVideo = findViewById(R.id.dev_tools_write_video);
        writeVideo.setChecked(enableWriteVideoDataToLocalFile);
        writeVideo.setOnCheckedChangeListener((v, checked) -> enableWriteVideoDataToLocalFile = checked);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_tools);
        initView();
    }
}
