package com.selvovia.gafa.ui.httpimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads images over HTTP and keeps the decoded bitmaps in a memory cache keyed by address and
 * sample size. One instance serves the whole application.
 */
public class HttpImageManager {

	private static final String TAG = "HttpImageManager";

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	/**
	 * An image to load: its address, the view that shows it, the sample size it is decoded with
	 * (1 is full size, 2 half the width and height, and so on) and the placeholder drawable shown
	 * meanwhile (0 for none).
	 */
	public static class LoadRequest {
		private final Uri uri;
		private final View target;
		private int sampleSize = 1;
		private int placeholderResId;

		public LoadRequest(Uri uri, View target) {
			this.uri = uri;
			this.target = target;
		}

		public LoadRequest(Uri uri, ImageView target, int sampleSize) {
			this(uri, target, sampleSize, 0);
		}

		public LoadRequest(Uri uri, ImageView target, int sampleSize, int placeholderResId) {
			this(uri, target);
			this.sampleSize = sampleSize;
			this.placeholderResId = placeholderResId;
		}
	}

	/**
	 * Returns the cached bitmap at once. Otherwise shows the placeholder, fetches the image in the
	 * background, caches it and sets it on the view, and returns null. A failed fetch leaves the
	 * placeholder in place.
	 */
	public Bitmap loadImage(final LoadRequest request) {
		final String key = request.uri + "#" + request.sampleSize;
		Bitmap cached = cache.get(key);
		if (cached != null) {
			return cached;
		}
		if (request.placeholderResId != 0) {
			((ImageView) request.target).setImageResource(request.placeholderResId);
		}

		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = request.sampleSize;
				try {
					InputStream in = new URL(request.uri.toString()).openStream();
					try {
						return BitmapFactory.decodeStream(in, null, options);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					Log.e(TAG, "could not load " + request.uri, e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null) {
					return;
				}
				cache.put(key, bitmap);
				if (request.target instanceof ImageView) {
					((ImageView) request.target).setImageBitmap(bitmap);
				} else {
					request.target.setBackground(new BitmapDrawable(request.target.getResources(), bitmap));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		return null;
	}

}
