/*
 * Loads remote images into ImageViews: download tags the view with the url and queues work on a
 * three-thread pool, where loadBitmap returns the cached file or fetches it into the cache and
 * decodes it. Work for one url is serialised by a per-url lock, and the bitmap is posted to the
 * main thread and shown only if the view still carries that url.
 */
package com.weldalia.score.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.weldalia.score.common.PathCommonDefines;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载器：图片保存在 PHOTOCACHE_FOLDER 下(文件名为 url.hashCode() + ".png")，再次显示时从缓存读取
 */
public class ImageDownloader {

	private static final String TAG = ImageDownloader.class.getSimpleName();

	private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);

	/**
	 * Bound to the main looper, so posted work touches views on the UI thread whichever thread
	 * built the downloader.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/** 每个地址一把锁 */
	private ConcurrentHashMap<String, Object> mUrlLocks = new ConcurrentHashMap<String, Object>();

	/**
	 * 下载图片并显示
	 * @param url 图片地址，为空时不改变控件
	 * @param imageView 显示的控件
	 * @param defaultResId 下载完成前显示的图片，0为不显示
	 */
	public void download(final String url, final ImageView imageView, int defaultResId) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		if (defaultResId != 0) {
			imageView.setImageResource(defaultResId);
		}
		// 控件被列表复用时只显示最后请求的图片
		imageView.setTag(url);
		mExecutorService.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap;
				// 同一地址同时只下载一次：后来的请求等前一次下载完成后读取缓存
				mUrlLocks.putIfAbsent(url, new Object());
				// putIfAbsent then get gives every thread the same lock object for a url, because
				// entries are never removed.
				synchronized (mUrlLocks.get(url)) {
					bitmap = loadBitmap(url);
				}
				// On failure the view keeps its placeholder or previous image.
				if (bitmap == null) {
					return;
				}
				mHandler.post(new Runnable() {
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap loadBitmap(String url) {
		File file = new File(PathCommonDefines.PHOTOCACHE_FOLDER, url.hashCode() + ".png");
		// 先写入临时文件，下载完成后再改名，读取缓存的地方不会读到写了一半的文件
		File partFile = new File(file.getPath() + ".part");
		try {
			// An existing cache file is used as is, with no network request, for as long as it
			// exists.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				InputStream input = conn.getInputStream();
				OutputStream output = new FileOutputStream(partFile);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
				}
				output.close();
				input.close();
				partFile.renameTo(file);
			}
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			Logger.e(TAG, "download " + url + " failed", e);
			partFile.delete();
			return null;
		}
	}
}
