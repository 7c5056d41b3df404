/*
 * Queues an archive image download through the system DownloadManager unless a file for the same
 * title already exists. The visible flag chooses between user feedback (toasts and a completion
 * notification) and a silent download. The folder preference picks the destination, either the
 * public Downloads folder or an app-named folder on external storage. The existence check and the
 * request use the same file name, built from the title.
 */
package tan.devos.bingdailywallpapers;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class DownloadImage {
    Boolean visible;

    public DownloadImage(Boolean visible){

        this.visible = visible;
    }

    public void execute(Context context, SharedPreferences preferences, ImagesListModel selectedEvent){

        /* Location of download directory */
        File file;

        /* Check if the download directory is the default downloads directory */
        String fileName = fileName(selectedEvent.getTitle());
        // The existence check must resolve to the same path the request writes to, so both places
        // repeat the folder preference test.
        if (preferences.getBoolean("folder", false)) {
            file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + fileName);
        } else {
            file = new File(Environment.getExternalStorageDirectory() + "/Bing Daily Wallpaper/", fileName);
        }

        /* Check if the file already exists, if not proceed with download */
        if (file.exists()){
            if(visible) {
                Toast.makeText(context, context.getString(R.string.fileExists), Toast.LENGTH_SHORT).show();
            }
        }
        else{
            if(visible) {
                Toast.makeText(context, context.getString(R.string.downloadAdded), Toast.LENGTH_SHORT).show();
            }

            DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            String resolution = preferences.getString("resolutionDownloaded", "1920x1080");
            // Builds the address the same way as the wallpaper task, but reads the separate
            // resolutionDownloaded preference.
            Uri uri = Uri.parse(Network.archiveUrl() + selectedEvent.getUrlbase() + "_" + resolution + ".jpg");
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(selectedEvent.getTitle());
            request.setDescription(context.getString(R.string.app_name));
            request.setVisibleInDownloadsUi(true);
            // Both mobile data and Wi-Fi are allowed here regardless of the Wi-Fi-only preference.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

            if (preferences.getBoolean("folder", false)) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            } else {
                // The app folder is given as an absolute file URI built from the same File used in
                // the existence check.
                request.setDestinationUri(Uri.fromFile(file));
            }
            request.allowScanningByMediaScanner();
            if(visible) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            else{
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }
            downloadmanager.enqueue(request);
        }
    }

    /* Name of the image file, kept to a single path segment */
    private static String fileName(String title) {
        // For example, the title A/B\C becomes A_B_C.jpg, so a title cannot add directory levels
        // to the path.
        return title.replace('/', '_').replace('\\', '_') + ".jpg";
    }
}
