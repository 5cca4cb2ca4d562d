/*
 * Downloads a video URL into a fixed folder on external storage, naming the file after the URL's
 * last path segment, then registers the file with the media store so gallery apps list it. down
 * skips the download when a file of that name already exists. Otherwise it starts a FileDownloader
 * task limited to WiFi, whose listener shows the caller's progress dialog while pending and
 * dismisses it on completion or error. Completion leads to insertVideo, which inserts the metadata
 * row and asks the media scanner to index the file.
 */
package com.dalsalia.haohuo.module.video;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class DownLoadUtils {
    private Context mContext;
    private ProgressDialog progress;

    public DownLoadUtils(Context context,ProgressDialog progress) {
        this.mContext = context;
        this.progress = progress;
    }

    public void down(String url){
        // Example: a URL ending in "/v/clip.mp4" is saved as basePath + "clip.mp4". split drops
        // trailing empty strings, so a URL ending in "/" takes the segment before it, and any
        // query string stays in the file name.
        String basePath = Environment.getExternalStorageDirectory() + "/demoapp/";
        String [] splits = url.split("/");
        String fileName = basePath + splits[splits.length - 1];
        // A file is considered already downloaded by its name alone, whatever its size or content.
        if (new File(fileName).exists()){
            Toast.makeText(mContext,"视频已下载",Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(mContext,"开始下载",Toast.LENGTH_SHORT).show();
        // setWifiRequired makes the task wait for or fail without a WiFi connection, unlike
        // playback, which can continue on other networks.
        FileDownloader.getImpl().create(url)
                .setWifiRequired(true)
                .setPath(fileName)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask baseDownloadTask, int i, int i1) {
                        progress.setMessage("正在下载中....");
                        progress.show();
                    }
                    @Override
                    protected void progress(BaseDownloadTask baseDownloadTask, int i, int i1) {

                    }
                    @Override
                    protected void completed(BaseDownloadTask baseDownloadTask) {
                        Toast.makeText(mContext,"视频下载完成",Toast.LENGTH_SHORT).show();
                        progress.dismiss();
                        insertVideo(fileName);
                    }
                    @Override
                    protected void paused(BaseDownloadTask baseDownloadTask, int i, int i1) {

                    }
                    @Override
                    protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                        Toast.makeText(mContext,"网络异常,下载失败",Toast.LENGTH_SHORT).show();
                        progress.dismiss();
                    }
                    @Override
                    protected void warn(BaseDownloadTask baseDownloadTask) {
                        // This toast appears when the library warns that a task for the same URL
                        // is already running.
                        Toast.makeText(mContext,"继续上次未完成的任务",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }
                }).start();
    }

    /**
     * Uses the insertion time as the video's date, then asks the scanner to index the path so
     * gallery apps pick up the new file.
     */
    private void insertVideo(String path){
        File file=new File(path);
        ContentValues values;
        long current=System.currentTimeMillis();
        ContentResolver resolver=mContext.getContentResolver();
        values = getVideoContentValues(mContext, file,current);
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        //通知图库更新
        MediaScannerConnection.scanFile(mContext, new String[] {path}, null, null);
    }

    /**
     * Title and display name are both the bare file name. The size is read from the file at insert
     * time, after the download has finished.
     */
    private ContentValues getVideoContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        // All three date columns get the single timestamp passed in from insertVideo: date taken in
        // milliseconds, date modified and added in seconds, as the media store reads them.
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }

}
