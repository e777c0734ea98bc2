package ir.welvotia.delivery.webSocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.notify.NotificationHelper;

/**
 * Hands a message pushed over the socket ("pushMessage" input) to NotificationHelper on the main
 * thread, where its dialogs and activities can be shown.
 */
public class DingiWorkerBack2Front extends Worker {

    public DingiWorkerBack2Front(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        final String msg = getInputData().getString("pushMessage");
        if (msg == null) {
            return Result.failure();
        }
        final Context context = getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new NotificationHelper().onPushReceived(context, msg);
            }
        });
        return Result.success();
    }
}
