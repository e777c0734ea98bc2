/*
 * Plays sounds through RingtoneService using Robolectric's MediaPlayer shadow, where a sound must
 * be registered with a length before it can be played. One service is walked through a started
 * sound, a replacement, and a stop. Two more services cover a sound that ends by itself, and a bad
 * or missing URI.
 */
package ir.welvotia.ae.helper.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import app.helper.RingtoneServiceController;

import app.helper.AppUtils;

import ir.welvotia.delivery.iranpeyk.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingtoneServiceTest {

    @Test
    public void playsTheGivenSoundOnceOrUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        Uri alarm = AppUtils.rawResourceUri(app, R.raw.alarm);
        Uri gps = AppUtils.rawResourceUri(app, R.raw.gps_warning);
        // Each sound is registered as 3000 ms long with no preparation delay; an unregistered
        // source cannot be played by the shadow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, alarm), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, gps), new ShadowMediaPlayer.MediaInfo(3000, 0));

        RingtoneServiceController.startRingtone(app, alarm);
        Intent start = shadowOf(app).getNextStartedService();
        // The controller only sends the start intent; the service is built from that intent
        // because Robolectric does not run it.
        ServiceController<RingtoneService> service = Robolectric.buildService(RingtoneService.class, start).create().startCommand(0, 1);
        MediaPlayer first = service.get().player;
        assertTrue(shadowOf(first).isReallyPlaying());
        // The player does not loop, so this sound plays once.
        assertFalse(first.isLooping());
        assertEquals(DataSource.toDataSource(app, alarm), shadowOf(first).getDataSource());

        // a new start replaces the sound being played
        service.withIntent(new Intent(app, RingtoneService.class).putExtra("ringtone-uri", gps.toString())).startCommand(0, 2);
        // The earlier player is released, reaching END, before a new player takes the new URI.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = service.get().player;
        assertEquals(DataSource.toDataSource(app, gps), shadowOf(second).getDataSource());
        assertTrue(shadowOf(second).isReallyPlaying());

        // a stop cuts it short
        RingtoneServiceController.stopRingtone(app);
        assertEquals(RingtoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroy runs the service's teardown, which releases the player and leaves the field
        // null.
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertNull(service.get().player);

        // a sound that no one stops ends by itself, and so does the service
        ServiceController<RingtoneService> once = Robolectric.buildService(RingtoneService.class,
                new Intent(app, RingtoneService.class).putExtra("ringtone-uri", alarm.toString())).create().startCommand(0, 1);
        assertTrue(shadowOf(once.get().player).isReallyPlaying());
        // Advancing 3 s matches the registered 3000 ms length, so the completion callback fires
        // and the service stops itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(shadowOf(once.get()).isStoppedBySelf());

        // a sound that can't be played, or none, leaves it silent
        ServiceController<RingtoneService> silent = Robolectric.buildService(RingtoneService.class,
                new Intent(app, RingtoneService.class).putExtra("ringtone-uri", "android.resource://nothing/1")).create().startCommand(0, 1);
        assertNull(silent.get().player);
        // An intent with no ringtone-uri extra also leaves the service silent.
        silent.withIntent(new Intent(app, RingtoneService.class)).startCommand(0, 2);
        assertNull(silent.get().player);
    }
}
