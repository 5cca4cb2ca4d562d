/*
 * Checks getQRCode, getQRCodeExLogo and imageBae64Cache in both utility modules by decoding their
 * output. Each data URL is turned back into an image, the QR code is read with ZXing, and the
 * centre pixel is compared with the expected logo colour. A local HTTP server on a free port
 * serves one 30 by 20 green PNG, so URL logos and image caching need no outside network. Any other
 * path, such as /missing.png, fails to download. Calls that fetch URLs go through callOffMain, and
 * the rest run on the test thread.
 */
package com.dalsalia.haohuo.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.dalsalia.haohuo.Js;
import com.dalsalia.haohuo.MainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/** getQRCode, getQRCodeExLogo and imageBae64Cache, in both UtilsModule and MallUtilsModule. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {
    private static final String[] BOTH = {"UtilsModule", "MallUtilsModule"};
    private static final String TEXT = "https://shop.example/item?id=42";
    /** Long enough for a code whose error correction outlasts a logo a quarter of its width. */
    private static final String SHARE = "https://shop.example/item?id=42&from=share&campaign=spring-sale-2026";
    private ActivityController<MainActivity> main;
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Port 0 asks the system for any free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/green.png", exchange -> {
            byte[] png = png(Color.GREEN, 30, 20);
            // The body length is sent before the body, so the whole PNG must be built before the
            // headers go out.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static byte[] png(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the logo's colour reaches the module unchanged.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private static BufferedImage image(Object dataUrl) throws Exception {
        String url = (String) dataUrl;
        assertTrue(url, url.startsWith("data:image/png;base64,"));
        // The prefix data:image/png;base64, is 22 characters long. The MIME decoder skips line
        // breaks such as those Android's Base64.DEFAULT inserts.
        return ImageIO.read(new ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(url.substring(22))));
    }

    private static String decode(BufferedImage image) throws Exception {
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)))).getText();
    }

    private static void assertCentre(int color, BufferedImage image) {
        int centre = image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
        // Each channel may be off by up to 7, which allows small colour changes when the logo is
        // drawn into the code.
        assertTrue(Integer.toHexString(centre), Math.abs(Color.red(color) - Color.red(centre)) < 8
                && Math.abs(Color.green(color) - Color.green(centre)) < 8 && Math.abs(Color.blue(color) - Color.blue(centre)) < 8);
    }

    @Test
    public void qrCodeDecodesBackToTheText() throws Exception {
        for (String module : BOTH) {
            assertEquals(TEXT, decode(image(Js.call(module, "getQRCode", TEXT).value)));
            // Empty text is expected to be rejected with code 500.
            assertEquals("500", Js.call(module, "getQRCode", "").code);
        }
    }

    @Test
    public void qrCodeWithLogoHasTheLogoAtItsCentre() throws Exception {
        String yellowLogo = Base64.encodeToString(png(Color.YELLOW, 40, 40), Base64.DEFAULT);
        // The centre colour expected when the module falls back to the launcher icon.
        int launcherRed = 0xFFE53935;
        for (String module : BOTH) {
            BufferedImage fromBase64 = image(Js.call(module, "getQRCodeExLogo", Js.map("str", SHARE, "image", yellowLogo)).value);
            assertEquals(SHARE, decode(fromBase64));
            assertCentre(Color.YELLOW, fromBase64);

            // The module downloads a URL logo, so it is called off the main thread while the main
            // looper is pumped.
            BufferedImage fromUrl = image(Js.callOffMain(module, "getQRCodeExLogo", Js.map("str", SHARE, "image", base + "/green.png")).value);
            assertEquals(SHARE, decode(fromUrl));
            assertCentre(Color.GREEN, fromUrl);

            // With no image key, with an image that is not Base64, or with a URL that fails, the
            // code still decodes and carries the launcher icon at its centre.
            BufferedImage launcher = image(Js.call(module, "getQRCodeExLogo", Js.map("str", SHARE)).value);
            assertEquals(SHARE, decode(launcher));
            assertCentre(launcherRed, launcher);
            assertCentre(launcherRed, image(Js.call(module, "getQRCodeExLogo", Js.map("str", SHARE, "image", "not base64!")).value));

            BufferedImage failed = image(Js.callOffMain(module, "getQRCodeExLogo", Js.map("str", SHARE, "image", base + "/missing.png")).value);
            assertEquals(SHARE, decode(failed));
            assertCentre(launcherRed, failed);

            // Without str the call is rejected with code 500 and the message the module uses for
            // incomplete parameters.
            Js noText = Js.call(module, "getQRCodeExLogo", Js.map("image", yellowLogo));
            assertEquals("500", noText.code);
            assertEquals("参数不全", noText.message);
        }
    }

    @Test
    public void imageUrlBecomesADataUrl() throws Exception {
        for (String module : BOTH) {
            BufferedImage image = image(Js.callOffMain(module, "imageBae64Cache", Js.map("url", base + "/green.png")).value);
            // The served PNG keeps its 30 by 20 size, so the image is converted, not redrawn at
            // another size.
            assertEquals(30, image.getWidth());
            assertEquals(20, image.getHeight());
            assertCentre(Color.GREEN, image);

            Js noUrl = Js.call(module, "imageBae64Cache", Js.map());
            assertEquals("500", noUrl.code);
            assertEquals("参数不全", noUrl.message);
        }
        // After MainActivity is destroyed, the same valid URL is expected to be rejected with code
        // 401.
        main.destroy();
        for (String module : BOTH) {
            Js noActivity = Js.call(module, "imageBae64Cache", Js.map("url", base + "/green.png"));
            assertEquals("401", noActivity.code);
            assertEquals("转换失败", noActivity.message);
        }
    }
}
