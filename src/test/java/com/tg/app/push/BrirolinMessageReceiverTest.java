package com.tg.app.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tg.app.module.MessageModule;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.PushEventBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A pushed alarm message, handed on by the device list, opens the message player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrirolinMessageReceiverTest {

    @Test
    public void pushedMessageOpensItsPlayer() {
        TGModuleRouter.getInstance().register(new MessageModule());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushEventBean event = new PushEventBean();
        event.uuid = "CAM-3";
        event.message_type = "event";
        DeviceItem device = new DeviceItem();
        device.uuid = "CAM-3";

        BrirolinMessageReceiver.openNotificationActivity(activity, event, device, true,
                "{\"uuid\":\"CAM-3\",\"message_type\":\"event\",\"tag\":\"body\",\"msg_id\":\"41\"}");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tg.message.msg.NewMessagePlayActivity", started.getComponent().getClassName());
        MessageDataBean.ItemsBean item = started.getParcelableExtra("ext_event_message");
        assertEquals("41", item.getMsg_id());
        assertEquals("body", item.getTag());
    }
}
