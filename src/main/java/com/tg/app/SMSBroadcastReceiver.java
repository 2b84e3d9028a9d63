/*
 * BroadcastReceiver for incoming SMS. For the SMS_RECEIVED action it turns each PDU in the pdus
 * extra into an SmsMessage and logs only the length of its body. Other actions are ignored. A
 * listener for received codes can be stored with setOnReceiveSMSListener.
 */
package com.tg.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.tg.appcommon.android.TGLog;

public class SMSBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SMSBroadcastReceiver";
    private OnReceiveSMSListener listener;

    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        TGLog.d("action=" + action);

        if (SMS_RECEIVED_ACTION.equals(action)) {
            Bundle bundle = intent.getExtras();

            // 从广播中获取短信
            Object[] pduArr = (Object[]) bundle.get("pdus");

            if (pduArr != null) {

                // A long message can arrive as several PDUs; each is decoded separately, so one
                // message may produce several log lines.
                for (Object o : pduArr) {
                    // 封装短信的字节数组 (protocol data unit-PDU)

                    byte[] pdu = (byte[]) o;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);

                    // 获取短信对象
                    String content = sms.getDisplayMessageBody();
                    // Only the length is logged, never the text; a null body counts as 0.
                    TGLog.d("sms received, length=" + (content == null ? 0 : content.length()));
                }
            }
        }
    }

    // 创建短信验证码接口
    public interface OnReceiveSMSListener {
        void onReceived(String code);
    }

    // 设置监听校验
    public void setOnReceiveSMSListener(OnReceiveSMSListener listener) {
        this.listener = listener;
    }

}
