// Stand-in for afinal's FinalBitmap: a small working image loader. On a pool of threadSize
// threads it looks for the disk copy <diskCachePath><FileNameGenerator.generator(uri)>.0, else
// downloads the URI (HttpURLConnection) and saves it there, decodes it with BitmapFactory
// (sampled down to the requested size), keeps an LRU memory cache of memoryCacheSize bytes and
// hands the bitmap to the configured Displayer on the UI thread (setImageBitmap without one).
// diskCacheSize is accepted but the disk copy is not trimmed.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.core.FileNameGenerator;
import net.tsz.afinal.bitmap.display.Displayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private final String diskCachePath;
	private final LruCache<String, Bitmap> memoryCache;
	private final ExecutorService executor;
	private final Handler handler = new Handler(Looper.getMainLooper());
	// the URI each view was last asked to show, so a late result does not overwrite a newer one
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
	private volatile Displayer displayer;

	private FinalBitmap(String diskCachePath, int memoryCacheSize, int threadSize) {
		this.diskCachePath = diskCachePath;
		this.memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		this.executor = Executors.newFixedThreadPool(threadSize);
	}

	public static FinalBitmap create(Context context, String diskCachePath, int memoryCacheSize,
			int diskCacheSize, int threadSize) {
		return new FinalBitmap(diskCachePath, memoryCacheSize, threadSize);
	}

	public FinalBitmap configDisplayer(Displayer displayer) {
		this.displayer = displayer;
		return this;
	}

	public void display(ImageView imageView, String uri, int w, int h, Bitmap loading,
			Bitmap fail) {
		doDisplay(imageView, uri, w, h, loading, fail);
	}

	public void display(ImageView imageView, String uri, Bitmap loading) {
		doDisplay(imageView, uri, 0, 0, loading, loading);
	}

	public void display(ImageView imageView, String uri, int w, int h) {
		doDisplay(imageView, uri, w, h, null, null);
	}

	private void doDisplay(final ImageView imageView, final String uri, final int w,
			final int h, Bitmap loading, final Bitmap fail) {
		if (imageView == null || uri == null || uri.length() == 0) {
			return;
		}
		final Displayer current = displayer;
		synchronized (pending) {
			pending.put(imageView, uri);
		}
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			deliver(imageView, uri, cached, null, current);
			return;
		}
		if (loading != null) {
			imageView.setImageBitmap(loading);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = load(uri, w, h);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					memoryCache.put(uri, bitmap);
				}
				deliver(imageView, uri, bitmap, fail, current);
			}
		});
	}

	// Runs the displayer on the UI thread, unless the view has been given another URI since.
	private void deliver(final ImageView imageView, final String uri, final Bitmap bitmap,
			final Bitmap fail, final Displayer current) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				synchronized (pending) {
					if (!uri.equals(pending.get(imageView))) {
						return;
					}
					pending.remove(imageView);
				}
				if (bitmap != null) {
					if (current != null) {
						current.loadCompletedisplay(imageView, bitmap, displayConfig);
					} else {
						imageView.setImageBitmap(bitmap);
					}
				} else if (current != null) {
					current.loadFailDisplay(imageView, fail);
				} else if (fail != null) {
					imageView.setImageBitmap(fail);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			handler.post(show);
		}
	}

	private Bitmap load(String uri, int w, int h) throws Exception {
		File file = new File(diskCachePath + FileNameGenerator.generator(uri) + ".0");
		if (!file.exists()) {
			download(uri, file);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (w > 0 && h > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	// Downloads into a temporary file first, so a broken download never looks like a cache hit.
	private static void download(String uri, File file) throws Exception {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		File tmp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() >= 400) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + uri);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		if (!tmp.renameTo(file)) {
			tmp.delete();
		}
	}
}
