/*
 * Checks that the two bridge modules named in BOTH behave alike towards WeChat: reporting the app
 * id, detecting the app, sharing pages and images, and logging in. WeChat's presence is simulated
 * by installing only its package in the shadow package manager, and checkActivities(true) makes
 * starting its activity fail as on a real device. Each request the SDK sends is captured as the
 * next started activity and rebuilt with the SDK's own Req(Bundle) constructors. Login answers go
 * back through the SDK's channel into WXEntryActivity. Native graphics mode lets bitmaps really
 * encode and decode, so image content can be checked by pixel.
 */
package com.dalsalia.haohuo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;

import com.dalsalia.haohuo.Js;
import com.dalsalia.haohuo.MainActivity;
import com.dalsalia.haohuo.url.AgencyUrl;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatTest {
    /**
     * Each test loops over both names and expects the same result from each module.
     */
    private static final String[] BOTH = {"UtilsModule", "MallUtilsModule"};
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** WeChat, as far as this device knows of it: its package. */
    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Only a package record is added, with no activities, so resolving WeChat's activities
        // still finds none.
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** The request the SDK handed to WeChat's entry activity. */
    private Bundle handedToWeChat() {
        // getNextStartedActivity removes the intent it returns, so each call inspects one request
        // only.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    private static String pngBase64(int color) {
        // A solid 60 by 40 image; PNG is lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
    }

    private static int centre(byte[] image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        // The centre (30, 20 for the original size) is used because it keeps the solid colour
        // however the image is scaled into a thumbnail.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void assertNear(int expected, int actual) {
        // Each RGB channel must be within 7 of the expected value and alpha is ignored; a failure
        // reports the actual pixel in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    @Test
    public void appIdComesFromTheSetting() {
        for (String module : BOTH) {
            assertEquals(AgencyUrl.APP_ID, Js.call(module, "getWXAppID").value);
        }
    }

    @Test
    public void withoutWeChatTheJobsRejectWith404() {
        // With activity checking on, starting an activity that nothing resolves throws instead of
        // being recorded.
        shadowOf(app).checkActivities(true); // as on a device: no WeChat activity to start
        for (String module : BOTH) {
            Js installed = Js.call(module, "isWeChatAppInstalled");
            assertEquals("404", installed.code);
            assertEquals("未安装微信", installed.message);
            // Login and image sharing reject with 404 and the same message, while web sharing
            // fails with a different one.
            for (Js js : new Js[]{Js.call(module, "loginWeChat"), Js.call(module, "WXShareImage", Js.map("imageBase64", pngBase64(Color.RED), "type", 0))}) {
                assertEquals("404", js.code);
                assertEquals("当前设备未安装微信", js.message);
            }
            assertEquals("分享失败", Js.call(module, "WXShareWeb", Js.map("url", "https://shop.example/", "type", 0)).message);
        }
        assertEquals("当前设备未安装微信", Js.call("MallUtilsModule", "WXIsInstall").message);
        // None of the calls above reached WeChat.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withWeChatItIsInstalled() {
        installWeChat();
        for (String module : BOTH) {
            Js installed = Js.call(module, "isWeChatAppInstalled");
            assertEquals(true, ((WritableMap) installed.value).toHashMap().get("isInstall"));
        }
        // With the package present, WXIsInstall settles at all.
        assertTrue(Js.call("MallUtilsModule", "WXIsInstall").isSettled());
    }

    @Test
    public void shareWebHandsWeChatThePageAndTheLauncherIcon() {
        installWeChat();
        for (String module : BOTH) {
            // A share with a title but no url rejects with code 500 and starts nothing.
            assertEquals("500", Js.call(module, "WXShareWeb", Js.map("title", "Sale")).code);

            Js shared = Js.call(module, "WXShareWeb", Js.map("url", "https://shop.example/item?id=42",
                    "title", "Sale", "description", "50% off", "type", SendMessageToWX.Req.WXSceneTimeline));
            assertEquals("{code:200}", shared.value);
            SendMessageToWX.Req req = new SendMessageToWX.Req(handedToWeChat());
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals("Sale", req.message.title);
            assertEquals("50% off", req.message.description);
            assertEquals("https://shop.example/item?id=42", ((com.tencent.mm.opensdk.modelmsg.WXWebpageObject) req.message.mediaObject).webpageUrl);
            // The thumbnail's centre must match the colour the test expects at the icon's centre.
            assertNear(0xFFE53935, centre(req.message.thumbData));
        }
    }

    @Test
    public void shareImageHandsWeChatTheImageAndItsThumbnail() {
        installWeChat();
        for (String module : BOTH) {
            // Without imageBase64 the share rejects with code 500.
            assertEquals("500", Js.call(module, "WXShareImage", Js.map("type", 0)).code);

            assertEquals("{code:200}", Js.call(module, "WXShareImage", Js.map("imageBase64", pngBase64(Color.BLUE), "type", 0)).value);
            SendMessageToWX.Req req = new SendMessageToWX.Req(handedToWeChat());
            // The full image and the thumbnail both keep the blue of the source image.
            assertNear(Color.BLUE, centre(((WXImageObject) req.message.mediaObject).imageData));
            assertNear(Color.BLUE, centre(req.message.thumbData));

            // This base64 string is refused as an image: the share fails and no request reaches
            // WeChat.
            Js notAnImage = Js.call(module, "WXShareImage", Js.map("imageBase64", "bm90IGFuIGltYWdl", "type", 0));
            assertEquals("分享失败", notAnImage.message);
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void loginResolvesOnceWithWeChatsResponse() throws Exception {
        installWeChat();
        for (String module : BOTH) {
            Js login = Js.call(module, "loginWeChat");
            SendAuth.Req req = new SendAuth.Req(handedToWeChat());
            assertEquals("snsapi_userinfo", req.scope);
            // The login stays pending until WeChat's answer arrives through WXEntryActivity.
            assertFalse(login.isSettled());

            // The answer echoes the request's state; the resolved JSON carries "wechats" as the
            // state and the code given here.
            WXEntryActivity entry = answerFromWeChat("CODE-" + module, req.state);
            JSONObject json = new JSONObject((String) login.value);
            assertEquals(0, json.getInt("errCode"));
            assertEquals("CODE-" + module, json.getString("code"));
            assertEquals("wechats", json.getString("state"));
            assertTrue(entry.isFinishing());

            // A second answer leaves the result unchanged, so the login settles only once.
            answerFromWeChat("again", req.state);
            assertEquals("CODE-" + module, new JSONObject((String) login.value).getString("code"));
        }
        // WeChat stays installed but its activity cannot start, so each login rejects at once.
        shadowOf(app).checkActivities(true); // WeChat's entry activity cannot be started
        for (String module : BOTH) {
            assertEquals("登录失败", Js.call(module, "loginWeChat").message);
        }
    }

    /** WeChat answers the login through the SDK's channel, which starts WXEntryActivity. */
    private WXEntryActivity answerFromWeChat(String code, String state) {
        // errCode 0 is the success code the resolved JSON is checked against.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = state;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        // The content carries this app's WeChat id, matching the id the modules report.
        args.content = "weixin://sendresp?appid=" + AgencyUrl.APP_ID;
        args.bundle = new Bundle();
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // The response fields go into the same bundle that already carries the token pair.
        resp.toBundle(args.bundle);
        // send returns true here because Robolectric records the start instead of resolving it.
        assertTrue(MMessageActV2.send(app, args));
        Intent delivered = shadowOf(app).getNextStartedActivity();
        // Only create() runs, so onCreate handles the response and the caller can check that the
        // entry finishes itself.
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, delivered).create();
        return controller.get();
    }
}
