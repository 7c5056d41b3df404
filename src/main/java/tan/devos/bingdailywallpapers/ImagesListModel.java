/*
 * Holds one archive entry for the home list. Only the thumbnail can change after construction,
 * through setImage, so a bitmap that arrives later can be placed into a model that is already
 * listed.
 */
package tan.devos.bingdailywallpapers;

import android.graphics.Bitmap;

/* One image of the archive: its date (yyyyMMdd), title, urlbase and thumbnail */
public class ImagesListModel {
    private String date, title, urlbase;
    private Bitmap image;

    public ImagesListModel(String date, String title, String urlbase, Bitmap image) {
        this.date = date;
        this.title = title;
        this.urlbase = urlbase;
        this.image = image;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A download URL is this urlbase with a "_WxH.jpg" suffix appended.
     */
    public String getUrlbase() {
        return urlbase;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
