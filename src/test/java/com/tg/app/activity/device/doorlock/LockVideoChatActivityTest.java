/*
 * setUp registers and signs in an owner, binds LOCK-CALL-1 as kind "lockbell", and gives the
 * SimulatedDevice a feature JSON. It then sets the door password through LockBellUserHelper and
 * waits for success. The test launches a call with VideoChatRequestDistribution, builds the
 * activity it started, and waits until the device streams and receives the phone's audio. It then
 * taps unlock and types the password on the dialog's keypad. Last, it waits for the device to hold
 * the OPEN_THE_DOOR setting and for the success toast.
 */
package com.tg.app.activity.device.doorlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.feature.video.call.chat.CallTestSupport;
import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution;
import com.brirolin.module.device.call.R;
import com.tg.app.fragment.PwdDialogFragment;
import com.tg.app.module.AppModule;
import com.tg.appcommon.android.EcKey;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.http.entity.EmptyBean;
import com.tg.loginex.helper.LockBellUserHelper;
import com.tg.loginex.helper.LoginHelper;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.CloudState;
import com.zaldefen.view.VirtualKeyboardView;

import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/** A lock bell's call opens its own call screen; once the door password is set, its unlock button opens the door with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockVideoChatActivityTest {
    private static final String UUID = "LOCK-CALL-1";
    /**
     * Setting key the simulated device must hold once the unlock is confirmed.
     */
    private static final int OPEN_THE_DOOR = 1114;

    private Application app;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        TGApplicationBase.getInstance().init(app);
        // Registered before any screen routes through TGModuleRouter.
        TGModuleRouter.getInstance().register(new AppModule(false, null));
        server = new CloudServer().start();
        CloudState st = server.state();
        CloudState.User owner = st.register("lock@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(st.login("lock@example.com", "secret1"));
        st.bind(owner, UUID, "Door lock", "lockbell");
        SimulatedDevice.shared().device(UUID).featureJson = "{\"uuid\":\"" + UUID + "\",\"feature\":{\"AudioFmtSample\":\"8000\"}}";
        boolean[] set = {false};
        // The password "135790" is hashed with the owner's id and the uuid by EcKey.calcH1. The
        // same six digits are typed on the keypad later.
        LockBellUserHelper.lockBellSetPwd(UUID, EcKey.calcH1("135790", String.valueOf(owner.id), UUID), new LoginHelper.LoginListener<EmptyBean>() {
            @Override public void onError(int code, String message) { }
            @Override public void onSuccess(EmptyBean content) { set[0] = true; }
            @Override public void onFinish() { }
        });
        CallTestSupport.await(() -> set[0]);
        // Audio permission and a paced silent microphone are in place before the call, since the
        // test waits for speakBytes above zero from the phone.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CallTestSupport.pacedSilentMicrophone();
    }

    @After
    public void tearDown() {
        // ShadowAudioRecord's source is static state, so it is cleared between tests.
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Test
    public void doorOpensFromTheLockBellsCallWithTheDoorPassword() throws Exception {
        LockBellProductManager.INSTANCE.init();
        VideoChatRequestDistribution.launch(app, UUID, -1L);
        Intent[] started = new Intent[1];
        // launch is given the application, so the started intent is read from the application's
        // shadow.
        CallTestSupport.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LockVideoChatActivity.class.getName(), started[0].getComponent().getClassName());
        ActivityController<LockVideoChatActivity> controller = Robolectric.buildActivity(LockVideoChatActivity.class, started[0]).setup();
        LockVideoChatActivity activity = controller.get();
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(UUID);
        // on call: the device streams and hears the phone
        CallTestSupport.await(() -> device.received.stream().anyMatch(c -> (int) c[0] == 0x01FF) && device.speakBytes > 0);

        View unlock = activity.findViewById(R.id.ll_answered_layout_right);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        unlock.performClick();
        PwdDialogFragment[] dialog = new PwdDialogFragment[1];
        // The dialog is looked up by its tag in the platform fragment manager, not the support
        // one. Its view must exist before the keypad inside it is reached.
        CallTestSupport.await(() -> (dialog[0] = (PwdDialogFragment) activity.getFragmentManager().findFragmentByTag("LockBellViewActivity")) != null
                && dialog[0].getView() != null);
        View pop = dialog[0].getView();
        GridView keys = ((VirtualKeyboardView) pop.findViewById(R.id.virtualKeyboardView)).getGridView();
        // keys 1, 3, 5, 7, 9 and 0 (grid positions 0, 2, 4, 6, 8, 10)
        for (int position : new int[]{0, 2, 4, 6, 8, 10}) {
            // The item view is passed as null; position and id are both the grid position.
            keys.performItemClick(null, position, position);
        }
        pop.findViewById(R.id.btn_scan_qrcode_next).performClick();

        // Both conditions are awaited, so the latest toast is read only after the device has taken
        // the command.
        CallTestSupport.await(() -> device.setting(OPEN_THE_DOOR) != null && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.doorlock_call_unlock_succuss), ShadowToast.getTextOfLatestToast());
        // The call screen is driven to destroyed so it is released before tearDown stops the
        // server.
        controller.pause().stop().destroy();
    }
}
