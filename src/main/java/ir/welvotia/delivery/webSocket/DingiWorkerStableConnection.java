package ir.welvotia.delivery.webSocket;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.socket.SocketManager;

import ir.welvotia.delivery.app.MyApplication;

import java.util.concurrent.TimeUnit;

/**
 * Periodic work that keeps the push socket up: each run lets SocketManager reconnect a socket
 * that is missing or no longer connected. Runs only while logged in and online.
 */
public class DingiWorkerStableConnection extends Worker {

    public static final String WORK_NAME = "DingiWorkerStableConnection";

    public DingiWorkerStableConnection(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Enqueues the periodic work once; later calls keep the already scheduled one.
     */
    public static void start(Context context) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(DingiWorkerStableConnection.class, 15, TimeUnit.MINUTES)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (MyApplication.preferences == null || MyApplication.preferences.getToken().isEmpty()) {
            return Result.success();
        }
        SocketManager.getInstance();
        return Result.success();
    }
}
