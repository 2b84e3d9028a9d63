/*
 * Date helpers for the message screens. Two java.time methods (API 26 and up) return the date a
 * given number of days back, one as a LocalDate and one as yyyy-MM-dd text, and getTodayDate gives
 * the current month and day as text. saveMessageWebViewTime stores the current epoch millis under
 * MESSAGE_WEB_VIEW_SHOW_TIME_KEY, and isSameDay reads that value back to tell whether it falls on
 * today's calendar day. Because of this, isSameDay can only return true after a save.
 */
package com.tg.message.helper

import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi

import com.brirolin.base.toolkit.PreferenceUtil
import com.tg.appcommon.android.TGLog

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar

/**
 * 消息助手
 */
object MessageHelper  {

    const val TAG = "MessageHelper"

    const val MESSAGE_WEB_VIEW_SHOW_TIME_KEY = "message_web_view_show_time"

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun getPreviousDate(dayAgo: Int): LocalDate {
        return LocalDate.now().minusDays(dayAgo.toLong())
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun getPreviousDateString(daysAgo: Int): String {
        val now = LocalDate.now()
        val yesterday = now.minusDays(daysAgo.toLong())
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        return yesterday.format(formatter)
    }

    @JvmStatic
    fun getTodayDate() : String? {
        val calendar = Calendar.getInstance()
        // Calendar.MONTH counts from 0, so 1 is added; 5 March yields 3月5日.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return "${month}月${day}日"
    }

    @JvmStatic
    fun isSameDay(context: Context): Boolean {
        val lastTimes = PreferenceUtil.getLong(context, MESSAGE_WEB_VIEW_SHOW_TIME_KEY)
        TGLog.i(TAG,"lastTimes = $lastTimes")
        // A stored 0 counts as never saved, so the check fails until a time has been written.
        if (lastTimes == 0L) {
            return false
        }

        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()
        calendar1.timeInMillis = lastTimes
        calendar2.timeInMillis = System.currentTimeMillis()

        TGLog.i(TAG, "launch BannerAdHelper isSameDay calendar1.timeInMillis = ${calendar1.timeInMillis}, calendar2.timeInMillis = ${calendar2.timeInMillis}")

        // Year and day-of-year must both match, since day-of-year alone would treat the same date
        // in two different years as one day.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
            calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
    }

    @JvmStatic
    fun saveMessageWebViewTime(context: Context) {
        val nowTimes = System.currentTimeMillis()
        PreferenceUtil.setLong(context, MESSAGE_WEB_VIEW_SHOW_TIME_KEY, nowTimes.toLong())
    }

}
