package tan.devos.bingdailywallpapers;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/* The settings screen: every preference the app reads */
public class SettingsActivity extends PreferenceActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
