/*
 * Plays one sound from a URI on request and stops the service when playback ends. onStartCommand
 * first releases any current player, then builds, prepares and starts a new MediaPlayer. The
 * completion listener calls stopSelf, and onDestroy releases the player through stopPlaying.
 * stopPlaying is the only place the player is released and cleared, so every path that ends a
 * sound goes through it.
 */
package ir.welvotia.ae.helper.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

/**
 * Plays the sound given as the "ringtone-uri" extra once, then stops itself; a stop
 * (RingtoneServiceController.stopRingtone) cuts it short. A new start replaces the sound being played.
 */
public class RingtoneService extends Service {

    /**
     * Holds the sound now playing. It is null when nothing plays; stopPlaying sets it back to null
     * after each release.
     */
    public MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Releasing first means a second start cuts off the earlier sound instead of playing both
        // at once.
        stopPlaying();
        String uri = intent == null ? null : intent.getStringExtra("ringtone-uri");
        if (uri != null) {
            try {
                player = new MediaPlayer();
                player.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build());
                player.setDataSource(this, Uri.parse(uri));
                // stopSelf leads to onDestroy, which releases the finished player.
                player.setOnCompletionListener(done -> stopSelf());
                // prepare() is synchronous, so start() only runs once the source is ready.
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Releases a half-built player, such as one whose data source could not be opened.
                stopPlaying();
            }
        }
        // The system will not recreate this service after killing it, so a lost sound is not
        // replayed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopPlaying();
        super.onDestroy();
    }

    /**
     * isPlaying can throw IllegalStateException on a player in an error state. The player is
     * released even then. Clearing the field makes a second call do nothing.
     */
    public void stopPlaying() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
        }
    }
}
