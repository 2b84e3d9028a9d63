/*
 * Builds Activate4gDeviceViewModel by hand over the bind repository and the Retrofit clients from
 * ClientModule, and collects its UI effects into a list. It then sends OnResume. The single test
 * binds a uuid to one account and signs in as another through signIn. It then calls waitFor, which
 * expects exactly one effect.
 */
package com.tg.app.activity.device.add.activate4g;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelKt;

import com.blankj.utilcode.util.Utils;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.ixdevex.icam.core.remote.network.ClientModule;
import com.ixdevex.icam.data.devicemanage.bind.DefaultDeviceBindRepository;
import com.ixdevex.icam.data.devicemanage.bind.source.DefaultDeviceBindNetWorkDataSource;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;
import retrofit2.Retrofit;

/** The 4G activation wait: a camera bound to another account goes to the re-add page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Activate4gDeviceViewModelTest {

    private CloudServer server;
    /**
     * Written by the collector coroutine in the view model's scope and read by the polling loop in
     * waitFor.
     */
    private final List<Activate4gDeviceUiEffect> effects = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        server = new CloudServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
        // HttpConfigurations is a singleton, so the token is cleared to keep this session out of
        // later tests.
        HttpConfigurations.getInstance().setUserToken(null);
    }

    private CloudState.User signIn(String account) {
        CloudState.User u = server.state().register(account, "pw1");
        // login returns the session token, which is set as the user token for the requests that
        // follow.
        HttpConfigurations.getInstance().setUserToken(server.state().login(account, "pw1"));
        return u;
    }

    private Activate4gDeviceUiEffect waitFor(String uuidAndType) throws InterruptedException {
        Retrofit ihome = ClientModule.INSTANCE.provideIhomeRetrofit(ClientModule.INSTANCE.provideIhomeOkHttpClient());
        SavedStateHandle args = new SavedStateHandle();
        // The argument holds the uuid joined to the kind, e.g. "SIM4G000002&sim".
        args.set("arg_uuid_and_type", uuidAndType);
        // The unconfined dispatcher starts the view model's work in the calling thread.
        Activate4gDeviceViewModel viewModel = new Activate4gDeviceViewModel(args, Dispatchers.getUnconfined(),
                new DefaultDeviceBindRepository(new DefaultDeviceBindNetWorkDataSource(ClientModule.INSTANCE.provideBrirolinRetrofit(ihome))));
        // The collector is launched before OnResume is sent, so it is already collecting when the
        // first effect is emitted.
        FlowKt.launchIn(FlowKt.onEach(viewModel.getUiEffect(), (effect, c) -> {
            effects.add(effect);
            return Unit.INSTANCE;
        }), ViewModelKt.getViewModelScope(viewModel));
        viewModel.sendViewIntent(Activate4gDeviceViewIntent.OnResume.INSTANCE);
        // Up to 250 turns of 20 ms real sleep and 100 ms of looper clock each, about 5 s real and
        // 25 s virtual. The loop ends at the first effect.
        for (int i = 0; i < 250 && effects.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Exactly one effect: a second one arriving within the same turn fails here.
        assertEquals(1, effects.size());
        return effects.get(0);
    }

    @Test
    public void cameraOfAnotherAccountGoesToTheReAddPage() throws Exception {
        server.state().bind(server.state().register("owner@example.com", "pw1"), "SIM4G000002", "Gate", "sim");
        signIn("second@example.com");
        Activate4gDeviceUiEffect effect = waitFor("SIM4G000002&sim");
        // The effect carries the bare uuid, without the "&sim" suffix that was passed in.
        assertEquals(new Activate4gDeviceUiEffect.NavBeenBound("SIM4G000002"), effect);
    }
}
