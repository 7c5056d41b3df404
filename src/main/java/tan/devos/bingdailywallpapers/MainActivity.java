/*
 * Puts HomeFragment in the content area on a first start and opens SettingsActivity from the
 * single action-bar item.
 */
package tan.devos.bingdailywallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/* The launcher: shows the home screen, with the settings in its action bar */
public class MainActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a rotation the fragment manager restores HomeFragment itself, and replacing it
        // here would throw the restored one away for a fresh one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new HomeFragment()).commit();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.settings);
        return true;
    }

    /**
     * Any item opens the settings, since the menu holds only one.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, SettingsActivity.class));
        return true;
    }
}
