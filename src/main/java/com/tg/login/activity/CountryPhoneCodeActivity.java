/*
 * Builds a plain list from R.array.account_phone_codes in code and returns the tapped code through
 * setResult. Callers must therefore start it with launch, which uses startActivityForResult, and
 * read EXTRA_CODE in onActivityResult.
 */
package com.tg.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.base.BaseActivity;
import com.tg.login.R;

/**
 * Lists the countries with their phone codes. The one tapped goes back to the caller as the
 * extra "code", the digits without "+".
 */
public class CountryPhoneCodeActivity extends BaseActivity {

    public static final String EXTRA_CODE = "code";

    private ListView listView;

    /**
     * requestCode comes back unchanged in the caller's onActivityResult, so the caller can tell
     * this result apart from others.
     */
    public static void launch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CountryPhoneCodeActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        // initView uses listView, so it must run after the list is created and set as the content.
        initView();
    }

    @Override
    protected void initView() {
        // each entry is "Country|code"
        String[] entries = getResources().getStringArray(R.array.account_phone_codes);
        String[] labels = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            // split takes a regex, so the pipe is escaped; every entry must contain one. For
            // example, "France|33" gives the label "France  +33".
            String[] parts = entries[i].split("\\|");
            labels[i] = parts[0] + "  +" + parts[1];
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // The code is split again from the raw entry, not from the label, so only the digits
            // go back, for example "33".
            data.putExtra(EXTRA_CODE, entries[position].split("\\|")[1]);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
