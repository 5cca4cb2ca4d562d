package com.dalsalia.haohuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalsalia.haohuo.MallUtils.MallUtilsModule;
import com.dalsalia.haohuo.module.RNUtilsModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as Android does, then calls two modules as JavaScript would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void startsAndAnswersJavaScript() {
        Robolectric.buildActivity(MainActivity.class).setup();
        for (String name : new String[]{"UtilsModule", "DataModule", "RNBrandTypeModule", "RNVideoModule", "MallUtilsModule", "PushModule"}) {
            assertNotNull(name, Js.context().getNativeModule(name));
        }

        Js qrCode = new Js();
        ((RNUtilsModule) Js.module("UtilsModule")).getQRCode("hello", qrCode);
        Js version = new Js();
        ((MallUtilsModule) Js.module("MallUtilsModule")).getAppVersion(version);

        System.out.println("getQRCode(\"hello\") -> " + qrCode.value);
        System.out.println("getAppVersion -> " + version.value);
        assertTrue(((String) qrCode.value).startsWith("data:image/png;base64,"));
        assertEquals("1.0.7", version.value);
    }
}
