package tan.devos.bingdailywallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/* The app under Robolectric against ArchiveServer, started as the launcher starts it */
@RunWith(RobolectricTestRunner.class)
public abstract class RunsAgainstArchive {
    protected ArchiveServer archive;

    @Before
    public void startArchive() throws Exception {
        archive = new ArchiveServer();
        System.setProperty("archive.url", archive.url());
        /* A spinner's selection reaches its listener once, through layout, as on a device */
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void stopArchive() {
        archive.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /* What the app has set as wallpaper, null if nothing */
    protected static Bitmap wallpaper() {
        return shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    protected static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /* The activity the manifest names as launcher, created, started and shown */
    protected static Activity launch() throws ClassNotFoundException {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(main, launcher).setup().get();
    }

    /* The home list once it is filled */
    protected static ListView homeList(Activity activity) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.viewlist);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /* The text of a view of the list's row */
    protected static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /* Presses a button of the dialog shown last, which hands the click on through the main looper */
    protected static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /* Runs the main looper until done, as the background tasks hand back their results */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
