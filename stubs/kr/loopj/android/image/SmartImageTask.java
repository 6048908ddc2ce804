// Stand-in (not the library): the SmartImageView library's image loader.
package kr.loopj.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the SmartImageView library's loader: fetches a bitmap over HTTP, shows it in its
 * view and tells the listener.
 */
public class SmartImageTask extends AsyncTask<String, Void, Bitmap> {

    public interface OnCompleteListener {
        void onComplete();
    }

    private final SmartImageView view;
    private final OnCompleteListener listener;

    SmartImageTask(SmartImageView view, OnCompleteListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            // Downloads on every call with no cache, unlike the library, which caches fetched
            // images.
            InputStream in = new URL(urls[0]).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
        if (listener != null) {
            listener.onComplete();
        }
    }
}
