/*
 * Progress dialog that starts a VersionDownloagAsyncTask as soon as it is constructed. It shows
 * each reported percentage as text and on the bar, and dismisses itself at 100. The cancel button
 * does nothing until setOnNegativeListener gives it a listener. Field initialisers run after super
 * and before the constructor body, so onProgressListener already exists when it is handed to the
 * task.
 */
package com.evmetix.parking.zhangzhou.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;

/**
 * 版本更新下载进度对话框
 */
public class UpdateAppVersionProgressBar extends Dialog {
    /**
     * 进度条的百分比显示
     */
    private TextView view_title_dialog_download;
    /**
     * 进度条view
     */
    private ProgressBar view_title_dailog_progressbar;
    /**
     * 取消按钮
     */
    private Button view_title_dialog_cancel;

    /**
     * asyncDownloadTask异步请求，处理下载问题
     */
    private VersionDownloagAsyncTask asyncDownloadTask;

    /**
     * 构造方法,初始化
     * 
     * @param context
     */
    public UpdateAppVersionProgressBar(Context context, String path, String url) {
        super(context, R.style.AlertDialogStyle);
        // The views must exist before any progress callback writes to them.
        setCustView();
        // The constructor takes path then url, but the task receives url then path.
        asyncDownloadTask = new VersionDownloagAsyncTask(context, url,path);
        asyncDownloadTask.setOnProgressUpdateListener(onProgressListener);
        // Starts the AsyncTask right away, so the download runs even if the dialog is never shown.
        asyncDownloadTask.execute((Void) null);

    }

    /**
     * VersionDownloagAsyncTask.OnProgressListener 监听
     */
    private VersionDownloagAsyncTask.OnProgressListener onProgressListener = new VersionDownloagAsyncTask.OnProgressListener() {
        @Override
        public void onProgressUpdate(Integer... currentPercent) {
            // Only the first reported value is used; for example, 42 shows "已下载42%" and moves the
            // bar to 42.
            view_title_dialog_download.setText("已下载" + currentPercent[0] + "%");
            view_title_dailog_progressbar.setProgress(currentPercent[0]);
            // Only an exact 100 closes the dialog.
            if (currentPercent[0]==100) {
                UpdateAppVersionProgressBar.this.dismiss();
            }
        }
    };

    /**
     * 实例化 custview view_title_dialog
     */
    public void setCustView() {
        View custview = getLayoutInflater().inflate(
                R.layout.view_title_dialog, null);
        view_title_dialog_download = (TextView) custview
                .findViewById(R.id.view_title_dialog_tv);
        view_title_dailog_progressbar = (ProgressBar) custview
                .findViewById(R.id.view_title_dailog_progressbar);
        view_title_dialog_cancel = (Button) custview
                .findViewById(R.id.view_title_dailog_cancel);

        // The inflated layout becomes the dialog's content; the three view fields point into it.
        super.setContentView(custview);
    }

    /**
     * 取消事件
     *
     * @param listener
     */
    public void setOnNegativeListener(
            android.view.View.OnClickListener listener) {
        // Must be called after construction, since the button is only found in setCustView.
        view_title_dialog_cancel.setOnClickListener(listener);
    }

}
