package tan.devos.bingdailywallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeScreenTest extends RunsAgainstArchive {

    /* The day `ago` days before today, in the pattern given */
    private static String day(int ago, String pattern) {
        // A negative ago gives a later day, so day(-1) is tomorrow.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -ago);
        // Formats with the default locale, as the rows are expected to show day and month names.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /* As a row shows the date */
    private static String day(int ago) {
        return day(ago, "EEEE dd MMMM yyyy");
    }

    @Test
    public void listsTheLastEightImagesOfTheDeviceMarket() throws Exception {
        ListView list = homeList(launch());

        // The app stores a market taken from the device locale, and the test expects en-US under
        // Robolectric's defaults.
        assertEquals("en-US", preferences().getString("location", null));
        assertEquals(8, list.getAdapter().getCount());
        for (int position = 0; position < 8; position++) {
            // Row k is dated k days back, newest first, in the order the archive lists them.
            assertEquals(day(position), row(list, position, R.id.date));
            assertEquals("Picture of " + day(position, "yyyyMMdd") + " for en-US", row(list, position, R.id.title));
            // There is no wait here, so every thumbnail must already be in its model once the
            // adapter is set.
            assertNotNull(((ImagesListModel) list.getAdapter().getItem(position)).getImage());
        }
    }

    @Test
    public void todayAndTomorrowGiveOnlyTomorrowsImage() throws Exception {
        preferences().edit().putBoolean("today", true).putBoolean("tomorrow", true).commit();
        ListView list = homeList(launch());

        // With both options on, the only row is tomorrow's, dated day(-1).
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(day(-1), row(list, 0, R.id.date));
    }

    @Test
    public void anUnlistedMarketBecomesInternational() throws Exception {
        // No market list holds xx-YY, so the app falls back to en-WW, both stored and selected in
        // the spinner.
        Locale.setDefault(new Locale("xx", "YY"));
        Activity activity = launch();
        ListView list = homeList(activity);

        assertEquals("en-WW", preferences().getString("location", null));
        assertEquals("en-WW", ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("Picture of " + day(0, "yyyyMMdd") + " for en-WW", row(list, 0, R.id.title));
    }

    @Test
    public void choosingAMarketReloadsTheList() throws Exception {
        Activity activity = launch();
        ListView list = homeList(activity);
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);

        // Position 5 of the spinner is fr-FR. The list reloads in the background, so the test
        // waits for the first title to change.
        spinner.setSelection(5);
        waitFor(() -> row(list, 0, R.id.title).endsWith("fr-FR"));
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("fr-FR", spinner.getSelectedItem());
    }

    @Test
    public void choosingAnotherMarketWhileThumbnailsLoadShowsOnlyTheNewOne() throws Exception {
        Activity activity = launch();
        ListView list = homeList(activity);
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        HomeFragment home = (HomeFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);

        spinner.setSelection(5);
        // Lets the spinner's listener run and start fr-FR's list request.
        shadowOf(Looper.getMainLooper()).idle();
        // Blocks until that request ends in the background; its result is still waiting for the
        // main looper.
        home.network.get();
        /* fr-FR's thumbnails wait behind this on the tasks' executor until de-DE is chosen */
        CountDownLatch hold = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so this blocked task holds back every task
        // queued after it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Delivers fr-FR's list, whose thumbnail tasks now queue behind the held task.
        shadowOf(Looper.getMainLooper()).idle();
        // de-DE, at position 6, is chosen while fr-FR's thumbnails are still unloaded.
        spinner.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        // Releases the queue. The late fr-FR results must not replace the de-DE list, which should
        // end with 8 rows, the eighth dated 7 days back.
        hold.countDown();

        waitFor(() -> row(list, 0, R.id.title).endsWith("de-DE"));
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Picture of " + day(7, "yyyyMMdd") + " for de-DE", row(list, 7, R.id.title));
    }

    @Test
    public void turningTheScreenWhileTheListLoadsLoadsItAgain() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate() destroys and rebuilds the activity before its list has loaded, and the new
        // activity must still fill the list.
        controller.recreate();
        assertEquals(8, homeList(controller.get()).getAdapter().getCount());
    }

    @Test
    public void noAnswerShowsTheNetworkError() throws Exception {
        // Binding port 0 takes a free port. Closing the socket leaves nothing listening there, so
        // the app's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("archive.url", "http://127.0.0.1:" + closed.getLocalPort());
        }
        launch();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app().getString(R.string.networkError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAnswerThatIsNotTheArchivesShowsTheArchiveError() throws Exception {
        // ArchiveServer answers 404 under /elsewhere, so an answer arrives but it is not the
        // archive's list.
        System.setProperty("archive.url", archive.url() + "/elsewhere");
        launch();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app().getString(R.string.bingError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyWifiWithoutWifiAsksNothing() throws Exception {
        preferences().edit().putBoolean("onlyWIFI", true).commit();
        launch();

        // There is no waitFor, so the Wi-Fi toast must already be shown when launch returns.
        assertEquals(app().getString(R.string.wifiAbsent), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
