/*
 * Plays one video, whose URL comes from the launching Intent, with the Aliyun VOD player on a
 * SurfaceView under a custom controller bar, and can also download that video. onCreate binds the
 * views and shows either the network-check panel or the controller, depending on whether the
 * connection is WiFi. It then prepares the player asynchronously, and playback starts on its own
 * only on WiFi. Play and pause requests all go through playState, start and pause, which keep the
 * player state, the once-a-second handler refresh of the seek bar and time labels, and the
 * controller visibility in step. The download button goes through a storage permission check into
 * DownLoadUtils, which reuses this activity's progress dialog.
 */
package com.dalsalia.haohuo.module.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.dalsalia.haohuo.R;

import java.util.concurrent.TimeUnit;

/**
 * 阿里云视频播放页
 */
@NBSInstrumented
public class AliVideoPlayActivity extends Activity{
    public NBSTraceUnit _nbs_trace;
    private SurfaceView mSurfaceView;
    private LinearLayout back, btn_down;
    private ProgressBar loading;
    private TextView all_time, current_time, tv_title;
    private Button playOrPause, zhuan, btn_play, btn_continue_play;
    private SeekBar seekBar ;//视频播放的进度
    private LinearLayout ll_net_check;	//网络监测布局
    private FrameLayout fl_controller;	//控制栏布局

    private ProgressDialog progress;
    private AliyunVodPlayer mAliyunVodPlayer;
    private String url = "";
    private boolean isFullScreen = false;//是否是全屏

    /**
     * Both storage permissions are requested together; REQUEST_EXTERNAL_STORAGE is the code that
     * onRequestPermissionsResult matches to recognise the answer.
     */
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.alivideoview);
        Intent intent = getIntent();
        if (intent != null){
            // getStringExtra returns null when the extra is absent, so url can end up null instead
            // of its empty default.
            url = intent.getStringExtra("url");
        }
        // initView must run before checkNet, which sets the visibility of ll_net_check and
        // fl_controller.
        initView();
        checkNet();//检查网络,是否展示网络监测
        // The dialog and the player have to exist before prepare, which uses both at once.
        progress = new ProgressDialog(this);
        mAliyunVodPlayer = new AliyunVodPlayer(this);
        prepare();
        initListener();
        initAliVcPlayer();
        NBSTraceEngine.exitMethod();
    }
    // 设置在本地生成播放缓存文件
    private void setPlayingCache() {
        String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/demoapp_cache";
        mAliyunVodPlayer.setPlayingCache(true, cacheDir, 60 * 60, 300);
    }

    private void prepare() {
        mAliyunVodPlayer.prepareAsync(initUri(this.url));
        progress.setMessage("视频初始化中....");
        progress.show();
        // The listener runs once async preparation finishes. Off WiFi the video is left prepared
        // but not started. It then starts only when the user taps btn_continue_play, whose
        // playState call sees the Prepared state and calls start.
        mAliyunVodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (isWifi()){//检查网络
                    start();
                    mSurfaceView.setKeepScreenOn(true);//保持屏幕常亮
                }
                progress.dismiss();
                tv_title.setText(mAliyunVodPlayer.getMediaInfo().getTitle());
                Toast.makeText(AliVideoPlayActivity.this,"视频初始化完成",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Off WiFi the net-check panel replaces the controller. While the panel is visible, single
     * taps on the surface do not bring the controller back.
     */
    private void checkNet(){
        if (isWifi()){
            ll_net_check.setVisibility(View.GONE);
            fl_controller.setVisibility(View.VISIBLE);
        }else {
            ll_net_check.setVisibility(View.VISIBLE);
            fl_controller.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when a connection exists and its type code is 1. With no connection at all
     * it also shows a toast, and since onCreate and the prepared listener both call it, that toast
     * can appear twice.
     */
    private boolean isWifi(){
        if (NetWorkUtils.isNetworkConnected(this)){
            // 1 表示 WiFi 网络
            if (NetWorkUtils.getAPNType(this) == 1){
                return true;
            }
            return false;
        }else {
            Toast.makeText(AliVideoPlayActivity.this,"当前网络不可用",Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public void initView(){
        this.mSurfaceView = findViewById(R.id.mSurfaceView);
        this.fl_controller = findViewById(R.id.fl_controller);
        this.back = findViewById(R.id.btn_back);
        this.playOrPause = findViewById(R.id.btn_play_or_pause);
        this.btn_down = findViewById(R.id.btn_down);
        this.tv_title = findViewById(R.id.tv_title);
        this.btn_play = findViewById(R.id.btn_play);
        this.zhuan = findViewById(R.id.btn_zhuan);
        this.seekBar = findViewById(R.id.seekBar);
        this.all_time = findViewById(R.id.all_time);
        this.current_time = findViewById(R.id.current_time);

        //网络监测
        ll_net_check = findViewById(R.id.ll_net_check);
        btn_continue_play = findViewById(R.id.btn_continue_play);
        loading = findViewById(R.id.loading);
    }

    /**
     * 将毫秒时长格式化后显示到 TextView
     */
    public void updateTime(TextView time,long ms){
        //由于ms是以毫秒为单位的，所以我们需要计算一下
        long totalSeconds = ms / 1000;
        // Example: 3725000 ms gives 3725 s, so 1 hour, 62 % 60 = 2 minutes and 5 seconds, shown as
        // "01:02:05". 65000 ms has no hours and gives the short form "01:05".
        long hours = TimeUnit.SECONDS.toHours(totalSeconds);
        long minutes = TimeUnit.SECONDS.toMinutes(totalSeconds) % 60;
        long secs = totalSeconds % 60;
        String str_time;
        if (hours != 0){
            str_time = String.format("%02d:%02d:%02d", hours, minutes, secs);
        }else {
            str_time = String.format("%02d:%02d", minutes, secs);
        }
        time.setText(str_time);
    }
    /**
     * 根据地址构建阿里云播放源
     */
    private AliyunLocalSource initUri(String url) {
        // The URL is passed unchanged as the source of a local-source builder, so playback and
        // preparation both take the address as given.
        AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        asb.setSource(url);
        return asb.build();
    }
    /**
     * 检验是否获取到写入权限
     */
    public void verifyStoragePermissions() {
        // 如果是 6.0以上的系统，判断是否获取到读写的权限
        try {
            // Only the write permission is checked. If it is already granted, the download starts
            // at once; otherwise the request is asynchronous and its answer arrives in
            // onRequestPermissionsResult.
            int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }else {
                downVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // grantResults[0] belongs to the first entry of PERMISSIONS_STORAGE,
            // READ_EXTERNAL_STORAGE. An empty array, as when the request is interrupted, counts as
            // a refusal.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                downVideo();
            }else {
                Toast.makeText(this,"权限被拒绝了",Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void downVideo(){
        // A new DownLoadUtils is made on each call but shares this activity's progress dialog.
        // pause only has an effect when the video is actually playing.
        new DownLoadUtils(this,progress).down(url);
        pause();
    }

    private void initListener(){
        this.btn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                verifyStoragePermissions();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.zhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // isFullScreen changes only here and in back, so it tracks orientation requests
                // made by this button, not rotations from other causes.
                if (isFullScreen){
                    //若屏幕处于全屏状态 --> 切换竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    isFullScreen = false;
                }else {
                    //若竖屏状态 --> 切换全屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    isFullScreen = true;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The two fields hold the times of the last two taps. Taps at 1000 ms and 1200 ms
                // differ by 200, below 300, so the second tap toggles playback. The first tap of
                // such a pair has already been handled as a single tap. Because mCurTime starts at
                // 0, the very first tap always counts as a single tap.
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                // 双击切换播放状态，单击切换控制栏显示
                if (mCurTime - mLastTime < 300) {
                    playState();
                }else {
                    if (ll_net_check.getVisibility() == View.VISIBLE) {
                        // The instrumentation exit call has to happen before this early return so
                        // that it stays paired with the enter call above.
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    if (fl_controller.getVisibility() == View.VISIBLE){
                        fl_controller.setVisibility(View.GONE);
                    }else {
                        fl_controller.setVisibility(View.VISIBLE);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                back();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The display is attached again whenever a new surface is created, for example
                // after the activity returns from the background. initAliVcPlayer only attaches
                // the holder once, during onCreate.
                mAliyunVodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mAliyunVodPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        this.playOrPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                playState();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        this.btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                playState();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        this.btn_continue_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Choosing to play off WiFi swaps the net-check panel for the controller. If
                // preparation is still running, playState matches none of its states and nothing
                // plays yet.
                ll_net_check.setVisibility(View.GONE);
                fl_controller.setVisibility(View.VISIBLE);
                playState();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the thumb is released. Progress is in milliseconds
                // because the handler sets the bar's max to the duration in milliseconds.
                mAliyunVodPlayer.seekTo(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
    }

    long mLastTime = 0;
    long mCurTime = 0;

    /**
     * Dispatches on the player state: Started pauses, Paused or Prepared starts, and Completed
     * prepares the same URL again. Any other state is ignored. The new prepared listener replaces
     * the one from prepare and starts playback without checking for WiFi.
     */
    private void playState(){
        IAliyunVodPlayer.PlayerState playerState = mAliyunVodPlayer.getPlayerState();
        if (playerState == IAliyunVodPlayer.PlayerState.Started) {
            pause();
        } else if (playerState == IAliyunVodPlayer.PlayerState.Paused ||
                playerState == IAliyunVodPlayer.PlayerState.Prepared) {
            start();
        } else if (playerState == IAliyunVodPlayer.PlayerState.Completed) {
            // 播放完成后重新准备并播放
            mAliyunVodPlayer.prepareAsync(initUri(this.url));
            progress.setMessage("视频初始化中....");
            progress.show();
            mAliyunVodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    progress.dismiss();
                    mAliyunVodPlayer.start();
                    handler.sendEmptyMessageDelayed(UPDATE_UI,UPDATE_TIME);
                    fl_controller.setVisibility(View.GONE);
                    playOrPause.setVisibility(View.GONE);
                    btn_play.setBackgroundResource(R.drawable.vedio_pause);
                }
            });
        }
    }
    /**
     * On start it queues the first refresh message, hides the controller and the centre button,
     * and shows the pause icon on btn_play.
     */
    private void start(){
        IAliyunVodPlayer.PlayerState playerState = mAliyunVodPlayer.getPlayerState();
        if (playerState == IAliyunVodPlayer.PlayerState.Paused ||
                playerState == IAliyunVodPlayer.PlayerState.Prepared ||
                mAliyunVodPlayer.isPlaying()) {
            mAliyunVodPlayer.start();
            handler.sendEmptyMessageDelayed(UPDATE_UI,UPDATE_TIME);
            fl_controller.setVisibility(View.GONE);
            playOrPause.setVisibility(View.GONE);
            btn_play.setBackgroundResource(R.drawable.vedio_pause);
        }
    }
    /**
     * Removing UPDATE_UI ends the refresh chain, since the handler re-posts only after handling a
     * message. Showing the controller and start icons leaves the paused video with visible
     * controls; onPause and downVideo also come through here.
     */
    public void pause(){
        if (mAliyunVodPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started ||
                mAliyunVodPlayer.isPlaying()) {
            mAliyunVodPlayer.pause();
            handler.removeMessages(UPDATE_UI);
            fl_controller.setVisibility(View.VISIBLE);
            playOrPause.setVisibility(View.VISIBLE);
            playOrPause.setBackgroundResource(R.drawable.vedio_start);
            btn_play.setBackgroundResource(R.drawable.vedio_start);
        }
    }
    /**
     * UPDATE_UI is the only message code the handler acts on, and UPDATE_TIME is the refresh
     * period in milliseconds.
     */
    private static final int UPDATE_UI = 1;
    private static final int UPDATE_TIME = 1000;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_UI){
                //更新进度条和播放时间
                long currPosition = mAliyunVodPlayer.getCurrentPosition();
                long duration = mAliyunVodPlayer.getDuration();
                updateTime(current_time,currPosition);
                updateTime(all_time,duration);
                seekBar.setMax((int) duration);
                seekBar.setProgress((int) currPosition);
                //一秒钟后再次发送更新的信息
                handler.sendEmptyMessageDelayed(UPDATE_UI, UPDATE_TIME);
            }
        }
    };
    /**
     * Registers the player callbacks. The loading spinner is visible between the start and end of
     * buffering, errors appear as a long toast with the player's message, and on completion the
     * centre button shows the replay icon. After completion the state is Completed, so the next
     * playState call prepares the video again.
     */
    private void initAliVcPlayer() {
        //视频缓冲监听
        mAliyunVodPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadEnd() {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadProgress(int i) {

            }
        });
        mAliyunVodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
            }
        });
        //错误监听
        mAliyunVodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int i, int i1, String errorMsg) {
                Toast.makeText(AliVideoPlayActivity.this,"播放出错:"+errorMsg,Toast.LENGTH_LONG).show();
            }
        });
        //播放完成监听
        mAliyunVodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                playOrPause.setVisibility(View.VISIBLE);
                playOrPause.setBackgroundResource(R.drawable.vedio_again);
                btn_play.setBackgroundResource(R.drawable.vedio_start);
            }
        });
        //拖动结束完成监听
        mAliyunVodPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
            }
        });
        //结束监听
        mAliyunVodPlayer.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {

            }
        });
        mAliyunVodPlayer.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            @Override
            public void onCircleStart() {

            }
        });

        // Attaches the display to the current holder right away. surfaceCreated attaches it again
        // once the surface actually exists.
        mAliyunVodPlayer.setDisplay(this.mSurfaceView.getHolder());
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * In landscape, the first back only returns to portrait and a second back finishes the
     * activity.
     */
    private void back(){
        if (isFullScreen){
            //若屏幕处于全屏状态 --> 切换竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isFullScreen = !isFullScreen;
        }else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both calls run on the main thread, so no queued refresh can reach the player between the
        // release and the removal of pending messages.
        mAliyunVodPlayer.release();
        this.handler.removeMessages(UPDATE_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here keeps the video paused after the activity returns, since onResume does not
        // start it again.
        pause();
    }

    /**
     * The remaining lifecycle overrides only report the event to the tracing instrumentation
     * around the call to super.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
