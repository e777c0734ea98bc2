/*
 * Downloads a voice file, then plays it with a seek bar and a time readout. download checks
 * storage permission, then either starts a FileDownloader or reuses a file already on disk; the
 * downloader's PrepareTask listener reports progress and success. prepare creates the MediaPlayer
 * and fills in the duration. startPlayback and pausePlayback start and stop both the player and a
 * Timer that pushes position updates to the UI through the main handler. A finished download plays
 * nothing if dialog is null or no longer showing.
 */
package ir.welvotia.delivery.views.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import app.helper.PermissionHelper;
import app.network.FileDownloader;
import app.ui.dialog.VoiceCompletionListener;
import app.ui.dialog.VoiceUpdateRunnable;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PlayVoiceDialog {
    public Dialog dialog;
    public int duration;
    public MediaPlayer mediaPlayer;
    /**
     * Size of each seek jump, in milliseconds, used by the replay and forward buttons.
     */
    public int seekStep = 5000;
    public long startTime = 0;
    /**
     * Non-null only while playback runs; pausePlayback cancels and clears it so startPlayback can
     * create a new one.
     */
    public Timer timer;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.skbTime)
    public SeekBar skbVoiceTime;
    @BindView(R.id.textProgress)
    public TextView textProgress;
    @BindView(R.id.txtTime)
    public TextView txtTime;
    @BindView(R.id.txtTimeRemaining)
    public TextView txtTimeRemaining;
    @BindView(R.id.vfDownload)
    public ViewFlipper vfDownload;
    @BindView(R.id.vfPlayPause)
    public ViewFlipper vfPlayPause;
    public File voiceFile = null;

    public class ProgressTimerTask extends TimerTask {
        public ProgressTimerTask() {
        }

        @Override
        public void run() {
            // This runs on the Timer's own thread, so the views are updated through the main
            // handler.
            if (mediaPlayer != null) {
                try {
                    MyApplication.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("PlayVoiceDialog", "onStopTrackingTouch run: " + mediaPlayer.getCurrentPosition());
                            skbVoiceTime.setProgress(mediaPlayer.getCurrentPosition());
                            // Milliseconds are cut to whole seconds and shown as mm:ss, so 125400
                            // gives 125 and shows as 02:05. This text shows the current position.
                            int pos = mediaPlayer.getCurrentPosition() / 1000;
                            txtTimeRemaining.setText(String.format(new Locale("en_US"), "%02d:%02d", pos / 60, pos % 60));
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Listens to the voice download: shows its progress, then plays the downloaded file.
     */
    public static class PrepareTask implements FileDownloader.DownloadListener {
        public final PlayVoiceDialog dialog;

        public PrepareTask(PlayVoiceDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onProgress(int progress) {
            dialog.progressBar.setProgress(progress);
            dialog.textProgress.setText(progress + "%");
        }

        @Override
        public void onSuccess(File targetFile) {
            // A download reported as done but with no file on disk counts as a failure.
            if (!targetFile.exists()) {
                onFail();
                return;
            }
            // A dialog closed during the download plays nothing.
            if (dialog.dialog == null || !dialog.dialog.isShowing()) {
                return;
            }
            dialog.vfDownload.setDisplayedChild(1);
            MyApplication.mainHandler.post(new VoiceUpdateRunnable(this));
        }

        @Override
        public void onFail() {
            MyApplication.postErrorToast("دریافت فایل صوتی با خطا مواجه شد", Toast.LENGTH_SHORT, Gravity.TOP);
            // The toast goes out first. The dismiss is posted to the main handler and checks
            // dialog again when it runs, since the dialog may have been closed in the meantime.
            MyApplication.mainHandler.post(() -> {
                if (dialog.dialog != null) {
                    dialog.dialog.dismiss();
                }
            });
        }
    }

    public final void pausePlayback() {
        try {
            if (mediaPlayer != null)
                mediaPlayer.pause();
            // Player and Timer are handled in separate try blocks, so a failing pause still
            // cancels the timer.
            vfPlayPause.setDisplayedChild(0);
        } catch (Exception e) {
        }

        try {
            if (timer != null) {
                // A cancelled Timer cannot schedule again, so it is dropped here and startPlayback
                // creates a new one.
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
        }
    }

    public final void prepare(File voiceFile) {
        Uri path = Uri.fromFile(voiceFile);
        // From API 24 the file is passed as a content URI. getUriForFile needs a FileProvider
        // whose authority is the package name and whose paths cover the file, and the call sits
        // outside the try.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Activity activity = MyApplication.currentActivity;
            path = FileProvider.getUriForFile(activity, activity.getPackageName(), voiceFile);
        }
        try {
            // A failed create leaves mediaPlayer null: the catch reports it as a failed voice and
            // closes the dialog, and nothing is played.
            this.mediaPlayer = MediaPlayer.create(MyApplication.appContext, path);
            this.mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(this));
            this.duration = this.mediaPlayer.getDuration();
            this.skbVoiceTime.setMax(this.duration);
            Locale locale = new Locale("en_US");
            // The duration in milliseconds becomes mm:ss, so 125000 gives 02:05.
            this.txtTime.setText(String.format(locale, "%02d:%02d", this.duration / 1000 / 60, this.duration / 1000 % 60));
        } catch (Exception e) {
            new PrepareTask(this).onFail();
            return;
        }
        // A prepared voice starts playing immediately.
        startPlayback();
    }

    public final void startPlayback() {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.start();
            }
            // vfPlayPause shows child 1 while playing and child 0 while paused.
            this.vfPlayPause.setDisplayedChild(1);
        } catch (Exception e) {
        }
        Log.i("PlayVoiceDialog", "startTimer: ");
        // The null check stops a second play press from starting another timer. Updates begin
        // after 500 ms and repeat every second.
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.scheduleAtFixedRate(new ProgressTimerTask(), 500, 1000);
        }
    }

    public final void download(String url, String filename) {
        Activity activity = MyApplication.currentActivity;
        // On API 23 and up, storage is requested only when none of the three permissions is
        // granted; one granted permission is enough to go on. After the request, download returns
        // without fetching, and the result of requestPermissions goes to the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Activity requestActivity = MyApplication.currentActivity;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(requestActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(requestActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(requestActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(requestActivity, PermissionHelper.storagePermissions, 1962);
            }
            return;
        }
        // No separator is added, so dataDirPath must end with one, e.g. "/d/" and "abc" give
        // "/d/abc.mp3".
        File destinationFile = new File(MyApplication.dataDirPath + filename + ".mp3");
        this.voiceFile = destinationFile;
        // The listener is set before execute so progress and success reach PrepareTask.
        FileDownloader downloader = new FileDownloader(this.voiceFile);
        downloader.url = url;
        downloader.listener = new PrepareTask(this);
        // A file not downloaded yet starts the download. Otherwise the local file is played
        // after 500 ms.
        if (!destinationFile.exists()) {
            downloader.execute();
            return;
        }
        this.vfDownload.setDisplayedChild(1);
        MyApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayVoiceDialog.this.prepare(PlayVoiceDialog.this.voiceFile);
            }
        }, 500);
    }
}
