/*
 * Exposes native helpers to React Native JavaScript as a bridge module. Its jobs are sharing web
 * pages and images to WeChat and starting its login, reporting whether WeChat is installed,
 * turning a remote image into a Base64 PNG data URL, drawing QR codes with an optional centered
 * logo, Alipay authorization, storage permission checks, and opening URLs or a customer service
 * screen. Methods reject with a string code such as "500" or "404" plus a short message. Image
 * work goes through three private helpers: base64ToBitmap decodes incoming data with downsampling,
 * addLogo composites a logo onto a QR bitmap, and bitmapToBase64 encodes the result as PNG for the
 * data URL prefix. Two flows finish outside the method call: the WeChat login promise is parked in
 * RNUtilsModule.wxCallback, and the Alipay result passes from a worker thread through mHandler
 * into alipayPromise.
 */
package com.dalsalia.haohuo.MallUtils;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.AuthTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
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
import com.dalsalia.haohuo.qiyu.CustomerServiceActivity;
import com.dalsalia.haohuo.module.RNUtilsModule;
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
 * The WeChat API object is taken from MainApplication.api rather than held here; instance state is
 * the React context and the pending Alipay promise.
 */
@NBSInstrumented
public class MallUtilsModule extends ReactContextBaseJavaModule {

    /**
     * The Message.what value that authWithAlipay sets and mHandler switches on; the handler
     * ignores any other value.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * 日志的TAG标记
     */
    public static final String TAG = "RNUtilsModule";

    private Map<EncodeHintType, Object> hints;

    private final SimpleDateFormat simpleDateFormat;
    private final Date date;

    /**
     * Keeps the React application context in mReactContext so activities can be started even when
     * no activity is current.
     */
    public MallUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = new Date(System.currentTimeMillis());

    }

    // 获取宿主activity
    public Activity getActivity() {
        // Returns the activity now in front of the React host, which can be null, so every caller
        // here checks it before use or falls back.
        return getCurrentActivity();

    }

    @Override
    public String getName() {
        // JavaScript looks this module up under NativeModules by this exact string, so renaming it
        // breaks the JS side.
        return "MallUtilsModule";
    }

    /**
     * 获取微信APPID
     *
     * @param promise
     */
    @ReactMethod
    public void getWXAppID(Promise promise) {
        // Resolves the configured app ID only when it is non-empty; an empty value rejects with
        // code 500.
        if (AgencyUrl.APP_ID.length() > 0) {
            promise.resolve(AgencyUrl.APP_ID);
        } else {
            promise.reject("500", "获取失败");
        }
    }

    @ReactMethod
    public void WXShareWeb(ReadableMap request, Promise promise) {
        // Only url is checked as required here; title, description and the thumbnail are optional.
        if (!request.hasKey("url") || request.isNull("url")) {
            promise.reject("500", "参数不全");
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = request.getString("url");

        WXMediaMessage msg;

        try {
            msg = new WXMediaMessage(webpage);

            // A supplied Base64 thumbnail is decoded with downsampling; otherwise the launcher
            // icon is used, and with no current activity the message goes out with no thumbnail.
            // Malformed Base64 throws and lands in the catch below.
            if (request.hasKey("thumbImageBase64") && !request.isNull("thumbImageBase64")) {
                msg.setThumbImage(base64ToBitmap(request.getString("thumbImageBase64")));
            } else {
                if (getActivity() != null) {
                    msg.setThumbImage(NBSBitmapFactoryInstrumentation.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher));
                }

            }
        } catch (Exception e) {
            promise.reject("500", "图片参数有误");
            e.printStackTrace();
            return;
        }

        if (request.hasKey("title") && !request.isNull("title")) {
            msg.title = request.getString("title");
        }

        if (request.hasKey("description") && !request.isNull("description")) {
            msg.description = request.getString("description");
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = request.getInt("type");
        // The promise is resolved when sendReq returns true and rejected otherwise.
        // The scene comes from the required "type" key.
        if (MainApplication.api.sendReq(req)) {
            // Resolves with the literal text shown, not a map, so JS receives a string.
            promise.resolve("{code:200}");
        } else {
            promise.reject("500", "分享失败");
        }
    }

    @ReactMethod
    public void WXShareImage(ReadableMap request, Promise promise) {

        if (!request.hasKey("imageBase64") || request.isNull("imageBase64")) {
            promise.reject("500", "参数不全");
            return;
        } else {
            // Unlike WXShareWeb, this share checks that the app is installed before building
            // anything and rejects with 404 if it is not.
            if (MainApplication.api.isWXAppInstalled() == false) {
                promise.reject("404", "当前设备未安装微信");
            } else {
                String imageBase64 = request.getString("imageBase64");


                WXMediaMessage msg = new WXMediaMessage();


                try {
                    // The main image is decoded with no inSampleSize, so it keeps its original
                    // resolution, while thumbnails go through base64ToBitmap, which downsamples
                    // large input.
                    byte[] bitmapArray = Base64.decode(imageBase64, Base64.DEFAULT);

                    ByteArrayInputStream is = new ByteArrayInputStream(bitmapArray);

                    SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(NBSBitmapFactoryInstrumentation.decodeStream(is, null, null));
                    Bitmap bitmap = softReference.get();

                    WXImageObject imageObject = new WXImageObject(bitmap);

                    msg.mediaObject = imageObject;


                    if (request.hasKey("thumbImageBase64") && !request.isNull("thumbImageBase64")) {
                        msg.setThumbImage(base64ToBitmap(request.getString("thumbImageBase64")));
                    } else {
                        // Without a separate thumbnail, the main image data is decoded a second
                        // time through the downsampling path to serve as its own thumbnail.
                        msg.setThumbImage(base64ToBitmap(imageBase64));
                    }
                } catch (Exception e) {
                    promise.reject("500", "图片参数有误");
                    e.printStackTrace();
                    return;
                }

                if (request.hasKey("title") && !request.isNull("title")) {
                    msg.title = request.getString("title");
                }

                if (request.hasKey("description") && !request.isNull("description")) {
                    msg.description = request.getString("description");
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                req.scene = request.getInt("type");
                // As in WXShareWeb, a false return from sendReq rejects the promise.
                if (MainApplication.api.sendReq(req)) {
                    promise.resolve("{code:200}");
                } else {
                    promise.reject("500", "分享失败");
                }
            }
        }
    }

    public static Promise wxCallback;

    @ReactMethod
    public void loginWeChat(Promise promise) {
        if (!MainApplication.api.isWXAppInstalled()) {
            promise.reject("404", "当前设备未安装微信");
        } else {
            // Every login request carries the same fixed scope and state strings.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechats";

            // The promise is kept where WXEntryActivity settles it, and is settled in this
            // method only when the request cannot be sent. A later login call overwrites the
            // earlier promise.
            RNUtilsModule.wxCallback = promise;

            if (!MainApplication.api.sendReq(req)) {
                promise.reject("500", "登录失败");
            }
        }
    }

    @ReactMethod
    public void WXIsInstall(Promise promise) {
        // Resolves with null when installed and rejects with 404 otherwise, so JS tells the cases
        // apart by resolve versus reject, not by a value.
        if (!MainApplication.api.isWXAppInstalled()) {
            promise.reject("404", "当前设备未安装微信");
        } else {
            promise.resolve(null);
        }
    }


    @ReactMethod
    public void imageBae64Cache(ReadableMap params, Promise promise) {
        // The activity serves as Glide's lifecycle owner; without one the call rejects with 401
        // before any download starts.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("401", "转换失败");
            return;
        }

        if (!params.hasKey("url") || params.isNull("url")) {
            promise.reject("500", "参数不全");
            return;
        }

        try {
            // downloadOnly at SIZE_ORIGINAL yields the source file from Glide's disk cache,
            // fetching it first if needed; future.get() blocks the thread this bridge call runs on
            // until that finishes.
            FutureTarget<File> future = Glide.with(activity)
                    .load(params.getString("url"))
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

            File cacheFile = future.get();

            // Whatever the source format, the file is decoded and re-encoded as PNG; if decoding
            // yields no bitmap, bitmapToBase64 gives null and the check below rejects with 401.
            Bitmap myBitmap = NBSBitmapFactoryInstrumentation.decodeFile(cacheFile.getPath());

            String base64 = bitmapToBase64(myBitmap);
            if (TextUtils.isEmpty(base64) || base64.length() <= 0) {
                promise.reject("401", "转换失败");
            } else {
                promise.resolve("data:image/png;base64," + base64);
            }

        } catch (InterruptedException e) {
            promise.reject("401", "转换失败");
            e.printStackTrace();
        } catch (ExecutionException e) {
            promise.reject("401", "转换失败");
            e.printStackTrace();
        }
    }

    /**
     * Encodes as PNG, the type the data URLs name, with Base64.NO_WRAP, which inserts no line
     * breaks. A null bitmap gives null.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // The quality value 100 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed again here on every path; closing a ByteArrayOutputStream a
            // second time has no effect.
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


    @ReactMethod
    public void getQRCode(String url, Promise promise) {
        // Empty input rejects the promise. An encoding failure below does the same.
        if (TextUtils.isEmpty(url)) {
            promise.reject("500", "参数不全");
            return;
        }


        HashMap<EncodeHintType, Object> hashMap = new HashMap<>();
        hashMap.put(EncodeHintType.CHARACTER_SET, "utf-8");//这行设置二维码中的一些属性（不是二维码
        // 上也能看见的那种属性） 具体的属性看EncodeHintType接口的注释。这里的utf-8的意思是支持中文
        //这里的M指的是二维码容错能力为中等；分别还有L低，Q较高H高。根据你二维码的使用场景指定当然不是越高越好
        hashMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        // A margin of 1 leaves a one-module quiet zone around the symbol instead of ZXing's wider
        // default.
        hashMap.put(EncodeHintType.MARGIN, 1);

        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix matrix = null;
        try {
            //这个encode方法的参数意思：
            //1.二维码的内容字符串，2.指定要生成的二维码类型，这里用QR_CODE
            //3.指定生成宽度，4.指定生成高度，5.hashMap
            matrix = writer.encode(url, BarcodeFormat.QR_CODE, 400, 400, hashMap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (matrix == null) {
            promise.reject("500", "生成失败");
            return;
        }
        // Row-major ARGB buffer: pixel (x, y) sits at y * 400 + x, so for example x = 3, y = 2 is
        // index 803.
        int pixels[] = new int[400 * 400];

        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                if (matrix.get(x, y)) {//看看这个点在生成的二维码里面有没
                    pixels[y * 400 + x] = 0XFF000000;//设置这个点颜色黑色
                } else {
                    pixels[y * 400 + x] = 0XFFFFFFFF;//生成的二维码不在的地方设置为白色
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        //pixels是上面声明的颜色设置数组，0是数组中参与生成位图的起点
        //400是每行要参与的元素个数，0，0是写入位图的偏移位置，400,400是写入的宽高
        bitmap.setPixels(pixels, 0, 400, 0, 0, 400, 400);

        promise.resolve("data:image/png;base64," + bitmapToBase64(bitmap));

    }

    @ReactMethod
    public void getQRCodeExLogo(ReadableMap request, Promise promise) {
        // Only str is required; the optional image value chooses where the logo comes from below.
        if (!request.hasKey("str") || request.isNull("str")) {
            promise.reject("500", "参数不全");
            return;
        }

        HashMap<EncodeHintType, Object> hashMap = new HashMap<>();
        hashMap.put(EncodeHintType.CHARACTER_SET, "utf-8");//这行设置二维码中的一些属性（不是二维码
        // 上也能看见的那种属性） 具体的属性看EncodeHintType接口的注释。这里的utf-8的意思是支持中文
        //这里的M指的是二维码容错能力为中等；分别还有L低，Q较高H高。根据你二维码的使用场景指定当然不是越高越好
        hashMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hashMap.put(EncodeHintType.MARGIN, 1);

        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix matrix = null;
        try {
            //这个encode方法的参数意思：
            //1.二维码的内容字符串，2.指定要生成的二维码类型，这里用QR_CODE
            //3.指定生成宽度，4.指定生成高度，5.hashMap
            matrix = writer.encode(request.getString("str"), BarcodeFormat.QR_CODE, 400, 400, hashMap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // If encoding fails, the promise is rejected.
        if (matrix == null) {
            promise.reject("500", "生成失败");
            return;
        }
        int pixels[] = new int[400 * 400];

        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                if (matrix.get(x, y)) {//看看这个点在生成的二维码里面有没
                    pixels[y * 400 + x] = 0XFF000000;//设置这个点颜色黑色
                } else {
                    pixels[y * 400 + x] = 0XFFFFFFFF;//生成的二维码不在的地方设置为白色
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        //pixels是上面声明的颜色设置数组，0是数组中参与生成位图的起点
        //400是每行要参与的元素个数，0，0是写入位图的偏移位置，400,400是写入的宽高
        bitmap.setPixels(pixels, 0, 400, 0, 0, 400, 400);

        // A string starting with http or HTTP is downloaded through Glide, anything else is
        // decoded as Base64, and no image at all means the launcher icon. A failed download or
        // Base64 decode falls back to the launcher icon rather than rejecting.
        if (request.hasKey("image") && !request.isNull("image")) {
            String url = request.getString("image");
            // Only these two spellings count as a URL, so a prefix such as Http goes down the
            // Base64 path.
            if (url.startsWith("http") || url.startsWith("HTTP")) {
                try {
                    // With no current activity the launcher icon is used.
                    if (getActivity() != null) {

                        // submit().get() blocks until Glide delivers the full-size bitmap; a
                        // failed load throws and is caught below.
                        promise.resolve("data:image/png;base64," + bitmapToBase64(addLogo(bitmap, Glide.with(getActivity())
                                .asBitmap().load(url).submit().get())));
                    } else {
                        promise.resolve("data:image/png;base64," + bitmapToBase64(addLogo(bitmap, drawableToBitmap(getReactApplicationContext().getResources().getDrawable(R.mipmap.ic_launcher)))));
                    }
                } catch (Exception e) {
                    promise.resolve("data:image/png;base64," + bitmapToBase64(addLogo(bitmap, drawableToBitmap(getReactApplicationContext().getResources().getDrawable(R.mipmap.ic_launcher)))));
                    e.printStackTrace();
                }
            } else {
                // A string that is not base64 falls back to the launcher icon too.
                try {
                    promise.resolve("data:image/png;base64," + bitmapToBase64(addLogo(bitmap, base64ToBitmap(url))));
                } catch (IllegalArgumentException e) {
                    promise.resolve("data:image/png;base64," + bitmapToBase64(addLogo(bitmap, drawableToBitmap(getReactApplicationContext().getResources().getDrawable(R.mipmap.ic_launcher)))));
                    e.printStackTrace();
                }
            }
        } else {

            promise.resolve("data:image/png;base64," + bitmapToBase64(addLogo(bitmap, drawableToBitmap(getReactApplicationContext().getResources().getDrawable(R.mipmap.ic_launcher)))));
        }
    }

    /**
     * Application-level context saved by the constructor; openQiyuCustomerServiceVC starts its
     * activity through it.
     */
    private ReactContext mReactContext;


    /**
     * Both storage permissions are requested together, matching the two checks in checkPermission.
     */
    private static String[] PERMISSIONS_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Permissions are checked against the application instance but requested through
     * MainApplication.mRNActivity, so the system dialog appears over that activity; the user's
     * answer is not reported through this promise.
     */
    @ReactMethod
    public void checkPermission(Promise promise) {

        // 检查是否已有读写存储的权限，没有则去申请
        if (ActivityCompat.checkSelfPermission(MainApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainApplication.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            promise.resolve(true);
        } else {
            // Requests the permissions with request code 1 and resolves false, as they are not
            // granted yet.
            ActivityCompat.requestPermissions(MainApplication.mRNActivity, PERMISSIONS_STORAGE, 1);
            promise.resolve(false);
        }

    }

    //base64转为bitmap
    private Bitmap base64ToBitmap(String base64Data) {
        // Base64.decode throws IllegalArgumentException on malformed input, which getQRCodeExLogo
        // catches to fall back to the launcher icon.
        byte[] b = Base64.decode(base64Data, Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        //数据大于64KB时按比例加大采样率，大幅压缩图片大小。
        if (b.length > 256 * 256) {
            // Example: 200,000 bytes of data gives ceil(200000 / 65536) = 4, decoding at about a
            // quarter of the width and height; data up to 65,536 bytes is decoded at full size.
            // The decoder rounds values that are not powers of two down to one.
            options.inSampleSize = (int) Math.ceil(b.length * 1.0f / (256 * 256));
        } else {
            options.inSampleSize = 1;
        }

        ByteArrayOutputStream outPut = new ByteArrayOutputStream();
        outPut.write(b, 0, b.length);
        return NBSBitmapFactoryInstrumentation.decodeByteArray(outPut.toByteArray(), 0, b.length, options);
    }

    /**
     * Copies raw pixel memory, not an encoded image: the array length is getByteCount, for example
     * 400 x 400 x 4 = 640,000 bytes for an ARGB_8888 bitmap.
     */
    public byte[] bitmapToByteArray(Bitmap bitmap) {

        //1. 创建一个缓冲区
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        //2. 将 bitmap 拷贝到缓冲区
        bitmap.copyPixelsToBuffer(buffer);
        //3. 转换为 byte 数组并返回
        return buffer.array();
    }

    /**
     * Renders the drawable at its intrinsic size; opaque drawables get RGB_565, two bytes per
     * pixel with no alpha, and all others get ARGB_8888 so transparency is kept.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // setBounds has to come before draw, since a drawable paints only within its bounds.
        drawable.setBounds(0, 0, w, h);

        // 把 drawable 内容画到画布中
        drawable.draw(canvas);

        return bitmap;
    }


    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        // A null or zero-sized QR bitmap gives null, while a null or zero-sized logo returns the
        // QR bitmap unchanged.
        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        //logo大小为二维码整体大小的1/4
        float scaleFactor = srcWidth * 1.0f / 4 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            // The QR bitmap is drawn before the scale is applied, so it stays at full size.
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the center after placing the logo centered in unscaled coordinates
            // keeps it centered: in the example the logo spans 100 to 300, which maps to 150 to
            // 250, a 100 px span, one quarter of the width. Height uses the same factor, so the
            // logo keeps its aspect ratio.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure gives null instead of a partly drawn image.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }


    @ReactMethod
    public void isWeChatAppInstalled(Promise promise) {
        // The SDK check comes first; if it says no, the installed package list is scanned for the
        // package name, ignoring case. The promise never resolves false, because not finding it
        // rejects with 404.
        if (MainApplication.api.isWXAppInstalled()) {
            WritableMap map = Arguments.createMap();
            map.putBoolean("isInstall", true);
            promise.resolve(map);
            return;
        }

        List<PackageInfo> packageInfoList = MainApplication.getInstance().getPackageManager().getInstalledPackages(0);

        for (PackageInfo packageInfo : packageInfoList) {
            String name = packageInfo.packageName;
            if (name.equalsIgnoreCase("com.tencent.mm")) {
                WritableMap map = Arguments.createMap();
                map.putBoolean("isInstall", true);
                promise.resolve(map);

                return;
            }
        }

        promise.reject("404", "未安装微信");
    }

    /**
     * Set by the auth thread just before the handler runs and read by the handler; the lock on
     * mHandler keeps one thread from replacing it while another's result is being handled.
     */
    private Promise alipayPromise = null;

    /**
     * 获取支付宝认证的授权码
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 传递 auth_code
                        alipayPromise.resolve(authResult.getAuthCode());

                    } else {
                        // 传递 空
                        alipayPromise.resolve("");

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝认证的接口
     *
     * @param info
     */
    @ReactMethod
    public void authWithAlipay(final String info, final Promise promise) {

        // The activity is read on the calling thread and handed to AuthTask; authV2 blocks until
        // the user finishes, which is why it runs on a new thread.
        final Activity activity = getCurrentActivity();

        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(activity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(info, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                // This calls handleMessage directly instead of posting the message, so the result
                // is handled on the auth thread, not through the main-looper queue. The lock keeps
                // this call's promise in alipayPromise until the handler has settled it.
                synchronized (mHandler) {
                    alipayPromise = promise;
                    mHandler.handleMessage(msg);
                }
            }
        };

        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * @Name jumpSystemWeb
     * @Description 调起系统浏览器访问相应的地址
     * @Param [request, promise]
     * @Return void
     */
    @ReactMethod
    public void jumpSystemWeb(ReadableMap request, Promise promise) {
        if (!request.hasKey("url") || request.isNull("url")) {
            promise.reject("500", "参数不全");
            return;
        }
        String url = request.getString("url");
        // A URL that is empty after trimming opens nothing but still resolves.
        url = url.trim();
        if (!TextUtils.isEmpty(url)) {
            if (getActivity() == null) {
                promise.reject("401", "打开失败");
                return;
            }
            Intent intent = new Intent();
            // ACTION_VIEW with the parsed URI lets the system pick an app that handles the scheme,
            // such as a browser for http links.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getActivity().startActivity(intent);
        }
        promise.resolve(null);
    }

    /**
     * 版本号
     *
     * @param callback
     */
    @ReactMethod
    public void getAppVersion(Callback callback) {
        // A constant passed to the callback; it is not read from the installed package's
        // PackageInfo.
        String versionName = "1.0.7";
        callback.invoke(versionName);
    }

    /**
     * 咨询跳到网易客服
     */
    @ReactMethod
    public void openQiyuCustomerServiceVC() {
       Intent intent = new Intent();

        // mReactContext is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed for startActivity
        // to work from it.
        intent.setClass(mReactContext, CustomerServiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mReactContext.startActivity(intent);
    }


    @ReactMethod
    public void getDevicesInfo(Promise promise) {
        // Resolves with whatever PhoneInfoUtils.getDevicesInfo returns; this method has no
        // rejection path.
        promise.resolve(PhoneInfoUtils.getDevicesInfo());
    }

}
