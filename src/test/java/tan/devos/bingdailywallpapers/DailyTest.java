/*
 * Checks the daily wallpaper. With the daily option on, a boot broadcast sets a wallpaper at once
 * and schedules a repeating alarm at the chosen time. Firing that alarm then sets the newest image
 * of the market chosen by then and downloads it without a notification. With the option off,
 * booting schedules nothing.
 */
package tan.devos.bingdailywallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class DailyTest extends RunsAgainstArchive {

    /**
     * This is Robolectric's shadow of the alarm service, which records the alarms set instead of
     * firing them.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void bootSetsTheWallpaperAndSchedulesTheDailyAlarm() throws Exception {
        preferences().edit().putBoolean("daily", true).putString("hoursDaily", "19:30")
                .putString("resolutionSetAsWallpaper", "1280x720").commit();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> wallpaper() != null);
        assertEquals(1280, wallpaper().getWidth());

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar expected = Calendar.getInstance();
        // The alarm is expected tomorrow at 19:30. Comparing day of year still holds at a year
        // end, since 31 December plus one gives 1 January on both sides.
        expected.add(Calendar.DATE, 1);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The alarm's PendingIntent must point at AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        /* The alarm goes off: the newest image of the market becomes the wallpaper, and is downloaded hidden */
        preferences().edit().putString("location", "fr-FR").putString("resolutionSetAsWallpaper", "1366x768")
                .putBoolean("dailyDownload", true).commit();
        // send() fires the PendingIntent as the alarm service would, so the run reads the
        // preferences changed just before.
        alarm.operation.send();
        // The wallpaper is already 1280 wide from the boot, so waiting for non-null would pass at
        // once; a width of 1366 marks the new one.
        waitFor(() -> wallpaper().getWidth() == 1366);
        assertEquals(1, downloads().getRequestCount());
        DownloadManager.Request request = downloads().getRequest(0);
        String today = String.format("%1$tY%1$tm%1$td", Calendar.getInstance());
        // No download resolution is set here, so the URL ends in _1920x1080 even though the
        // wallpaper is 1366x768.
        assertEquals(archive.url() + "/images/fr-FR/" + today + "_1920x1080.jpg", shadowOf(request).getUri().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, shadowOf(request).getNotificationVisibility());
    }

    @Test
    public void bootWithoutDailyDoesNothing() throws Exception {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // One idle lets the broadcast reach its receiver before the test checks that no alarm
        // exists.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
