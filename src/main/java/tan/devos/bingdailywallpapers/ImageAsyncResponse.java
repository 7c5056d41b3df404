package tan.devos.bingdailywallpapers;

import android.graphics.Bitmap;

/* To allow getting response from ImagesFromUrl thread */
public interface ImageAsyncResponse {
    void finishBitmap(Bitmap output, int i);
}
