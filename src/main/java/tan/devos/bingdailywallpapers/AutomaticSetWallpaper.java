/*
 * Fetches the newest archive entry for the preferred market, sets it as wallpaper, and can also
 * download it. execute must run first, because it stores the context and preferences that
 * processFinish reads later. If the Wi-Fi-only preference is on and Wi-Fi is not connected,
 * execute stops early and no callback follows. Otherwise it starts a Network request with this
 * object as the listener. Network hands the JSON text to processFinish, which reads the first
 * image entry and starts AutomaticSetWallpaperAsyncTask with its urlbase. If daily download is
 * enabled, processFinish also queues a silent DownloadImage.
 */
package tan.devos.bingdailywallpapers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutomaticSetWallpaper implements AsyncResponse{
    JSONObject jsonObject, entries;
    JSONArray images;
    String urlbase, title;
    SharedPreferences preferences;
    Context context;
    ImagesListModel picture;

    public void execute(Context ctx){
        context = ctx;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean onlyWIFI = preferences.getBoolean("onlyWIFI", false);

        /* If option only WIFI : check if phone use wifi to make network calls */
        if (onlyWIFI) {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(!mWifi.isConnected()){
                Toast.makeText(context, context.getString(R.string.app_name) + " : " + context.getString(R.string.wifiAbsent), Toast.LENGTH_LONG).show();
                return;
            }
        }

        /* String to get images from bing : language-country like fr-FR, en-US, en-GB or en-WW for international */
        String location = preferences.getString("location", "en-WW");

        // Asks for one image (n=1) at offset 0, which is the current day's single entry; the
        // response comes back through processFinish.
        new Network(this, location, 1, 0).execute();
    }

    public void processFinish(String output){

        /* No link, no network ... */
        if (output == null) {
            Toast.makeText(context, context.getString(R.string.networkError), Toast.LENGTH_SHORT).show();
        }
        else{
            try{
                jsonObject = new JSONObject(output);
                // If the "images" key is missing, get throws JSONException, and the catch below
                // shows the same network error toast.
                images = (JSONArray) jsonObject.get("images");

                // Only index 0 is read because only one image was requested; an empty array throws
                // JSONException here.
                entries = images.getJSONObject(0);
                urlbase = entries.optString("urlbase", context.getString(R.string.unknown));
                title = entries.optString("copyright", context.getString(R.string.unknown));

                // The model's date is a fixed string. DownloadImage reads only the title and
                // urlbase, and the image slot stays null.
                picture = new ImagesListModel("20150220", title, urlbase, null);

                new AutomaticSetWallpaperAsyncTask(urlbase, context).execute();

                /* Option Download image every day : check if enabled and call DownloadImage */
                if (preferences.getBoolean("dailyDownload", false)) {
                    // This runs independently of the wallpaper task above; passing false
                    // suppresses the toasts and hides the download notification.
                    new DownloadImage(false).execute(context, preferences, picture);
                }
            }
            catch (JSONException e){
                Toast.makeText(context, context.getString(R.string.networkError), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
