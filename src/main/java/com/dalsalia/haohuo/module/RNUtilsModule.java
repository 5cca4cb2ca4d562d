/*
 * React Native module "UtilsModule" that covers WeChat sharing and login, QR code generation with
 * a centred logo, turning downloaded images into data URLs, a storage permission check, and
 * opening the browser. Outgoing images are PNG data URLs built by bitmapToBase64. Incoming base64
 * images go through base64ToBitmap, which downsamples large inputs. WeChat calls use the shared
 * MainApplication.api. loginWeChat does not settle its promise on success; it leaves the promise
 * in the public static wxCallback. Failures reject with string codes "500", "404" or "401".
 */
package com.dalsalia.haohuo.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.dalsalia.haohuo.MainApplication;
import com.dalsalia.haohuo.R;
import com.dalsalia.haohuo.url.AgencyUrl;
import com.dalsalia.haohuo.utils.PhoneInfoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 用于RN侧调用
 */

@NBSInstrumented
public class RNUtilsModule extends ReactContextBaseJavaModule {
  /**
   * Holds only the latest login promise, and each loginWeChat call overwrites it.
   */
  public static Promise wxCallback;
  public static final String TAG = "RNUtilsModule";

  private Map<EncodeHintType, Object> hints;
  private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
  private final Date date = new Date(System.currentTimeMillis());

  //必须重写父类的构造函数
  RNUtilsModule(ReactApplicationContext context) {
    super(context);
  }

  //Module的名字
  @Override
  public String getName() {
    return "UtilsModule";
  }

  /**
   * 获取微信APPKEY
   */
  @ReactMethod
  public void getWXAppID(Promise promise) {
    // Resolves the constant only when it is non-empty.
    if (AgencyUrl.APP_ID.length() > 0) {
      promise.resolve(AgencyUrl.APP_ID);
    }else {
      promise.reject("500", "获取失败");
    }
  }


  /**
   * 微信分享网页
   */
  @ReactMethod
  public void WXShareWeb(ReadableMap data ,Promise promise) {
    // Only "url" is checked here, but "type" is read later without a check and passed straight
    // through as the WeChat scene.
    if (!data.hasKey("url") || data.isNull("url")) {
      promise.reject("500", "参数不全");
      return;
    }

    WXWebpageObject webpage = new WXWebpageObject();

    webpage.webpageUrl = data.getString("url");
    WXMediaMessage msg;

    try {
      msg = new WXMediaMessage(webpage);
      // The thumbnail comes from "thumbImageBase64" when present and from the launcher icon
      // otherwise. With no activity, no thumbnail is set. Any exception here rejects before title
      // or description are read.
      if (data.hasKey("thumbImageBase64") && !data.isNull("thumbImageBase64")) {
        msg.setThumbImage(base64ToBitmap(data.getString("thumbImageBase64")));
      } else {
        if (getActivity() != null) {
          msg.setThumbImage(NBSBitmapFactoryInstrumentation.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher));
        }
      }
    }catch (Exception e) {
      promise.reject("500", "图片参数有误");
      e.printStackTrace();
      return;
    }

    if (data.hasKey("title") && !data.isNull("title")) {
      msg.title = data.getString("title");
    }

    if (data.hasKey("description") && !data.isNull("description")) {
      msg.description = data.getString("description");
    }

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.message = msg;
    req.scene = data.getInt("type");
    // When sendReq returns false the promise is rejected.
    if(MainApplication.api.sendReq(req)) {
      // Resolves the plain string "{code:200}", not an object.
      promise.resolve("{code:200}");
    } else {
      promise.reject("500", "分享失败");
    }
  }



  /**
   * 微信分享图片
   * @param promise
   */
  @ReactMethod
  public void WXShareImage(ReadableMap data, Promise promise) {
    if (!data.hasKey("imageBase64") || data.isNull("imageBase64")) {
      promise.reject("500", "参数不全");
      return;
    }

    // Unlike WXShareWeb, this rejects with "404" before decoding anything when WeChat is not
    // installed.
    if (!MainApplication.api.isWXAppInstalled()) {
      promise.reject("404", "当前设备未安装微信");
      return;
    }
    String imageBase64 = data.getString("imageBase64");
    WXImageObject imgObj;
    WXMediaMessage msg = new WXMediaMessage();
    try {
      // The full image is decoded at original size with no sampling. When no separate thumbnail is
      // given, the same base64 goes through base64ToBitmap, which may downsample it.
      byte[] imageBytes = Base64.decode(imageBase64, Base64.DEFAULT);
      ByteArrayInputStream inputStream = new ByteArrayInputStream(imageBytes);
      // The bitmap is taken out of the SoftReference at once, so the image object holds a strong
      // reference to it.
      SoftReference<Bitmap> bitmapSoftReference = new SoftReference<>(NBSBitmapFactoryInstrumentation.decodeStream(inputStream, null, null));
      imgObj = new WXImageObject(bitmapSoftReference.get());
      msg.mediaObject = imgObj;
      if (data.hasKey("thumbImageBase64") && !data.isNull("thumbImageBase64")) {
        msg.setThumbImage(base64ToBitmap(data.getString("thumbImageBase64")));
      }else {
        msg.setThumbImage(base64ToBitmap(imageBase64));
      }

    }catch (Exception e) {
      promise.reject("500", "图片参数有误");
      e.printStackTrace();
      return;
    }
    if (data.hasKey("title") && !data.isNull("title")) {
      msg.title = data.getString("title");
    }

    if (data.hasKey("description") && !data.isNull("description")) {
      msg.description = data.getString("description");
    }

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.message = msg;
    req.scene = data.getInt("type");
    if(MainApplication.api.sendReq(req)) {
      promise.resolve("{code:200}");
    } else {
      promise.reject("500", "分享失败");
    }
  }

  /**
   * 微信登录
   *
   * @param promise
   */
  @ReactMethod
  public void loginWeChat(Promise promise) {
    // send oauth request
    if (!MainApplication.api.isWXAppInstalled()) {
      promise.reject("404", "当前设备未安装微信");
      return;
    }

    final SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    req.state = "wechats";
    // The promise is stored before sendReq. If sendReq returns false, it is rejected here but
    // stays in wxCallback.
    wxCallback = promise;
    if (!MainApplication.api.sendReq(req)) {
      promise.reject("500", "登录失败");
    }
  }

  /**
   * 长图响应
   */
  @ReactMethod
  public void imageBae64Cache(ReadableMap data, Promise promise) {
    // Glide needs the current activity, so without one the call rejects with "401".
    Activity activity = getCurrentActivity();
    if (activity == null) {
      promise.reject("401", "转换失败");
      return;
    }
    if (data.hasKey("url") && !data.isNull("url")) {
      try {
        // future.get() blocks the calling thread until Glide has downloaded the file at original
        // size, and the file is then decoded at full resolution.
        FutureTarget<File> future = Glide.with(activity)
                .load(data.getString("url"))
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(future.get().getPath());
        String base64 = bitmapToBase64(bitmap);
        // A file that cannot be decoded gives a null bitmap, and therefore null base64, which
        // TextUtils.isEmpty turns into a rejection.
        if (TextUtils.isEmpty(base64) || base64.length() <= 0) {
          promise.reject("401", "转换失败");
        } else {
          // The prefix says png, and bitmapToBase64 encodes PNG bytes.
          promise.resolve("data:image/png;base64," + base64);
        }
      } catch (InterruptedException e) {
        promise.reject("401", "转换失败");
        e.printStackTrace();
      } catch (ExecutionException e) {
        promise.reject("401", "转换失败");
        e.printStackTrace();
      }
    } else {
      promise.reject("500", "参数不全");
    }
  }

  @ReactMethod
  public void getQRCode(String url, Promise promise) {
    // Empty input and encode failure both reject the promise.
    if (TextUtils.isEmpty(url)) {
      promise.reject("500", "参数不全");
      return;
    }
    // The output is a fixed 400x400 image with a one-module margin and error correction level M.
    int width = 400, height = 400;
    Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
    hints.put(EncodeHintType.MARGIN, 1);
    BitMatrix matrix = null;
    try {
      // A WriterException is swallowed and leaves matrix null, which the check below turns into a
      // rejection.
      matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
    } catch (WriterException e) {
      e.printStackTrace();
    }
    if (matrix == null) {
      promise.reject("500", "生成失败");
      return;
    }

    //二维矩阵转为一维像素数组
    int[] pixels = new int[width * height];
    // The fill is row-major, so pixel (x, y) lands at index y*400+x; for example (3, 2) goes to
    // 803. Set modules become opaque black and the rest opaque white.
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        if (matrix.get(x, y)) {
          pixels[y * width + x] = 0xff000000;
        } else {
          pixels[y * width + x] = 0xffffffff;
        }
      }
    }

    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    promise.resolve("data:image/png;base64," + bitmapToBase64(bitmap));
  }

  /**
   * {"str":"str" , "image","url"}
   */
  @ReactMethod
  public void getQRCodeExLogo(ReadableMap data, Promise promise) {
    // Builds the same QR image as getQRCode from "str", then always adds a logo: "image" is used
    // as a URL or as base64, and the launcher icon is used when "image" is absent.
    if (!data.hasKey("str") || data.isNull("str")) {
      promise.reject("500", "参数不全");
      return;
    }

    int width = 400, height = 400;
    Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
    hints.put(EncodeHintType.MARGIN, 1);
    BitMatrix matrix = null;
    try {
      matrix = new QRCodeWriter().encode(data.getString("str"), BarcodeFormat.QR_CODE, width, height, hints);
    } catch (WriterException e) {
      e.printStackTrace();
    }
    if (matrix == null) {
      promise.reject("500", "生成失败");
      return;
    }

    //二维矩阵转为一维像素数组
    int[] pixels = new int[width * height];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        if (matrix.get(x, y)) {
          pixels[y * width + x] = 0xff000000;
        } else {
          pixels[y * width + x] = 0xffffffff;
        }
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

    if (data.hasKey("image") && !data.isNull("image")) {
      String logo = data.getString("image");
      // Only the prefixes "http" and "HTTP" count as a URL, so "Http..." takes the base64 path.
      if (logo.startsWith("http") || logo.startsWith("HTTP")) {
        try {
          // With no activity, the launcher icon stands in for a URL logo.
          if (getActivity() != null) {
            // submit().get() blocks until the logo bitmap loads. Any failure falls to the catch
            // below and uses the launcher icon.
            Bitmap logoBitmap = Glide.with(getActivity())
                    .asBitmap()
                    .load(logo)
                    .submit()
                    .get();
            promise.resolve("data:image/png;base64," + bitmapToBase64(addLogo(bitmap, logoBitmap)));
          } else {
            promise.resolve("data:image/png;base64," + bitmapToBase64(addLogo(bitmap, drawableToBitmap(getReactApplicationContext().getResources().getDrawable(R.mipmap.ic_launcher)))));
          }
        } catch (Exception e) {
          promise.resolve("data:image/png;base64," + bitmapToBase64(addLogo(bitmap, drawableToBitmap(getReactApplicationContext().getResources().getDrawable(R.mipmap.ic_launcher)))));
          e.printStackTrace();
        }

      } else {
        // A logo that is not base64 falls back to the launcher icon as well.
        try {
          // Malformed base64 throws IllegalArgumentException, which is caught below. Bytes that
          // decode as base64 but are not an image give a null bitmap, and addLogo then returns the
          // plain QR image.
          promise.resolve("data:image/png;base64," + bitmapToBase64(addLogo(bitmap, base64ToBitmap(logo))));
        } catch (IllegalArgumentException e) {
          promise.resolve("data:image/png;base64," + bitmapToBase64(addLogo(bitmap, drawableToBitmap(getReactApplicationContext().getResources().getDrawable(R.mipmap.ic_launcher)))));
          e.printStackTrace();
        }
      }
    } else {
      promise.resolve("data:image/png;base64," + bitmapToBase64(addLogo(bitmap, drawableToBitmap(getReactApplicationContext().getResources().getDrawable(R.mipmap.ic_launcher)))));
    }
  }

  private static String[] PERMISSIONS_STORAGE = {
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  @ReactMethod
  public void checkPermission(Promise promise) {

    // Both storage permissions must be granted to resolve true. The prompt is shown on
    // MainApplication.mRNActivity.
    if (ActivityCompat.checkSelfPermission(MainApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(MainApplication.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
      promise.resolve(true);
    } else {
      // When permission is missing it prompts and resolves false, as it is not granted yet.
      ActivityCompat.requestPermissions(MainApplication.mRNActivity, PERMISSIONS_STORAGE, 1);
      promise.resolve(false);
    }
  }

  /**
   * 将图片转换成Base64编码的字符串
   */
  private String bitmapToBase64(Bitmap bitmap) {
    String result = null;
    ByteArrayOutputStream baos = null;
    try {
      if (bitmap != null) {
        baos = new ByteArrayOutputStream();
        // Encodes as PNG without line breaks, as the data URLs say; null input returns null.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        baos.flush();
        baos.close();

        byte[] bitmapBytes = baos.toByteArray();
        result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (baos != null) {
          baos.flush();
          baos.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Base64字符串转Bitmap 压缩
   *
   * @param value
   * @return
   */
  private Bitmap base64ToBitmap(String value) {
    // Invalid base64 throws IllegalArgumentException out to the caller.
    byte[] bitmapArray = Base64.decode(value, Base64.DEFAULT);

    BitmapFactory.Options opts = new BitmapFactory.Options();
    // The sample size grows with the encoded byte count. For example, 200,000 bytes gives
    // ceil(200000/65536) = 4, so each side shrinks by 4. The decoder rounds odd values such as 3
    // down to a power of two. Inputs of 65,536 bytes or fewer decode at full size.
    if (bitmapArray.length > 1024 * 64) {
      opts.inSampleSize = (int) Math.ceil((float) bitmapArray.length / (1024 * 64));
    } else {
      opts.inSampleSize = 1;
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    baos.write(bitmapArray, 0, bitmapArray.length);
    // Returns null when the bytes are not a decodable image.
    return NBSBitmapFactoryInstrumentation.decodeByteArray(baos.toByteArray(), 0, bitmapArray.length, opts);
  }

  /**
   * Returns raw pixel bytes in the bitmap's own config, not an encoded image. A 400x400 ARGB_8888
   * bitmap gives 640,000 bytes.
   */
  public byte[] bitmapToByteArray(Bitmap bitmap) {
    ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
    bitmap.copyPixelsToBuffer(byteBuffer);
    return byteBuffer.array();
  }

  public Bitmap drawableToBitmap(Drawable drawable) {
    // The drawable must have a positive intrinsic size, or createBitmap throws.
    int width = drawable.getIntrinsicWidth();
    int height = drawable.getIntrinsicHeight();
    // Picks ARGB_8888 unless the drawable is opaque, in which case it uses RGB_565.
    Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, width, height);
    drawable.draw(canvas);
    return bitmap;
  }

  /**
   * logo加入到二维码图片中央
   */
  private static Bitmap addLogo(Bitmap QRCodeBitmap, Bitmap logoBitmap) {
    // A missing QR image yields null, and a missing or zero-size logo returns the QR image
    // unchanged.
    if (QRCodeBitmap == null) return null;
    if (logoBitmap == null) return QRCodeBitmap;
    int QRCodeWidth = QRCodeBitmap.getWidth();
    int QRCodeHeight = QRCodeBitmap.getHeight();
    int logoWidth = logoBitmap.getWidth();
    int logoHeight = logoBitmap.getHeight();
    if (QRCodeWidth == 0 || QRCodeHeight == 0) return null;
    if (logoWidth == 0 || logoHeight == 0) return QRCodeBitmap;
    float logoSize = 4.0F;
    // The logo is scaled so its width becomes a quarter of the QR width. A 400-wide QR image and a
    // 200-wide logo give 400 / 4 / 200 = 0.5. The same factor is applied to height, so the aspect
    // ratio is kept.
    float scaleFactor = QRCodeWidth * 1.0F / logoSize / logoWidth;
    Bitmap retBitmap = Bitmap.createBitmap(QRCodeWidth, QRCodeHeight, Bitmap.Config.ARGB_8888);
    try {
      Canvas canvas = new Canvas(retBitmap);
      canvas.drawBitmap(QRCodeBitmap, 0, 0, null);
      // Scaling about the QR centre keeps a logo that is drawn centred in unscaled coordinates
      // centred after scaling. A 200x200 logo placed at (100,100) and scaled by 0.5 around
      // (200,200) ends up covering (150,150) to (250,250).
      canvas.scale(scaleFactor, scaleFactor, QRCodeWidth / 2, QRCodeHeight / 2);
      canvas.drawBitmap(logoBitmap, (QRCodeWidth - logoWidth) / 2, (QRCodeHeight - logoHeight) / 2, null);
      canvas.save(Canvas.ALL_SAVE_FLAG);
      canvas.restore();
      return retBitmap;
    } catch (Exception e) {
      e.getStackTrace();
    }
    return null;
  }

  //判断是否已安装手机微信
  @ReactMethod
  public void isWeChatAppInstalled(Promise promise) {
      // If the SDK reports WeChat missing, the code scans the installed packages for
      // "com.tencent.mm", ignoring case. Success resolves {isInstall: true}, and a miss rejects
      // "404" rather than resolving false.
      if (MainApplication.api.isWXAppInstalled()) {
        WritableMap map = Arguments.createMap();
        map.putBoolean("isInstall", true);
        promise.resolve(map);
      } else {
        PackageManager pm = MainApplication.getInstance().getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : installedPackages) {
          if(packageInfo.packageName.equalsIgnoreCase("com.tencent.mm")) {
            WritableMap map = Arguments.createMap();
            map.putBoolean("isInstall", true);
            promise.resolve(map);
            return;
          }
        }
        promise.reject("404", "未安装微信");
      }
  }

  /**
   * 跳转浏览器
   */
  @ReactMethod
  public void jumpSystemWeb(ReadableMap data, Promise promise) {
    if (!data.hasKey("url") || data.isNull("url")) {
      promise.reject("500", "参数不全");
      return;
    }
    String url = data.getString("url");
    // The URL is trimmed first, so an empty or blank URL resolves null without opening anything.
    // No activity means a "401" rejection.
    url = url.trim();
    if (!TextUtils.isEmpty(url)) {
      if (getActivity() == null) {
        promise.reject("401", "打开失败");
        return;
      }
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      getActivity().startActivity(intent);
    }
    promise.resolve(null);
  }

  @ReactMethod
  public void getDevicesInfo(Promise promise) {
    // Returns the same device map as DataModule.getBasicInformation, but without "appVersion".
    promise.resolve(PhoneInfoUtils.getDevicesInfo());
  }

  /**
   * Public alias for getCurrentActivity, which is null when no activity is attached.
   */
  public Activity getActivity() {
    return getCurrentActivity();
  }
}
