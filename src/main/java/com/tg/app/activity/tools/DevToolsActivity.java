package com.tg.app.activity.tools;

import android.os.Bundle;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Developer tools: a switch that makes the live views also write the received video data to a
 * local file, for looking at a device's stream.
 */
public class DevToolsActivity extends AppCompatActivity {

    public static boolean enableWriteVideoDataToLocalFile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckBox box = new CheckBox(this);
        box.setText("Write video data to a local file");
        box.setChecked(enableWriteVideoDataToLocalFile);
        box.setOnCheckedChangeListener((v, checked) -> enableWriteVideoDataToLocalFile = checked);
        setContentView(box);
    }
}
