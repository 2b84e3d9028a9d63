/*
 * Shows the region names from CountryRegionHelper as a single-choice list and ticks the index
 * saved before. A tap saves the new index and closes the screen; the only result is that stored
 * preference, since setResult is never called.
 */
package com.tg.login.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.base.BaseActivity;
import com.tg.appcommon.android.TGLog;
import com.tg.login.helper.CountryRegionHelper;

/** Lists the service regions; the one tapped is remembered and the screen closes. */
public class CountryRegionActivity extends BaseActivity {

    private static final String TAG = "CountryRegionActivity";

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        initView();
    }

    @Override
    protected void initView() {
        String[] names = CountryRegionHelper.getRegionNames(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        int selected = CountryRegionHelper.getSelectedRegion(this);
        // -1 (nothing picked yet), or any index outside the list, leaves every row unticked.
        if (selected >= 0 && selected < names.length) {
            listView.setItemChecked(selected, true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            TGLog.i(TAG, "region " + names[position]);
            // The position is stored rather than the name, so it indexes country_regionEx and
            // country_region_images alike.
            CountryRegionHelper.setSelectedRegion(this, position);
            finish();
        });
    }
}
