/*
 * Tests the side menu of the device list against a local CloudServer, with a new random account
 * for each test. openMenu builds the device list and opens the drawer. next waits for the activity
 * the current one starts, checks its class, and builds it visible so the flow can continue from
 * there. The tests cover logout, a password change across three screens, the about page's version
 * check and ad choice, the tools page's privacy link and permission states, and the device count
 * in the menu.
 */
package com.tg.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.WebActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.icam.core.feat.advert.AdvertConfig;
import com.tg.login.activity.LoginActivity;
import com.tg.login.activity.OldPasswordActivity;
import com.tg.login.activity.SetPasswordActivity;
import com.tg.login.view.TGEditText;
import com.tg.stub.cloud.CloudServer;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.UUID;

/** The "mine" side menu of the device list: logout, password change, about, privacy and permissions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MinePageTest {

    private CloudServer server;
    private String account;

    @Before
    public void setUp() throws Exception {
        // A random account keeps users from separate tests apart in the server state.
        account = "mine-" + UUID.randomUUID() + "@example.com";
        server = HomeTestSupport.startAndLogin(account);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static DeviceListActivity openMenu() {
        DeviceListActivity home = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        home.findViewById(R.id.draw_menu).performClick();
        return home;
    }

    /**
     * Peeks first, so the wait does not consume the intent, then takes the start off the queue and
     * compares its class by name. visible() attaches the activity to a window so its views report
     * as shown.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        HomeTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        String token = HttpConfigurations.getInstance().getUserToken();
        // The login token must map to a user before logout, so the null check at the end proves
        // logout removed it.
        assertNotNull(server.state().userByToken(token));
        DeviceListActivity home = openMenu();
        home.findViewById(R.id.rl_nav_header_logout).performClick();
        // Presses the positive button of the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(com.module.appcommon.R.id.btn_pos).performClick();
        next(home, LoginActivity.class);
        assertNull(server.state().userByToken(token));
    }

    @Test
    public void passwordChangeFromAccountSettings() throws Exception {
        DeviceListActivity home = openMenu();
        home.findViewById(R.id.rl_nav_header_account).performClick();
        AccountSettingsActivity settings = next(home, AccountSettingsActivity.class);
        assertEquals("Account", text(settings, R.id.device_name));
        settings.findViewById(R.id.account_user).performClick();
        AccountAndSafeActivity safe = next(settings, AccountAndSafeActivity.class);
        safe.findViewById(R.id.change_password).performClick();
        OldPasswordActivity old = next(safe, OldPasswordActivity.class);
        ((EditText) old.findViewById(com.tg.login.R.id.et_old_password)).setText("secret123");
        old.findViewById(com.tg.login.R.id.login).performClick();
        SetPasswordActivity set = next(old, SetPasswordActivity.class);
        ((TGEditText) set.findViewById(com.tg.login.R.id.editText)).setText("newpass456");
        ((TGEditText) set.findViewById(com.tg.login.R.id.editText2)).setText("newpass456");
        set.findViewById(com.tg.login.R.id.login).performClick();
        // The dialog shown after saving is the sign that the change was handled. The server state
        // is checked after it.
        HomeTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The new password must log in and the old one must no longer work.
        assertNotNull(server.state().login(account, "newpass456"));
        assertNull(server.state().login(account, "secret123"));
    }

    @Test
    public void aboutShowsTheVersionAndOffersANewerOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server offers a version code one above the installed one, so the about page should
        // report a newer version.
        server.state().settings("app_version:android").putAll(Map.of("version_no", AppUtil.getVersionCode(app) + 1, "version_name", "9.9.9"));
        DeviceListActivity home = openMenu();
        home.findViewById(R.id.rl_nav_header_about).performClick();
        AboutActivity about = next(home, AboutActivity.class);
        // The expected line is built from the same string resource and version name, so the test
        // holds in any language.
        assertEquals(about.getString(R.string.about_version, AppUtil.getVersionName(app)), text(about, R.id.tv_about_version));
        HomeTestSupport.waitFor(() -> about.getString(R.string.newtip).equals(text(about, R.id.tv_about_version_tips)));
        assertEquals(about.getString(R.string.newtip), text(about, R.id.tv_about_version_tips));
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the Google channel marks it only, no download offer
        // getGlobalVisibleRect returns true only if some part of the link is visible on screen.
        assertTrue(about.findViewById(R.id.agreementtv).getGlobalVisibleRect(new Rect()));

        about.findViewById(R.id.agreementtv).performClick();
        Intent web = waitStarted(about);
        assertEquals(server.baseUrl() + "/webview/docs/user-agreement", web.getStringExtra("key_weburl"));
        // The web activity is also built, to check that the captured intent can start it.
        Robolectric.buildActivity(WebActivity.class, web).setup().get();
    }

    @Test
    public void aboutSavesThePersonalisedAdChoice() throws Exception {
        DeviceListActivity home = openMenu();
        home.findViewById(R.id.rl_nav_header_about).performClick();
        SettingItemSwitchView personalised = next(home, AboutActivity.class).findViewById(R.id.individuationAdMenu);
        // The personalised-ad switch starts on. Each click on its inner switch should flip the
        // value AdvertConfig reports.
        assertTrue(personalised.isChecked());
        personalised.mSwitch.performClick();
        assertFalse(AdvertConfig.getIndividuationEnabled());
        personalised.mSwitch.performClick();
        assertTrue(AdvertConfig.getIndividuationEnabled());
    }

    @Test
    public void toolsShowPrivacyPolicyAndPermissionStates() throws Exception {
        // Only the camera permission is granted, so microphone and location must read as closed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DeviceListActivity home = openMenu();
        home.findViewById(R.id.rl_nav_header_tool).performClick();
        ToolBoxActivity tools = next(home, ToolBoxActivity.class);
        assertEquals("Tools", text(tools, R.id.device_name));
        tools.findViewById(R.id.tool_privacy).performClick();
        PrivacyActivity privacy = next(tools, PrivacyActivity.class);
        privacy.findViewById(R.id.policytv).performClick();
        assertEquals(server.baseUrl() + "/webview/docs/privacy-policy", waitStarted(privacy).getStringExtra("key_weburl"));

        tools.findViewById(R.id.tool_permission).performClick();
        PermissionSettingsActivity permissions = next(tools, PermissionSettingsActivity.class);
        assertEquals("App permissions", text(permissions, R.id.device_name));
        String on = permissions.getString(com.welveto.custom.R.string.is_enabled);
        String off = permissions.getString(com.welveto.custom.R.string.permissions_settings_close);
        assertEquals(on, content(permissions, R.id.setting_item_camera));
        assertEquals(off, content(permissions, R.id.setting_item_microphone));
        assertEquals(off, content(permissions, R.id.setting_item_location));
    }

    @Test
    public void menuCountsTheDevices() throws Exception {
        // Three cameras are bound before the menu opens. The count comes from the list the app
        // loads, so the test waits for the text.
        for (int i = 1; i <= 3; i++) server.state().bind(server.state().user(account), "ABCDEF00005" + i, "Camera " + i, "camera");
        DeviceListActivity home = openMenu();
        HomeTestSupport.waitFor(() -> "3 devices".equals(text(home, R.id.device_count)));
        assertEquals("3 devices", text(home, R.id.device_count));
    }

    /**
     * Like next, but returns the intent without building it, and checks that it targets
     * WebActivity.
     */
    private static Intent waitStarted(Activity from) throws InterruptedException {
        HomeTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String content(Activity a, int id) {
        // Reads the text of the setting row's content view.
        return ((SettingItemTextView) a.findViewById(id)).getContent().getText().toString();
    }
}
