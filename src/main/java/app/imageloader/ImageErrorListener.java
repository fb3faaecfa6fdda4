/*
 * Volley error callback for one image URL. It removes the entry for that URL from imageLoader.d;
 * if there is one, it sets the error on it and passes the URL and the entry to imageLoader.a, and
 * otherwise nothing more happens.
 */
package app.imageloader;

import com.mopub.volley.Response;
import com.mopub.volley.VolleyError;
import com.mopub.volley.toolbox.ImageLoader;

public class ImageErrorListener implements Response.ErrorListener
{
    public final ImageLoader imageLoader;
    public final String url;

    public ImageErrorListener(ImageLoader imageLoader, String url) {
        this.imageLoader = imageLoader;
        this.url = url;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        ImageLoader.c_2 request = imageLoader.d.remove(url);
        if (request != null) {
            request.setError(error);
            imageLoader.a(url, request);
        }
    }
}
