/*
 * Starts one automatic wallpaper refresh on each alarm broadcast by handing the received context
 * to a new AutomaticSetWallpaper.
 */
package tan.devos.bingdailywallpapers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {

        new AutomaticSetWallpaper().execute(context);

    }
}
