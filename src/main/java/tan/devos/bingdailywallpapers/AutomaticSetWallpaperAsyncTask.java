/*
 * Downloads one archive image at the user's chosen resolution on a background thread and streams
 * it straight into the system wallpaper. onPreExecute loads the preferences that doInBackground
 * reads, and onPostExecute ignores the boolean returned by setWallpaper.
 */
package tan.devos.bingdailywallpapers;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.net.URL;

public class AutomaticSetWallpaperAsyncTask extends AsyncTask<String, Void, Boolean> {
    private String urlBase;
    private SharedPreferences preferences;
    private Context context;

    public AutomaticSetWallpaperAsyncTask(String urlBase, Context context) {
        this.urlBase = urlBase;
        this.context = context;
    }

    protected void onPreExecute() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    protected Boolean doInBackground(String... params) {
        String resolution = preferences.getString("resolutionSetAsWallpaper", "1920x1080");
        // For a urlbase of /a/b with the default resolution, the address is the archive host
        // followed by /a/b_1920x1080.jpg.
        String URL = Network.archiveUrl() + urlBase + "_" + resolution + ".jpg";
        return setWallpaper(URL);
    }

    protected void onPostExecute(Boolean set) {
    }

    private boolean setWallpaper(String url) {
        boolean result = false;
        // try-with-resources closes the stream whether setStream succeeds or throws, and any
        // exception leaves result false.
        try (InputStream ins = new URL(url).openStream()) {
            WallpaperManager wpm = WallpaperManager.getInstance(context);
            wpm.setStream(ins);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
