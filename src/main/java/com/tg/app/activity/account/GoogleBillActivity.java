/*
 * Has no screen of its own: it opens the store's subscriptions page in whichever app handles the
 * link and finishes at once, so back returns to the caller.
 */
package com.tg.app.activity.account;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.appcommon.android.TGLog;

/** The Google Play subscriptions of the account: hands over to the store's subscription page. */
public class GoogleBillActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
        } catch (ActivityNotFoundException e) {
            TGLog.i("GoogleBillActivity", "no store: " + e.getMessage());
        }
        finish();
    }

    @Override
    protected void initView() {
    }
}
