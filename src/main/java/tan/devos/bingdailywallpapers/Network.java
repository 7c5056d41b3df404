/*
 * Performs one HTTP GET to the image archive on a background thread. It hands the body text to the
 * AsyncResponse listener on the main thread, or null when any caught exception occurs. The
 * constructor builds the whole query from offset, count and market. onPreExecute creates the
 * client with 10-second connect and read timeouts before doInBackground runs, and onCancelled
 * aborts a request that has already started.
 */
package tan.devos.bingdailywallpapers;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Network extends AsyncTask<String, Void, String> {
    private HttpResponse res;
    private HttpClient client;
    private HttpGet get;
    private AsyncResponse listener;
    private String URL;

    /* Network extends AsyncTask */
    public Network (AsyncResponse listener, String location, int nbDays, int tomorrowValue){
        this.listener = listener;
        // For fr-FR, nbDays 8 and tomorrowValue -1, the query ends with idx=-1&n=8&mkt=fr-FR.
        this.URL = archiveUrl() + "/HPImageArchive.aspx?format=js&idx=" + tomorrowValue + "&n=" + nbDays + "&mkt=" + location;
        this.res = null;
        this.client = null;
        this.get = null;
    }

    /* Address of the image archive, the system property archive.url if set */
    static String archiveUrl() {
        // The archive.url system property overrides the default host for every address built from
        // this method: queries, thumbnails, downloads and wallpapers.
        return System.getProperty("archive.url", "http://www.bing.com");
    }

    /* Cancel the get request if the user quits */
    protected void onCancelled ()
    {
        // get stays null until doInBackground creates it, so a cancel before that point has
        // nothing to abort.
        if (get != null)
        {
            get.abort();
        }
    }

    protected void onPreExecute () {
        /* TimeOut during the Get Request */
        final HttpParams hps = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(hps, 10000);
        HttpConnectionParams.setSoTimeout(hps, 10000);
        hps.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        client = new DefaultHttpClient(hps);
    }

    protected String doInBackground(String... args) {
        String toReturn = null;

        try {
            get = new HttpGet();
            get.setURI(new URI(this.URL));
            res = client.execute(get);
            // A non-success HTTP status still returns its body text; only exceptions leave
            // toReturn null, and listeners treat null as a network error.
            toReturn = EntityUtils.toString(res.getEntity());
        }
        catch(UnsupportedEncodingException | URISyntaxException e) {
            e.printStackTrace();
        }
        catch(ClientProtocolException e) {
            e.printStackTrace();
        }
        catch(SocketTimeoutException e){
            e.printStackTrace();
        }
        catch(IllegalArgumentException | IOException e){
            e.printStackTrace();
        }

        return toReturn;
    }

    /* When the thread is down, call the implemented function on HomeFragment or AutomaticSetWallpaper */
    protected void onPostExecute(String result)
    {
        // This is not reached after cancel(), because AsyncTask then calls onCancelled instead, so
        // the listener hears nothing.
        this.listener.processFinish(result);
    }
}
