/*
 * After boot, if the daily preference is on, sets the wallpaper once right away. It then registers
 * a repeating daily alarm that fires AlarmReceiver at the time stored in hoursDaily, which
 * TimePreference splits into hour and minute.
 */
package tan.devos.bingdailywallpapers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class DeviceBootReceiver extends BroadcastReceiver {
    SharedPreferences preferences;

    public void onReceive(Context context, Intent intent) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean daily = preferences.getBoolean("daily", false);

        if (daily) {
            if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

                new AutomaticSetWallpaper().execute(context);

                preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String hoursDaily = preferences.getString("hoursDaily", "00:00");

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, TimePreference.getMinute(hoursDaily));
                calendar.set(Calendar.HOUR, TimePreference.getHour(hoursDaily));
                calendar.set(Calendar.AM_PM, Calendar.AM);
                // The hour and minute are set on today's date and then moved one day ahead.
                // Booting at 08:00 with 07:30 stored gives a first alarm tomorrow at 07:30; the
                // immediate call above covers today.
                calendar.add(Calendar.DATE, 1);

                Intent alarmIntent = new Intent(context, AlarmReceiver.class);
                // A PendingIntent equal to an earlier one makes the AlarmManager replace that
                // alarm, so re-registering on each boot does not stack repeats.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
                AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // RTC does not wake a sleeping device, and inexact repeating lets the system shift
                // and batch delivery.
                manager.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        }
    }
}
