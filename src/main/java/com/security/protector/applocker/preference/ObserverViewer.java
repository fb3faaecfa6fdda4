/*
 * Shows one observer log record, chosen by the EXTRA_OBSERVER_START_TIME extra: onCreate reads the
 * matching observer row, fills the start, end, duration, app name, result and fail-count views,
 * then collects picture and video paths from observer_data rows with the same start_time. Storage
 * permission is then requested through PermissionHandler, and showMedia switches between the
 * picture and video panes, using log to decide which mode button to offer. setPreviewBitmap and
 * onDestroy both recycle the bitmap the image view holds before it is replaced or the screen
 * closes.
 */
package com.security.protector.applocker.preference;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.security.protector.applocker.BaseActivity;
import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;
import com.security.protector.view.ImageViewTouch;

import app.lock.ui.BitmapDrawableWrapper;
import app.manager.database.AppDatabase;
import app.ui.listeners.ObserverDialogRunnable;
import app.ui.listeners.ObserverViewerClickListener;
import app.ui.listeners.ObserverViewerFirstPageListener;
import app.ui.listeners.ObserverViewerPermissionCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ObserverViewer extends BaseActivity {
    /**
     * Not assigned in this class; onCreate posts the delayed dialog runnable only when it is
     * already non-null.
     */
    public MediaController mediaController;
    // Index of the picture shown; the previous/next buttons move it.
    public int mediaMode;
    /**
     * Stays null when no observer row matches the start time, in which case onCreate finishes the
     * activity.
     */
    public ObserverLogEntry log;
    /**
     * May be null; showMedia checks it before pausing or starting playback.
     */
    public VideoView videoView;

    public class ObserverLogEntry {
        public long endTime;
        public String appName;
        public int failCount;
        /**
         * Filled in query order from observer_data rows whose data_type is 0; the first path also
         * supplies the picture-button thumbnail.
         */
        public List<String> picturePaths;
        public boolean success;
        public long startTime;
        /**
         * Set from each observer_data row with a non-zero data_type, so the last such row wins;
         * null means there is no video and the video button stays hidden.
         */
        public String videoPath;

        ObserverLogEntry() {
            picturePaths = new ArrayList<>();
        }
    }

    public void setPreviewBitmap(Bitmap bitmap) {
        ImageViewTouch imageView = (ImageViewTouch) findViewById(R.id.observer_viewer_pic_imageview);
        Drawable preDrawable = imageView.getDrawable();
        // The old bitmap is recycled only when the current drawable is a BitmapDrawableWrapper
        // holding a bitmap, and always before the new drawable is set.
        if (!(preDrawable == null || !(preDrawable instanceof BitmapDrawableWrapper) || ((BitmapDrawableWrapper) preDrawable).bitmap == null)) {
            ((BitmapDrawableWrapper) preDrawable).bitmap.recycle();
        }
        if (bitmap != null) {
            imageView.setImageDrawable(new BitmapDrawableWrapper(bitmap) , true, null, 5.0f);
        } else {
            // A null bitmap clears the view, for example when decodeBitmap gave up after running
            // out of memory.
            imageView.setImageDrawable( null, true, null, 5.0f);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            Window window = getWindow();
            // Draw the system bar backgrounds so the status bar color applies
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xFF000000);
        }
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.observer_viewer);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing; the query then needs a row stored with
        // start_time 0, otherwise the activity finishes.
        long extraStartTime = intent.getLongExtra("EXTRA_OBSERVER_START_TIME", 0);
        SQLiteOpenHelper dbHelper = new AppDatabase.DatabaseHelper(this);
        // The selection is built from a long, so only digits and a possible minus sign end up in
        // the SQL text.
        String selection = "start_time=" + extraStartTime;
        Cursor cursor = dbHelper.getReadableDatabase().query("observer", null, selection, null, null, null, null);
        if (cursor.moveToFirst()) {
            log = new ObserverLogEntry();
            log.startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
            log.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
            log.appName = cursor.getString(cursor.getColumnIndex("app_name"));
            log.success = cursor.getInt(cursor.getColumnIndex("success")) != 0;
            log.failCount = cursor.getInt(cursor.getColumnIndex("fail_count"));
        }
        cursor.close();
        if (log == null) {
            finish();
            return;
        }
        // Today's and yesterday's dates in the same yy/MM/dd form that begins each timestamp
        // label, so a simple prefix test can spot them.
        SimpleDateFormat dateOnly = new SimpleDateFormat("yy/MM/dd");
        Date today = new Date(System.currentTimeMillis());
        String todayStr = dateOnly.format(today);
        // Subtracting 86,400,000 ms moves the date back exactly one day to get yesterday's prefix.
        today.setTime(System.currentTimeMillis() - 86400000);
        String yesterdayStr = dateOnly.format(today);
        TextView logStart = (TextView) findViewById(R.id.observer_log_start_text);
        SimpleDateFormat formatterStartEnd = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
        String startLabel = formatterStartEnd.format(new Date(log.startTime));
        // Only the date prefix is swapped for the today or yesterday word; older timestamps keep
        // the full date.
        if (startLabel.startsWith(todayStr)) {
            startLabel = startLabel.replace(todayStr, getString(R.string.today_text_in_observer));
        } else if (startLabel.startsWith(yesterdayStr)) {
            startLabel = startLabel.replace(yesterdayStr, getString(R.string.yesterday_text_in_observer));
        }
        logStart.setText(startLabel);
        TextView logEnd = (TextView) findViewById(R.id.observer_log_end_text);
        String endLabel = formatterStartEnd.format(new Date(log.endTime));
        if (endLabel.startsWith(todayStr)) {
            endLabel = endLabel.replace(todayStr, getString(R.string.today_text_in_observer));
        } else if (endLabel.startsWith(yesterdayStr)) {
            endLabel = endLabel.replace(yesterdayStr, getString(R.string.yesterday_text_in_observer));
        }
        long duration = log.endTime - log.startTime;
        // Example: a duration of 3,725,000 ms gives 3725000/3600000 = 1 hour, 62 % 60 = 2 minutes
        // and 3725 % 60 = 5 seconds, shown as (01:02:05). Hours are not wrapped, so 25 hours shows
        // as 25.
        logEnd.setText(endLabel + "(" + String.format("%02d:%02d:%02d", new Object[]{Long.valueOf((duration / 3600000)), Long.valueOf((duration / 60000) % 60), Long.valueOf((duration / 1000) % 60)}) + ")");

        ((TextView) findViewById(R.id.observer_log_app_name_text)).setText(log.appName);
        ((TextView) findViewById(R.id.observer_log_success_text)).setText(getString(log.success ? R.string.success_text : R.string.fail_text));
        findViewById(R.id.observer_log_success_view).setBackground(ObserverMainActivity.createDotDrawable(log.success));
        ((TextView) findViewById(R.id.observer_log_fail_cnt_text)).setText(new StringBuilder(String.valueOf(log.failCount)).toString());

        selection = "start_time=" + extraStartTime;
        Cursor dataCursor = dbHelper.getReadableDatabase().query("observer_data", null, selection, null, null, null, null);
        while (dataCursor.moveToNext()) {
            String filePath = dataCursor.getString(dataCursor.getColumnIndex("file_path"));
            // data_type 0 marks a picture; any other value is treated as the video.
            if (dataCursor.getInt(dataCursor.getColumnIndex("data_type")) == 0) {
                log.picturePaths.add(filePath);
            } else {
                log.videoPath = filePath;
            }
        }
        dataCursor.close();
        // The helper is closed only after both cursors are done, because both queries opened the
        // database through it.
        dbHelper.close();

        // Storage permission is requested before the thumbnail below is decoded from the stored
        // file path.
        PermissionActivity.PermissionHandler.getInstance(this).requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new ObserverViewerPermissionCallback(this), false);
        if (log.picturePaths.size() != 0) {
            ImageButton showPicButton = (ImageButton) findViewById(R.id.observer_viewer_pic_mode_btn);
            // A sample size of 4 decodes the thumbnail at a quarter of the width and height, which
            // cuts memory use.
            Bitmap showBitmap = decodeBitmap(log.picturePaths.get(0), 4);
            showPicButton.setImageBitmap(showBitmap);
            showPicButton.setOnClickListener(new ObserverViewerFirstPageListener(this));
        }
        if (log.videoPath != null) {
            ((ImageButton) findViewById(R.id.observer_viewer_video_mode_btn)).setOnClickListener(new ObserverViewerClickListener(this));
        }
        // 0 opens the picture pane and any other value opens the video pane, which is what
        // showMedia expects.
        int startMedia = intent.getIntExtra("EXTRA_OBSERVER_VIEWER_START_MEDIA", 0);
        showMedia(startMedia);
        // The dialog runnable is posted 500 ms later, and only when the video pane was requested
        // and a media controller exists.
        if (startMedia == 1 && mediaController != null) {
            new Handler().postDelayed(new ObserverDialogRunnable(this), 500);
        }
    }

    @Override
    public void onDestroy() {
        // The displayed bitmap is recycled when the screen is destroyed, following the same rule
        // as setPreviewBitmap.
        super.onDestroy();
        Drawable preDrawable = ((ImageViewTouch) findViewById(R.id.observer_viewer_pic_imageview)).getDrawable();
        if (!(preDrawable == null || !(preDrawable instanceof BitmapDrawableWrapper) || ((BitmapDrawableWrapper) preDrawable).bitmap == null)) {
            ((BitmapDrawableWrapper) preDrawable).bitmap.recycle();
        }
    }

    public Bitmap decodeBitmap(String path, int sampleSize) {
        // 0 decodes at full size and has no out-of-memory fallback, unlike the sampled path below.
        if (sampleSize == 0) {
            return BitmapFactory.decodeFile(path);
        }
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(path, opt);
        } catch (OutOfMemoryError e) {
            // Retry with a coarser sample size
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Example: a first attempt at sample size 4 that runs out of memory is retried at 6.
            opt.inSampleSize = sampleSize + 2;
            try {
                return BitmapFactory.decodeFile(path, opt);
            } catch (OutOfMemoryError retryError) {
                // A second out-of-memory failure returns null instead of throwing, so callers must
                // accept a null bitmap.
                return null;
            }
        }
    }

    public void showMedia(int selector) {
        LinearLayout pictureLayout = (LinearLayout) findViewById(R.id.observer_viewer_pic_layout);
        FrameLayout videoLayout = (FrameLayout) findViewById(R.id.observer_viewer_video_layout);
        // 0 selects the picture pane; any other value selects video.
        if (selector == 0) {
            if (videoView != null) {
                // Playback is paused before the video pane is hidden, so it does not keep running
                // out of sight.
                videoView.pause();
            }
            pictureLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            ((ImageButton) findViewById(R.id.observer_viewer_pic_mode_btn)).setVisibility(View.GONE);
            ((ImageButton) findViewById(R.id.observer_viewer_video_mode_btn)).setVisibility(this.log.videoPath == null ? View.GONE : View.VISIBLE);
            return;
        }
        videoLayout.setVisibility(View.VISIBLE);
        pictureLayout.setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.observer_viewer_video_mode_btn)).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.observer_viewer_pic_mode_btn)).setVisibility(this.log.picturePaths.size() == 0 ? View.GONE : View.VISIBLE);
        if (videoView != null) {
            // Playback resumes only if a video view has already been set up; otherwise the pane is
            // shown empty.
            videoView.start();
        }
    }
}
