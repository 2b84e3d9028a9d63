/*
 * Singleton that checks the configured alarm tone against two bell lists inherited from
 * SoundHelper, mCloudList and mList, and picks the label for the selected tone. The entries of
 * mCloudList are expected to be in mList as well, which deleteNoExistFile relies on. mExist works
 * as a one-shot flag: once it is set, deleteNoExistFile returns false and prunes nothing.
 */
package com.tg.app.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tg.app.R;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.data.helper.SoundHelper;
import com.tg.data.http.entity.DeviceBellBean;

public class AlertSoundHelper extends SoundHelper {

    /**
     * The holder class delays building the instance until getInstance first reads it, and JVM
     * class initialization makes sure it is built only once.
     */
    private static class InstanceHolder {
        final static AlertSoundHelper instance = new AlertSoundHelper();
    }

    AlertSoundHelper() {}

    @NonNull
    public static AlertSoundHelper getInstance() {
        return AlertSoundHelper.InstanceHolder.instance;
    }


    @Override
    public boolean deleteNoExistFile(@NonNull String deleteId) {
        if (mExist) {
            return false;
        }

        // Only the last cloud entry is dropped, and only when the id being deleted is the
        // configured tone. It is removed from mList first because, once mCloudList loses it,
        // get(size - 1) would point at a different element.
        if (mCloudList.size() > 0 && mIdAlarmTone.equals(deleteId)) {
            mList.remove(mCloudList.get(mCloudList.size() - 1));
            mCloudList.remove(mCloudList.get(mCloudList.size() - 1));
        }

        // Set even when nothing was removed, so a second call returns false.
        mExist = true;

        return true;
    }


    @Override
    public boolean exist() {
        // No configured tone counts as existing, as the default is always available.
        if (TextUtils.isEmpty(mIdAlarmTone)) {
            return true;
        }
        for (DeviceBellBean cloudBean : mCloudList) {
            if (mIdAlarmTone.equals(cloudBean.getId())) {
                return true;
            }
        }
        /*卡片存储*/
        for (DeviceBellBean bellBean : mList) {
            if (mIdAlarmTone.equals(bellBean.getId())) {
                return true;
            }
        }


        return false;

    }

    @Override
    public DeviceBellBean getCustomDeviceBellBean(){
        // Searches mList only and returns null when no id matches mSelectAlarmTone.
        for (DeviceBellBean bellBean : mList) {
            if (bellBean.getId().equals(mSelectAlarmTone)) {
                return bellBean;
            }
        }
        return null;
    }

    @Override
    public String getShowText() {
        if (TextUtils.isEmpty(mSelectAlarmTone)) {
            return ResourcesUtil.getString(R.string.alarm_sound_default);
        }
        /*云存储*/
        for (DeviceBellBean cloudBean : mCloudList) {
            if (mSelectAlarmTone.equals(cloudBean.getId())) {
                return cloudBean.getDescription();
            }
        }

        /*卡片存储*/
        for (DeviceBellBean bellBean : mList) {
            if (mSelectAlarmTone.equals(bellBean.getId())) {
                return bellBean.getDescription();
            }
        }

        return ResourcesUtil.getString(R.string.txt_current_voice);

    }
}
