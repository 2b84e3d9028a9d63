package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.data.bean.DeviceItem;

/**
 * The banner over a 4G device's live picture while its SIM data plan has run out; a tap opens the
 * plan's service page.
 */
public class SimServicePayBanner extends AppCompatTextView {

    public SimServicePayBanner(Context context) {
        super(context);
    }

    public SimServicePayBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateView(DeviceItem item) {
        boolean expired = DeviceHelper.is4GExpired(item);
        setVisibility(expired ? VISIBLE : GONE);
        if (expired) {
            setText(R.string.sim_service_expired);
            setOnClickListener(v -> ActivityHelper.openServicePage(getContext(), item, item.id, item.uuid, 1, "live_sim_banner"));
        }
    }
}
