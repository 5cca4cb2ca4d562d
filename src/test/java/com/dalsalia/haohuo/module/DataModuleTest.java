/*
 * Drives DataModule, the device-info methods of both utility modules and RNBrandTypeModule through
 * Js.call. Each test starts MainActivity first so that the React context and its modules exist.
 * The tests fix the expected answers: version 1.0.7, user info that stays until logout, cached
 * strings read by key, the push extra of the newest MainActivity, and a brand check that is false
 * for null.
 */
package com.dalsalia.haohuo.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Build;

import com.dalsalia.haohuo.Js;
import com.dalsalia.haohuo.MainActivity;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** DataModule, getDevicesInfo and RNBrandTypeModule. */
@RunWith(RobolectricTestRunner.class)
public class DataModuleTest {
    private static Map<String, Object> map(Object value) {
        // Turns the ReadableMap a method resolved with into a plain map; a value that is not a map
        // fails the cast.
        return ((ReadableMap) value).toHashMap();
    }

    private static void start(Intent intent) {
        // A null intent means the activity has no push extra.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void versionAndBasicInformation() {
        start(null);
        assertEquals("1.0.7", Js.call("DataModule", "getVersion").value);
        Map<String, Object> basic = map(Js.call("DataModule", "getBasicInformation").value);
        assertEquals("1.0.7", basic.get("appVersion"));
        assertEquals(Build.BRAND, basic.get("brand"));
        assertEquals(Build.MODEL, basic.get("model"));
        assertEquals(Build.VERSION.RELEASE, basic.get("systemVersion"));
    }

    @Test
    public void deviceInfoInBothModules() {
        start(null);
        for (String module : new String[]{"UtilsModule", "MallUtilsModule"}) {
            Map<String, Object> info = map(Js.call(module, "getDevicesInfo").value);
            assertEquals(Build.BRAND, info.get("brand"));
            assertEquals(Build.MODEL, info.get("model"));
            assertEquals(Build.VERSION.RELEASE, info.get("systemVersion"));
        }
    }

    @Test
    public void userInfoComesBackUntilLogout() {
        start(null);
        // Before anything is saved, the promise resolves with null rather than being rejected.
        assertNull(Js.call("DataModule", "getUserInfo").value);
        Js.call("DataModule", "saveUserInfo", Js.map("name", "Lin", "userId", "7"));
        Map<String, Object> user = map(Js.call("DataModule", "getUserInfo").value);
        assertEquals("Lin", user.get("name"));
        assertEquals("7", user.get("userId"));
        // After logout the stored user is gone, so the same call resolves null again.
        Js.call("DataModule", "logout");
        assertNull(Js.call("DataModule", "getUserInfo").value);
    }

    @Test
    public void cachedDataByKey() {
        start(null);
        // Writes straight to the store that getSP reads from, so getSP is tested without any save
        // method.
        AppPref.putString("token", "t-123");
        assertEquals("t-123", Js.call("DataModule", "getSP", Js.map("key", "token")).value);
        Js never = Js.call("DataModule", "getSP", Js.map("key", "never"));
        // A missing key still settles, with null, rather than leaving JavaScript waiting.
        assertEquals(true, never.isSettled());
        assertNull(never.value);
    }

    @Test
    public void pushDataIsTheExtraMainActivityWasOpenedWith() {
        start(null);
        assertNull(Js.call("DataModule", "getPushData").value);
        // The second start creates a newer MainActivity, and getPushData must answer from this
        // one's intent.
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("push", "{\"goodsId\":\"12\"}"));
        assertEquals("{\"goodsId\":\"12\"}", Js.call("DataModule", "getPushData").value);
    }

    @Test
    public void brandCheck() {
        start(null);
        assertEquals(true, Js.call("RNBrandTypeModule", "isBrand", Build.BRAND).value);
        assertEquals(false, Js.call("RNBrandTypeModule", "isBrand", "other").value);
        // The cast to Object passes one null argument, so args is {null} rather than a null
        // varargs array.
        assertEquals(false, Js.call("RNBrandTypeModule", "isBrand", (Object) null).value);
    }
}
