/*
 * Covers the module methods that open screens or ask for permissions, which need the MainActivity
 * built before each test, plus the two FileProvider authorities. Started activities and requested
 * permissions are read back through Robolectric shadows rather than shown.
 */
package com.dalsalia.haohuo.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.dalsalia.haohuo.Js;
import com.dalsalia.haohuo.MainActivity;
import com.dalsalia.haohuo.qiyu.CustomerServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Customer service, storage permission, the browser and the file providers. */
@RunWith(RobolectricTestRunner.class)
public class ScreensAndFilesTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity instance is kept so the permission request and the browser intent can be
        // read from it.
        main = controller.get();
    }

    @Test
    public void customerServiceOpensTheConversation() {
        Js.call("MallUtilsModule", "openQiyuCustomerServiceVC");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), intent.getComponent().getClassName());
        // The intent must carry FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
        // started from a context that is not an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        CustomerServiceActivity screen = Robolectric.buildActivity(CustomerServiceActivity.class, intent).create().get();
        // One log entry under the Unicorn tag is expected from opening the conversation, and the
        // screen finishes straight after.
        assertEquals(1, ShadowLog.getLogsForTag("Unicorn").size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storagePermission() {
        for (String module : new String[]{"UtilsModule", "MallUtilsModule"}) {
            // Denied first: the module is expected to ask MainActivity for both storage
            // permissions with request code 1 and to resolve false without waiting for an answer.
            shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Js denied = Js.call(module, "checkPermission");
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            assertEquals(1, request.requestCode);
            assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
            assertEquals(false, denied.value);

            // Once both permissions are granted, the same call resolves true.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            assertEquals(true, Js.call(module, "checkPermission").value);
        }
    }

    @Test
    public void browserOpensTheTrimmedUrl() {
        for (String module : new String[]{"UtilsModule", "MallUtilsModule"}) {
            // Leading and trailing spaces are trimmed before the URL is parsed. The browser intent
            // is started from MainActivity, so it is read from that activity's shadow.
            assertTrue(Js.call(module, "jumpSystemWeb", Js.map("url", "  https://shop.example/a  ")).isSettled());
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse("https://shop.example/a"), view.getData());

            // A blank URL trims to empty and starts nothing, and a missing url key is rejected
            // with 500.
            Js.call(module, "jumpSystemWeb", Js.map("url", "   "));
            assertNull(shadowOf(main).getNextStartedActivity());
            assertEquals("500", Js.call(module, "jumpSystemWeb", Js.map()).code);
        }
        // After MainActivity is destroyed, a valid URL is expected to be rejected with 401.
        controller.destroy();
        for (String module : new String[]{"UtilsModule", "MallUtilsModule"}) {
            assertEquals("401", Js.call(module, "jumpSystemWeb", Js.map("url", "https://shop.example/a")).code);
        }
    }

    @Test
    public void providersServeFilesByContentUri() throws Exception {
        // One file sits in internal storage and one under demoapp on external storage, so both
        // path roots each provider is expected to map are exercised.
        File[] files = {new File(app.getFilesDir(), "share.txt"), new File(Environment.getExternalStorageDirectory(), "demoapp/a.txt")};
        for (String authority : new String[]{"com.dalsalia.haohuo.imgprovider", "com.dalsalia.haohuo.fileprovider"}) {
            for (File file : files) {
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Each file holds the authority name, so reading it back shows which write the
                    // provider served.
                    out.write(authority.getBytes(StandardCharsets.UTF_8));
                }
                // FileProvider throws if the file's path is not covered by the authority's
                // configured paths, so reaching the asserts shows the path is mapped.
                Uri uri = FileProvider.getUriForFile(app, authority, file);
                assertEquals("content", uri.getScheme());
                assertEquals(authority, uri.getAuthority());
                try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                    // 64 bytes holds either authority name, and the test expects a single read to
                    // return it all.
                    byte[] bytes = new byte[64];
                    assertEquals(authority, new String(bytes, 0, in.read(bytes), StandardCharsets.UTF_8));
                }
            }
        }
    }
}
