/*
 * Builds both Retrofit clients from ClientModule, the second derived from the first, and sends
 * register and login calls through them to a CloudServer started for each test. It checks that the
 * base URL is the server's URL with a slash added and that both clients get the server's answers.
 * It runs under plain JUnit, with no Robolectric runner.
 */
package com.ixdevex.icam.core.remote.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The Retrofit clients ClientModule provides reach the stand-in server set in the settings. */
public class ClientModuleCloudTest {

    /**
     * A small API declared only for this test; both clients create it, so the same paths go to
     * whichever base URL each client holds.
     */
    interface AccountApi {
        @POST("app/user/register")
        Call<Map<String, Object>> register(@Body Map<String, Object> body);

        @POST("app/user/login")
        Call<Map<String, Object>> login(@Body Map<String, Object> body);
    }

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bothRetrofitClientsTalkToTheConfiguredHost() throws Exception {
        Retrofit ihome = ClientModule.INSTANCE.provideIhomeRetrofit(ClientModule.INSTANCE.provideIhomeOkHttpClient());
        Retrofit brirolin = ClientModule.INSTANCE.provideBrirolinRetrofit(ihome);
        // Retrofit keeps a trailing slash on its base URL, hence the "/" appended to
        // server.baseUrl().
        assertEquals(server.baseUrl() + "/", ihome.baseUrl().toString());

        Map<String, Object> account = Map.of("account", "cy@example.com", "password", "pw1");
        Response<Map<String, Object>> registered = ihome.create(AccountApi.class).register(account).execute();
        // JSON numbers parsed into Map<String, Object> come back as Double, which is why 1.0 and
        // later 200.0 are expected.
        assertEquals(1.0, registered.body().get("ok"));

        // Logging in through the brirolin client with the account registered through ihome shows
        // that both clients reach the same server state.
        Response<Map<String, Object>> login = brirolin.create(AccountApi.class).login(account).execute();
        assertEquals(200.0, login.body().get("code"));
        assertTrue(((Map<?, ?>) login.body().get("data")).containsKey("access_token"));
    }
}
