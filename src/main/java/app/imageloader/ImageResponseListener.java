/*
 * Volley success callback for one image URL, the counterpart of ImageErrorListener. The bitmap
 * always goes through c.putBitmap. Only when imageLoader.d holds an entry for the URL is that
 * entry's b set and the entry passed to imageLoader.a.
 */
package app.imageloader;

import android.graphics.Bitmap;

import com.mopub.volley.Response;
import com.mopub.volley.toolbox.ImageLoader;

public class ImageResponseListener implements Response.Listener<Bitmap>
{
    public final ImageLoader imageLoader;
    public final String url;

    public ImageResponseListener(ImageLoader imageLoader, String url)
    {
        this.imageLoader = imageLoader;
        this.url = url;
    }

    @Override
    public void onResponse(Bitmap response) {
        // cache the bitmap, then hand it to the waiting batched request
        imageLoader.c.putBitmap(url, response);
        ImageLoader.c_2 request = imageLoader.d.remove(url);
        if (request != null) {
            request.b = response;
            imageLoader.a(url, request);
        }
    }
}
