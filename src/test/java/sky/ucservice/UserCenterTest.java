/*
 * Checks UserCenter's own state, with StandInTestBase initialising it against the shared server
 * and clearing stored data before each test. It covers the settings kept by init, the login flag,
 * the remembered auto-login choice, clearData, and reset followed by a new init.
 */
package sky.ucservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sky.ucservice.entity.UserInfo;
import sky.ucservice.manager.DataManager;

public class UserCenterTest extends StandInTestBase {

    @Test
    public void initKeepsItsSettingsAndHandsAService() {
        UserCenter center = UserCenter.getInstance();
        assertEquals(server.baseUrl(), center.getBaseUrl());
        assertTrue(center.isDebug());
        assertEquals(RuntimeEnvironment.getApplication(), center.getApplicationContext());
        assertNotNull(center.getService());
    }

    @Test
    public void freshStoreIsNotLoggedIn() {
        // Holds only because initLibrary cleared the stored data before this test.
        assertFalse(UserCenter.getInstance().isLogin());
    }

    @Test
    public void autoLoginChoiceIsRemembered() {
        UserCenter.getInstance().setAutoLogin(true);
        assertTrue(UserCenter.getInstance().isAutoLogin());
        UserCenter.getInstance().setAutoLogin(false);
        assertFalse(UserCenter.getInstance().isAutoLogin());
    }

    @Test
    public void initAgainAfterResetStoresInTheNewContext() {
        UserCenter center = UserCenter.getInstance();
        center.reset();
        assertFalse(center.isAutoLogin());
        final Context app = RuntimeEnvironment.getApplication();
        // The wrapper prefixes every preferences file name with other_, so reading uc_service
        // through it opens other_uc_service of the application; finding auto_login set there
        // proves init switched storage to the new context.
        Context other = new ContextWrapper(app) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return app.getSharedPreferences("other_" + name, mode);
            }
        };
        center.init(other, server.baseUrl(), true);
        center.setAutoLogin(true);
        assertTrue(other.getSharedPreferences("uc_service", Context.MODE_PRIVATE).getBoolean("auto_login", false));
    }

    @Test
    public void clearDataForgetsTheStoredLogin() {
        DataManager data = DataManager.getInstance();
        // Filling token, name, password and user first makes isLogin true, so the later false can
        // only come from clearData.
        data.saveToken("token");
        data.saveLoginName("13800000000");
        data.savePwd("secret");
        data.saveUserInfo(new UserInfo());
        assertTrue(UserCenter.getInstance().isLogin());

        UserCenter.getInstance().clearData();
        assertFalse(UserCenter.getInstance().isLogin());
        assertNull(data.getToken());
        assertNull(data.getLoginName());
        assertNull(data.getPwd());
        assertNull(data.getUserInfo());
    }

    @Test
    public void resetThenInitAgainBringsTheServiceBack() throws InterruptedException {
        UserCenter center = UserCenter.getInstance();
        center.reset();
        // A null base URL shows reset dropped the settings, so the service used below must come
        // from the fresh init.
        assertNull(center.getBaseUrl());
        center.init(RuntimeEnvironment.getApplication(), server.baseUrl(), true);
        // register fetches the service again after the new init, so this full register and login
        // round trip shows the rebuilt client reaches the server.
        String telephone = register("secret");
        await(center.getService().login(telephone, "secret")).assertValue(true);
        assertTrue(center.isLogin());
    }
}
