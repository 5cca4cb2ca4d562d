/*
 * Drives the video screen end to end under Robolectric, from the bridge call to playback and
 * download. Each test opens a fresh screen through open(), which launches MainActivity, fires the
 * bridge call and builds AliVideoPlayActivity from the intent that call started. The shadow media
 * player is given a 5000 ms clip, and all timing comes from idling the main looper, so positions
 * such as "00:04" follow from the idle amounts. The download test also binds the downloader's
 * service in process and polls until the media store insert appears.
 */
package com.dalsalia.haohuo.module.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalsalia.haohuo.Js;
import com.dalsalia.haohuo.MainActivity;
import com.dalsalia.haohuo.R;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The video screen, opened from RNVideoModule, and its download; the video is served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Shared by every test; serve() rewrites the same content before each one, so the bytes never
     * differ between runs.
     */
    private static final byte[] VIDEO = new byte[48 * 1024];
    private Application app;
    private HttpServer server;
    private String url;

    @Before
    public void serve() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Multiplying by 31 gives a non-repeating pattern (i = 9 gives 279, which wraps to 23), so
        // a truncated or shifted file fails the byte-for-byte compare.
        for (int i = 0; i < VIDEO.length; i++) VIDEO[i] = (byte) (i * 31);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v/clip.mp4", exchange -> {
            // The fixed content length matches VIDEO.length, which the download test later checks
            // as the stored SIZE.
            exchange.sendResponseHeaders(200, VIDEO.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(VIDEO);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/clip.mp4";
        // MediaInfo(5000, 10) is a 5000 ms duration with a 10 ms preparation delay; it is keyed by
        // this exact URL, so the screen must play the URL unchanged.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 10));
    }

    @After
    public void stop() {
        // A delay of 0 closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private AliVideoPlayActivity open(int networkType) {
        // The screen reads this active network when deciding whether to start by itself; the type
        // is the only thing that varies between calls.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bridge call only starts the activity; the test rebuilds it from the captured intent
        // because Robolectric does not launch started activities.
        Js.call("RNVideoModule", "toSetUrlAndPlay", url);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(url, intent.getStringExtra("url"));
        AliVideoPlayActivity screen = Robolectric.buildActivity(AliVideoPlayActivity.class, intent).setup().get();
        // 50 ms covers the 10 ms preparation delay, so the prepared callback has run before any
        // assertion.
        idle(50);
        return screen;
    }

    private static void idle(long millis) {
        // Advancing the main looper's clock also advances the shadow player's playback position by
        // the same amount.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static int visibility(AliVideoPlayActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private static int art(AliVideoPlayActivity screen, int id) {
        // The background's source resource id tells which art a button shows, e.g. vedio_pause
        // while playing and vedio_start while paused.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void tap(AliVideoPlayActivity screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void playsByItselfOnWifiAndAfterContinueOffIt() {
        AliVideoPlayActivity screen = open(ConnectivityManager.TYPE_WIFI);
        assertEquals(View.GONE, visibility(screen, R.id.fl_controller));
        assertEquals(R.drawable.vedio_pause, art(screen, R.id.btn_play));
        // The title is the last path segment of the URL.
        assertEquals("clip.mp4", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        // Same URL on a mobile network: the net-check overlay shows and nothing plays until
        // continue is tapped.
        screen = open(ConnectivityManager.TYPE_MOBILE);
        assertEquals(View.VISIBLE, visibility(screen, R.id.ll_net_check));
        assertEquals(R.drawable.vedio_start, art(screen, R.id.btn_play));
        tap(screen, R.id.btn_continue_play);
        assertEquals(View.GONE, visibility(screen, R.id.ll_net_check));
        assertEquals(R.drawable.vedio_pause, art(screen, R.id.btn_play));
    }

    @Test
    public void controls() {
        AliVideoPlayActivity screen = open(ConnectivityManager.TYPE_WIFI);
        // Tapping the small button pauses, switching it to the start art and revealing the large
        // play/pause button.
        tap(screen, R.id.btn_play);
        assertEquals(R.drawable.vedio_start, art(screen, R.id.btn_play));
        assertEquals(View.VISIBLE, visibility(screen, R.id.btn_play_or_pause));
        tap(screen, R.id.btn_play_or_pause);
        assertEquals(R.drawable.vedio_pause, art(screen, R.id.btn_play));

        idle(1000);
        // The first tap shows the controller; the second leaves the play button showing the start
        // art.
        tap(screen, R.id.mSurfaceView);
        assertEquals(View.VISIBLE, visibility(screen, R.id.fl_controller));
        tap(screen, R.id.mSurfaceView);
        assertEquals(R.drawable.vedio_start, art(screen, R.id.btn_play));

        TextView time = screen.findViewById(R.id.current_time);
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, giving "01:02:05"; 125000 ms is 2 min 5 s, and
        // with no hours the field drops to "02:05".
        screen.updateTime(time, 3725000);
        assertEquals("01:02:05", time.getText().toString());
        screen.updateTime(time, 125000);
        assertEquals("02:05", time.getText().toString());

        SeekBar seekBar = screen.findViewById(R.id.seekBar);
        seekBar.setProgress(3000);
        // Seeking happens when tracking stops, so the progress set just before is sent as a 3000
        // ms seek.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        tap(screen, R.id.btn_play);
        idle(1000);
        // 3000 ms seeked plus 1000 ms played is 4000 ms, shown as "00:04"; the 5000 ms duration
        // shows as "00:05".
        assertEquals("00:04", time.getText().toString());
        assertEquals("00:05", ((TextView) screen.findViewById(R.id.all_time)).getText().toString());

        // 2000 ms more passes the 5000 ms end, so completion turns the large button into the
        // replay art and the small one back to start.
        idle(2000);
        assertEquals(R.drawable.vedio_again, art(screen, R.id.btn_play_or_pause));
        assertEquals(R.drawable.vedio_start, art(screen, R.id.btn_play));
        tap(screen, R.id.btn_play_or_pause);
        idle(50);
        assertEquals(R.drawable.vedio_pause, art(screen, R.id.btn_play));

        tap(screen, R.id.btn_zhuan);
        // Back from landscape only returns to portrait; the screen finishes only through btn_back.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        screen.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        tap(screen, R.id.btn_back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void downloadAsksPermissionThenSavesAndRegistersTheVideo() throws Exception {
        // The downloader's service normally runs in its own process; binding it here makes
        // bindService return its binder within the test.
        FileDownloadService.SeparateProcessService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(null));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        AliVideoPlayActivity screen = open(ConnectivityManager.TYPE_WIFI);

        tap(screen, R.id.btn_down);
        // Request code 1 is passed back unchanged in the result at the next step.
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Granting in the shadow as well as in the result array makes later permission checks see
        // the grant too.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        File saved = new File(Environment.getExternalStorageDirectory(), "demoapp/clip.mp4");
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // The download runs off the main thread, so the loop alternates idling and sleeping until
        // the first insert appears, giving up after 1000 rounds.
        for (int i = 0; i < 1000 && resolver.getInsertStatements().isEmpty(); i++) {
            idle(10);
            Thread.sleep(10);
        }
        assertEquals("视频下载完成", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(VIDEO, Files.readAllBytes(saved.toPath()));
        ShadowContentResolver.InsertStatement row = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(saved.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Video.Media.DATA));
        assertEquals(VIDEO.length, (long) row.getContentValues().getAsLong(MediaStore.Video.Media.SIZE));
        // The media store date columns are in seconds; both must lie within 60 s of now.
        long seconds = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(seconds - row.getContentValues().getAsLong(MediaStore.Video.Media.DATE_ADDED)) < 60);
        assertTrue(Math.abs(seconds - row.getContentValues().getAsLong(MediaStore.Video.Media.DATE_MODIFIED)) < 60);

        // The file now exists, so a second tap gives a different toast instead of downloading
        // again.
        tap(screen, R.id.btn_down);
        assertEquals("视频已下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionToasts() {
        // No storage permission is granted here, so the denied result alone decides the toast.
        AliVideoPlayActivity screen = open(ConnectivityManager.TYPE_WIFI);
        tap(screen, R.id.btn_down);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("权限被拒绝了", ShadowToast.getTextOfLatestToast());
    }
}
