package tan.devos.bingdailywallpapers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImagesFromUrl extends AsyncTask<Void, Void, Bitmap> {
    private ImageAsyncResponse listener;
    private String url;
    private int i;

    /* i is the place of the image in the list, handed back with its bitmap */
    public ImagesFromUrl(ImageAsyncResponse listener, String url, int i) {
        this.listener = listener;
        this.url = url;
        this.i = i;
    }

    protected Bitmap doInBackground(Void... params) {
        try (InputStream ins = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(ins);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* When the thread is down, hand the bitmap (null if it failed) to HomeFragment */
    protected void onPostExecute(Bitmap result) {
        listener.finishBitmap(result, i);
    }
}
