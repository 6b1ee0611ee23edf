/*
 * Stand-in for the microblog service's posting client: it refuses an empty token or a missing
 * picture file by throwing, and otherwise only records the post in the log; nothing is sent.
 */
package com.weibo.execution;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class StatusesExec {

	private static final String TAG = StatusesExec.class.getSimpleName();

	public void addSinaWeibo(String token, String content) throws IOException {
		checkToken(token);
		Log.i(TAG, "post: " + content);
	}

	public void addPictureSinaWeibo(String token, String content, String picPath) throws IOException {
		checkToken(token);
		if (picPath == null || !new File(picPath).isFile()) {
			throw new IOException("no picture file: " + picPath);
		}
		Log.i(TAG, "post: " + content + " picture: " + picPath);
	}

	private void checkToken(String token) throws IOException {
		if (token == null || token.length() == 0) {
			throw new IOException("not logged in to the microblog");
		}
	}
}
