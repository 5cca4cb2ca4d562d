/*
 * Smoke test: building MainActivity through Robolectric must leave all six native modules findable
 * by name, and two of them must answer through Js.call.
 */
package com.dalsalia.haohuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as Android does, then calls two modules by name as JavaScript would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExampleTest {
    @Test
    public void startsAndAnswersJavaScript() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // These are the names the modules register under, not their class names, and each must
        // resolve to a module.
        for (String name : new String[]{"UtilsModule", "DataModule", "RNBrandTypeModule", "RNVideoModule", "MallUtilsModule", "PushModule"}) {
            assertNotNull(name, Js.module(name));
        }

        Js qrCode = Js.call("UtilsModule", "getQRCode", "hello");
        Js version = Js.call("MallUtilsModule", "getAppVersion");

        System.out.println("UtilsModule.getQRCode(\"hello\") -> " + qrCode.value);
        System.out.println("MallUtilsModule.getAppVersion() -> " + version.value);
        // Only the data-URL prefix is checked here; QrCodeTest decodes the image itself.
        assertTrue(((String) qrCode.value).startsWith("data:image/png;base64,"));
        assertEquals("1.0.7", version.value);
    }
}
