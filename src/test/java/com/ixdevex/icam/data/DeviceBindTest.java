/*
 * Binds devices through DefaultDeviceBindRepository, whose network source uses the brirolin
 * Retrofit client against a CloudServer started for each test. Tests sign in by registering an
 * account and putting its login token into HttpConfigurations, and tearDown clears that token so
 * it cannot reach later tests. Cases covered are a paired uuid string, a device already bound to
 * another account, and a server stopped before the call.
 */
package com.ixdevex.icam.data;

import static com.ixdevex.icam.data.DeviceConfigRepositoriesTest.await;
import static com.ixdevex.icam.data.DeviceConfigRepositoriesTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.ixdevex.icam.core.remote.network.ClientModule;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.devicemanage.bind.DefaultDeviceBindRepository;
import com.ixdevex.icam.data.devicemanage.bind.model.DeviceBindResult;
import com.ixdevex.icam.data.devicemanage.bind.source.DefaultDeviceBindNetWorkDataSource;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Retrofit;

/** Binding devices to the signed-in account on the stand-in cloud; a bind with no answer is a failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceBindTest {
    private CloudServer server;
    /**
     * Rebuilt in every setUp over new Retrofit clients, after the server has started.
     */
    private DefaultDeviceBindRepository repository;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer().start();
        Retrofit ihome = ClientModule.INSTANCE.provideIhomeRetrofit(ClientModule.INSTANCE.provideIhomeOkHttpClient());
        repository = new DefaultDeviceBindRepository(
                new DefaultDeviceBindNetWorkDataSource(ClientModule.INSTANCE.provideBrirolinRetrofit(ihome)));
    }

    @After
    public void tearDown() {
        server.stop();
        HttpConfigurations.getInstance().setUserToken(null);
    }

    /**
     * Registers with a fixed password and stores the login token; calling it again replaces the
     * token and so changes the acting account.
     */
    private void signIn(String account) {
        server.state().register(account, "pw1");
        HttpConfigurations.getInstance().setUserToken(server.state().login(account, "pw1"));
    }

    @Test
    public void bothUuidsOfAPairAreBoundAndTheFirstIsReported() throws Exception {
        signIn("bind@example.com");
        // Every device these tests bind successfully is first marked online in the server's
        // settings.
        for (String uuid : new String[]{"SIM-4G-A", "SIM-4G-B"}) server.state().settings(uuid).put("is_online", 1);
        // Two uuids joined by "&": both end up bound, so the account holds 2 devices, while the
        // result reports the first, "SIM-4G-A".
        DeviceBindResult result = data(await((s, c) -> repository.bindDevice("SIM-4G-A&SIM-4G-B", "camera", "scan", c)));
        assertEquals("SIM-4G-A", result.getUuid());
        assertEquals(2, server.state().devicesOf(server.state().user("bind@example.com")).size());
    }

    @Test
    public void aDeviceOfAnotherAccountIsRefusedWithTheServersCode() throws Exception {
        signIn("first@example.com");
        server.state().settings("SIM-4G-C").put("is_online", 1);
        // data asserts that the first account's bind succeeded before the second account tries.
        data(await((s, c) -> repository.bindDevice("SIM-4G-C", "camera", "scan", c)));
        signIn("second@example.com");
        Result<?> refused = await((s, c) -> repository.bindDevice("SIM-4G-C", "camera", "scan", c));
        assertTrue(refused instanceof Result.Failed);
        // 51934 is what the 4G wait screen and the progress page read as "bound by another account"
        assertEquals(51934, ((Result.Failed) refused).getCode());
    }

    @Test
    public void anUnreachableServerIsAFailureNotACrash() throws Exception {
        signIn("offline@example.com");
        // With the server stopped the call cannot connect; the repository returns Failed with code
        // -1 instead of throwing.
        server.stop();
        Result<?> result = await((s, c) -> repository.bindDevice("SIM-4G-D", "camera", "scan", c));
        assertTrue(result instanceof Result.Failed);
        assertEquals(-1, ((Result.Failed) result).getCode());
    }
}
