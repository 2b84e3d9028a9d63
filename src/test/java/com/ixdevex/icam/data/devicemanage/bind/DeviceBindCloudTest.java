package com.ixdevex.icam.data.devicemanage.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.ixdevex.icam.core.remote.network.ClientModule;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.devicemanage.bind.model.DeviceBindResult;
import com.ixdevex.icam.data.devicemanage.bind.source.DefaultDeviceBindNetWorkDataSource;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import retrofit2.Retrofit;

/** Binding a device by its uuid through the bind repository, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceBindCloudTest {

    private CloudServer server;
    private DefaultDeviceBindRepository repository;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer().start();
        Retrofit ihome = ClientModule.INSTANCE.provideIhomeRetrofit(ClientModule.INSTANCE.provideIhomeOkHttpClient());
        repository = new DefaultDeviceBindRepository(new DefaultDeviceBindNetWorkDataSource(ClientModule.INSTANCE.provideBrirolinRetrofit(ihome)));
    }

    @After
    public void tearDown() {
        HttpConfigurations.getInstance().setUserToken("");
        server.stop();
    }

    private CloudState.User signIn(String account) {
        CloudState.User user = server.state().register(account, "pw");
        HttpConfigurations.getInstance().setUserToken(server.state().login(account, "pw"));
        return user;
    }

    @SuppressWarnings("unchecked")
    private Result<DeviceBindResult> bind(String scanResult, String deviceType) throws InterruptedException {
        return (Result<DeviceBindResult>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.bindDevice(scanResult, deviceType, "scan", continuation));
    }

    @Test
    public void boundDeviceLandsInTheAccountsList() throws Exception {
        CloudState.User user = signIn("owner@example.com");

        Result<DeviceBindResult> result = bind("SIM4G0001", "drsim");

        assertTrue(result instanceof Result.Success);
        DeviceBindResult bound = ((Result.Success<DeviceBindResult>) result).getData();
        assertEquals("SIM4G0001", bound.getUuid());
        Map<String, Object> listed = server.state().device(user, "SIM4G0001");
        assertNotNull(listed);
        assertEquals(((Number) listed.get("id")).longValue(), bound.getDeviceId());
        assertEquals("drsim", listed.get("device_type"));
    }

    @Test
    public void deviceOfAnotherAccountIsRefusedAsBoundByOthers() throws Exception {
        signIn("first@example.com");
        bind("CAM0002", "camera");
        CloudState.User second = signIn("second@example.com");

        Result<DeviceBindResult> result = bind("CAM0002", "camera");

        assertTrue(result instanceof Result.Failed);
        // the code the 4G wait screen and the progress page read as "bound by another account"
        assertEquals(51934, ((Result.Failed) result).getCode());
        assertTrue(server.state().devicesOf(second).isEmpty());
    }

    @Test
    public void pairedScanResultBindsTheSecondUuidWhenTheFirstIsTaken() throws Exception {
        signIn("first@example.com");
        bind("LENS0001", "camera");
        CloudState.User second = signIn("second@example.com");

        Result<DeviceBindResult> result = bind("LENS0001&LENS0002", "camera");

        assertTrue(result instanceof Result.Success);
        assertEquals("LENS0002", ((Result.Success<DeviceBindResult>) result).getData().getUuid());
        assertNotNull(server.state().device(second, "LENS0002"));
    }
}
