/*
 * ContentObserver that, on each SMS content change, reads the newest inbox message. If the message
 * body starts with the keyword, the first standalone six-digit number in it is passed to the
 * listener. A change reported for the raw SMS URI is ignored.
 */
package com.tg.appcommon.app;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.tg.appcommon.android.TGLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自动获取短信验证码
 */
public class PhoneCode extends ContentObserver {
    private static final String TAG = PhoneCode.class.getSimpleName();

    private Context context;
    private String sender;
    private String keyword;

    Cursor mCursor;
    SmsListener mListener;
    private String smsCode;
    /**
     * The lookarounds reject digits inside longer runs, so "1234567" yields nothing while "code
     * 123456." yields 123456.
     */
    private static final String AUTH_CODE = "(?<![0-9])([0-9]{6})(?![0-9])"; //前后不紧邻其他数字的6位数字

    public PhoneCode(Context context, Handler handler, String sender, String keyword, SmsListener listener) {
        super(handler);

        this.context = context;
        this.sender = sender;
        this.keyword = keyword;
        this.mListener = listener;
    }

    /**
     * This constructor leaves sender null; the shown code stores sender but never reads it.
     */
    public PhoneCode(Context context, Handler handler, String keyword, SmsListener listener) {
        super(handler);
        this.context = context;
        this.keyword = keyword;
        this.mListener = listener;
    }

    public interface SmsListener {
        void onResult(String smsCode);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        TGLog.d(TAG, "uri=" + uri.toString());
        super.onChange(selfChange);

        if (uri.toString().equals("content://sms/raw")) {
            return;
        }

        Uri inboxUri = Uri.parse("content://sms/inbox");
        // Sorting by date descending makes moveToFirst land on the newest message.
        mCursor = context.getContentResolver().query(inboxUri, null, null, null, "date desc");
        if (mCursor != null && mCursor.getCount() > 0) {
            TGLog.d(TAG, "mCursor.getCount()=" + mCursor.getCount());
            if (mCursor.moveToFirst()) {
                TGLog.d(TAG, mCursor.getString(mCursor.getColumnIndex("address")));
                String smsBody = mCursor.getString(mCursor.getColumnIndex("body"));
                TGLog.d(TAG, smsBody);
                TGLog.d(TAG, keyword);
                // The keyword must be a prefix of the body and must not be null, since startsWith
                // throws on null.
                if (!smsBody.startsWith(keyword)) {
                    mCursor.close();
                    return;
                }

                Pattern pattern = Pattern.compile(AUTH_CODE);
                Matcher matcher = pattern.matcher(smsBody);

                // 只回调第一个匹配到的验证码
                while (matcher.find()) {
                    smsCode = matcher.group();
                    if (mListener != null) {
                        mListener.onResult(smsCode);
                        break;
                    }
                }
            }
        }
        // The cursor is closed on the normal path and in the early return above, but not when an
        // exception is thrown in between.
        if (mCursor != null) {
            mCursor.close();
        }
    }

}
