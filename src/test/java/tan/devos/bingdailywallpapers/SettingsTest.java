/*
 * Opens the settings as a user would, through the home screen's action-bar item. It checks that
 * each listed preference key is present, then sets the daily time through its dialog and checks
 * what is stored.
 */
package tan.devos.bingdailywallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.Window;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

public class SettingsTest extends RunsAgainstArchive {

    @Test
    public void theActionBarOpensTheSettingsWhereEachOptionIsSet() throws Exception {
        Activity home = launch();
        homeList(home);
        // RoboMenu lets the test call onCreateOptionsMenu directly and take the first item.
        Menu actionBar = new RoboMenu(home);
        home.onCreateOptionsMenu(actionBar);
        assertEquals(app().getString(R.string.settings), actionBar.getItem(0).getTitle());
        // onMenuItemSelected with the options-panel feature reaches onOptionsItemSelected, as a
        // tap would.
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, actionBar.getItem(0));
        Intent opened = shadowOf(home).getNextStartedActivity();
        PreferenceActivity settings = (PreferenceActivity) Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();

        for (String key : new String[] {"location", "today", "tomorrow", "onlyWIFI", "crop", "folder",
                "resolutionDownloaded", "resolutionSetAsWallpaper", "daily", "hoursDaily", "dailyDownload"}) {
            assertNotNull(key, settings.findPreference(key));
        }

        /* The time preference's dialog: pick 19:05 */
        TimePreference hoursDaily = (TimePreference) settings.findPreference("hoursDaily");
        // Row 9 of the settings list must be hoursDaily; any other row leaves its picker unset and
        // the next line fails.
        shadowOf(settings.getListView()).performItemClick(9);
        hoursDaily.picker.setCurrentHour(19);
        hoursDaily.picker.setCurrentMinute(5);
        press(DialogInterface.BUTTON_POSITIVE);

        String stored = preferences().getString("hoursDaily", null);
        // The picked 19 and 5 are stored zero-padded as "19:05".
        assertEquals("19:05", stored);
        assertEquals(19, TimePreference.getHour(stored));
        assertEquals(5, TimePreference.getMinute(stored));
    }
}
