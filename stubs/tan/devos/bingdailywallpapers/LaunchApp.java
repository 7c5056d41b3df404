package tan.devos.bingdailywallpapers;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

/* The host's part for the start (mvn -B test -Dtest=LaunchApp): starts the launcher activity under Robolectric
 * against ArchiveServer and prints what the home screen shows */
public class LaunchApp extends RunsAgainstArchive {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        ListView list = homeList(activity);
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);

        System.out.println("Action bar: " + activity.getActionBar().getTitle());
        System.out.println("Market: " + activity.getResources().getStringArray(R.array.locationEntries)[spinner.getSelectedItemPosition()]
                + " (" + spinner.getSelectedItem() + ")");
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            System.out.println(row(list, position, R.id.date) + " | " + row(list, position, R.id.title));
        }
    }
}
