/*
 * Shows the current country name and a matching region image in a clickable row, and opens
 * CountryRegionActivity when the row is tapped. The country is read and the views are updated only
 * when init is called. Clicks need an activity supplied through init or setActivity; until then, a
 * tap does nothing.
 */
package com.tg.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tg.appcommon.android.CountryUtils;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.login.R;
import com.tg.login.activity.CountryRegionActivity;
import com.tg.login.helper.CountryRegionHelper;

import java.lang.ref.WeakReference;

public class TGSelectLocationView extends RelativeLayout implements View.OnClickListener {


    private static final String TAG = TGSelectLocationView.class.getSimpleName();
    private String country;
    private TextView locationTextView;
    private ImageView locationImageView;
    /**
     * Held weakly so that this view does not keep a finished activity in memory.
     */
    private WeakReference<Activity> activityRef;

    public TGSelectLocationView(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_select_location, this, true)
                .findViewById(R.id.ll_select_location).setOnClickListener(this);
        locationTextView = findViewById(R.id.text_location);
        locationImageView = findViewById(R.id.image_location);
    }

    /**
     * The activity reference is stored before the early return, so it is refreshed even when the
     * country has not changed. The first call always updates the views, because the field starts
     * as null.
     */
    public void init(Activity activity){
        this.activityRef = new WeakReference<>(activity);
        String country = CountryUtils.getCountry(TGApplicationBase.getBaseContext());
        if(country.equalsIgnoreCase(this.country)){
            return;
        }
        this.country = country;
        TGLog.d(TAG, "country = " + this.country);
        locationTextView.setText(this.country);

        // Each entry that contains the country string sets the image with its own index, so when
        // several entries match, the last one wins; matching is by substring.
        String[] countryRegionEx = getResources().getStringArray(R.array.country_regionEx);
        for (int i = 0; i < countryRegionEx.length; i++) {
            if (countryRegionEx[i].contains(this.country)) {
                CountryRegionHelper.setCountryRegionImage(locationImageView, i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_select_location){
            // get() is checked because the activity may already have been collected.
            if(activityRef != null && activityRef.get() != null){
                activityRef.get().startActivity(new Intent(activityRef.get(), CountryRegionActivity.class));
            }
        }
    }

    public TGSelectLocationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike the other custom views here, this constructor reads no XML attributes.
     */
    public TGSelectLocationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Null until init has run.
     */
    public String getCountry(){
        return this.country;
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}
