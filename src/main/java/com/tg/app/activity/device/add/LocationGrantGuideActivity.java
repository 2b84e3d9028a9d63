/*
 * Builds its screen in code from an explanation text and one button. The button opens this app's
 * detail page in the system settings and closes the guide, so returning lands on the screen that
 * launched it.
 */
package com.tg.app.activity.device.add;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tg.app.R;

/**
 * Tells why the app needs the location permission (Android names the Wi-Fi only with it) and
 * leads to the app's settings page to grant it.
 */
public class LocationGrantGuideActivity extends AppCompatActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, LocationGrantGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(R.string.permission_settings_location);
        Button button = new Button(this);
        button.setText(R.string.permission_settings_title);
        button.setOnClickListener(v -> {
            // The package URI with this app's name selects its own detail page, where the user can
            // grant the location permission.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
            // The guide finishes as soon as settings open, so it is not shown again when the user
            // comes back.
            finish();
        });
        layout.addView(text);
        layout.addView(button);
        setContentView(layout);
    }
}
