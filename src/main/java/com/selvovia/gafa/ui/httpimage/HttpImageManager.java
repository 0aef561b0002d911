/*
 * Loads images into views. A hit in the memory cache is returned at once. A miss shows the
 * placeholder, then a background task downloads and decodes the image, and on the UI thread caches
 * it and applies it to the view. loadImage changes views and starts an AsyncTask, so it must be
 * called on the UI thread, and the latest map and the view checks are always handled there. A
 * view's entry in that map marks which request may still change it.
 */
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
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images over HTTP and keeps the decoded bitmaps in a memory cache keyed by address and
 * sample size. One instance serves the whole application.
 */
public class HttpImageManager {

	private static final String TAG = "HttpImageManager";

	/**
	 * The capacity is one eighth of the heap limit, counted in bytes by sizeOf. A 64 MB heap gives
	 * an 8 MB cache, which fits two 1024x1024 bitmaps at 4 bytes per pixel.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	/**
	 * The latest request asked for each view, a cached answer included.
	 */
	private final Map<View, LoadRequest> latest = new WeakHashMap<View, LoadRequest>();

	/**
	 * An image to load: its address, the view that shows it, the sample size it is decoded with
	 * (1 is full size, 2 half the width and height, and so on) and the placeholder drawable shown
	 * meanwhile (0 for none).
	 */
	public static class LoadRequest {
		private final Uri uri;
		private final View target;
		/**
		 * Defaults to 1, full size, for the two-argument constructor.
		 */
		private int sampleSize = 1;
		private int placeholderResId;

		public LoadRequest(Uri uri, View target) {
			this.uri = uri;
			this.target = target;
		}

		public LoadRequest(Uri uri, ImageView target, int sampleSize) {
			this(uri, target, sampleSize, 0);
		}

		/**
		 * A nonzero placeholder is only valid for an ImageView target, since loadImage casts the
		 * target to set it.
		 */
		public LoadRequest(Uri uri, ImageView target, int sampleSize, int placeholderResId) {
			this(uri, target);
			this.sampleSize = sampleSize;
			this.placeholderResId = placeholderResId;
		}
	}

	/**
	 * Returns the cached bitmap at once. Otherwise shows the placeholder, fetches the image in the
	 * background, caches it and returns null; the fetched image is set on the view only while no
	 * later load was asked for the view and the view still shows what it showed when this load
	 * began. A failed fetch leaves the placeholder in place.
	 */
	public Bitmap loadImage(final LoadRequest request) {
		// The address plus "#" and the sample size, so the same image at sizes 1 and 2 takes two
		// cache entries.
		final String key = request.uri + "#" + request.sampleSize;
		// Recorded before the cache check, so even a cached answer supersedes any download still
		// pending for this view.
		latest.put(request.target, request);
		// On a hit the view is left unchanged, and the caller applies the returned bitmap itself.
		Bitmap cached = cache.get(key);
		if (cached != null) {
			return cached;
		}
		if (request.placeholderResId != 0) {
			((ImageView) request.target).setImageResource(request.placeholderResId);
		}
		// Taken after the placeholder is set, so a view still showing that placeholder passes the
		// later check.
		final Object shown = shown(request.target);

		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decoding reduces each side by this factor, so 2 yields a quarter of the pixels.
				options.inSampleSize = request.sampleSize;
				try {
					// The stream is closed in finally even when decoding throws.
					InputStream in = new URL(request.uri.toString()).openStream();
					try {
						return BitmapFactory.decodeStream(in, null, options);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// Any failure is logged and becomes null, which onPostExecute treats as
					// nothing to show.
					Log.e(TAG, "could not load " + request.uri, e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A failed load caches nothing and leaves the view as it is.
				if (bitmap == null) {
					return;
				}
				// The bitmap is cached before the checks, so a later request for the same key hits
				// even when this view moved on.
				cache.put(key, bitmap);
				// Both checks compare identity: a newer request for the view, or any other
				// drawable set meanwhile, keeps this bitmap off the view.
				if (latest.get(request.target) != request || shown(request.target) != shown) {
					return;
				}
				if (request.target instanceof ImageView) {
					((ImageView) request.target).setImageBitmap(bitmap);
				} else {
					request.target.setBackground(new BitmapDrawable(request.target.getResources(), bitmap));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// On a miss the caller gets null, and the image arrives later through the view.
		return null;
	}

	/**
	 * What the view shows now: an image view's drawable, another view's background.
	 */
	private static Object shown(View view) {
		// Image views are checked by drawable and other views by background, matching how
		// onPostExecute applies the image.
		return view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
	}

}
