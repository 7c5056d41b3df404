/*
 * Checks what tapping a row of the home list offers. The positive button downloads the image,
 * either to the app's own folder or to Downloads, unless it is already there. The negative button
 * sets the image as wallpaper, either directly or through the system's crop screen. Each test
 * reads the first row's model to build the expected URL and file name.
 */
package tan.devos.bingdailywallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RowActionsTest extends RunsAgainstArchive {
    private Activity activity;
    /**
     * The first row's model, read before the tap and used by ownFolderFile and the URL checks.
     */
    private ImagesListModel first;

    /* Taps the first row of the home list, then a button of the dialog */
    private void tapFirstRow(int button) throws Exception {
        activity = launch();
        ListView list = homeList(activity);
        first = (ImagesListModel) list.getAdapter().getItem(0);
        shadowOf(list).performItemClick(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Every row tap must open the dialog with the whatAction message before a button is
        // pressed.
        assertEquals(app().getString(R.string.whatAction), shadowOf(dialog).getMessage());
        press(button);
    }

    private File ownFolderFile() {
        // The own-folder file is the image title plus .jpg under "Bing Daily Wallpaper" on
        // external storage.
        return new File(Environment.getExternalStorageDirectory() + "/Bing Daily Wallpaper/", first.getTitle() + ".jpg");
    }

    @Test
    public void downloadGoesToTheOwnFolderOrToDownloads() throws Exception {
        preferences().edit().putString("resolutionDownloaded", "1366x768").commit();
        tapFirstRow(DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, downloads().getRequestCount());
        DownloadManager.Request request = downloads().getRequest(0);
        // The URL is the archive address, then the row's urlbase, then the resolutionDownloaded
        // suffix, here _1366x768.jpg.
        assertEquals(Uri.parse(archive.url() + first.getUrlbase() + "_1366x768.jpg"), shadowOf(request).getUri());
        assertEquals(ownFolderFile().getPath(), shadowOf(request).getDestination().getPath());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shadowOf(request).getNotificationVisibility());
        assertEquals(app().getString(R.string.downloadAdded), ShadowToast.getTextOfLatestToast());

        preferences().edit().putBoolean("folder", true).commit();
        // Presses the same dialog again with folder on, so this second request must go to the
        // public Downloads folder.
        press(DialogInterface.BUTTON_POSITIVE);
        File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), first.getTitle() + ".jpg");
        assertEquals(downloaded.getPath(), shadowOf(downloads().getRequest(1)).getDestination().getPath());
    }

    @Test
    public void anImageAlreadyDownloadedIsNotAskedAgain() throws Exception {
        activity = launch();
        first = (ImagesListModel) homeList(activity).getAdapter().getItem(0);
        // An empty file at the own-folder path is enough for the app to treat the image as already
        // downloaded.
        ownFolderFile().getParentFile().mkdirs();
        ownFolderFile().createNewFile();
        shadowOf(homeList(activity)).performItemClick(0);
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, downloads().getRequestCount());
        assertEquals(app().getString(R.string.fileExists), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowTappedAfterAMarketStoppedByWifiIsTheRowShown() throws Exception {
        activity = launch();
        ListView list = homeList(activity);
        first = (ImagesListModel) list.getAdapter().getItem(0);
        // onlyWIFI is set only after the list has loaded, so the Wi-Fi check stops the switch to
        // fr-FR and the en-US rows stay shown.
        preferences().edit().putBoolean("onlyWIFI", true).commit();
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(5);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        shadowOf(list).performItemClick(0);
        press(DialogInterface.BUTTON_POSITIVE);

        // The request is for the en-US first row read earlier; with no resolution stored, the
        // suffix is _1920x1080.
        assertEquals(Uri.parse(archive.url() + first.getUrlbase() + "_1920x1080.jpg"), shadowOf(downloads().getRequest(0)).getUri());
    }

    @Test
    public void setAsWallpaperSetsTheImageAtItsResolution() throws Exception {
        preferences().edit().putString("resolutionSetAsWallpaper", "1280x720").commit();
        tapFirstRow(DialogInterface.BUTTON_NEGATIVE);

        // Setting the wallpaper finishes later, so the test waits for it; this path makes no
        // download.
        waitFor(() -> wallpaper() != null);
        assertEquals(1280, wallpaper().getWidth());
        assertEquals(720, wallpaper().getHeight());
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void cropDownloadsHiddenAndOpensTheSystemsWallpaperScreen() throws Exception {
        preferences().edit().putBoolean("crop", true).commit();
        tapFirstRow(DialogInterface.BUTTON_NEGATIVE);

        // With crop on, the image is downloaded with no notification and handed to the system's
        // ACTION_SET_WALLPAPER screen instead of being set directly.
        assertEquals(1, downloads().getRequestCount());
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, shadowOf(downloads().getRequest(0)).getNotificationVisibility());
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(wallpaper());
    }
}
