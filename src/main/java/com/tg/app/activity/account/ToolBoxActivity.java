/*
 * A menu of three rows, each opening its own screen: privacy, the permission list, or help and
 * feedback. Nothing is passed along.
 */
package com.tg.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.base.BaseActivity;
import com.tg.app.R;

/** The tools of the "mine" page: privacy, app permissions, help and feedback. */
public class ToolBoxActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tool_box);
        hideActionBar();
        initView();
    }

    @Override
    protected void initView() {
        setClickBack(null);
        // Each row starts a new activity on top, so this screen stays in the back stack and back
        // returns here.
        findViewById(R.id.tool_privacy).setOnClickListener(v -> startActivity(new Intent(this, PrivacyActivity.class)));
        findViewById(R.id.tool_permission).setOnClickListener(v -> startActivity(new Intent(this, PermissionSettingsActivity.class)));
        findViewById(R.id.tool_help).setOnClickListener(v -> startActivity(new Intent(this, HelpAndFeedbackActivity.class)));
    }
}
