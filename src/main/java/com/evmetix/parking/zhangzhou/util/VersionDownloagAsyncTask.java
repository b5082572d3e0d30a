/*
 * Downloads a URL to a local file path on a background thread and, on success, hands the file to
 * AppUtil.installPackage. doInBackground runs download, which calls publishProgress with a
 * percentage for each chunk read. onProgressUpdate filters those calls on the UI thread to at most
 * one per second for the single OnProgressListener. onPostExecute and onCancelled then send a
 * final code: 100 for success, -1 after an IOException, -2 on cancellation.
 */
package com.evmetix.parking.zhangzhou.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载版本OAsyncTask
 *
 */
public class VersionDownloagAsyncTask extends AsyncTask<Void, Integer, Boolean> {


	private Context mcontext;

	/** 下载的URL */
	private String url;

	/** 下载的文件名 */
	private String file;
	private OnProgressListener onProgressUpdateListener;
	/**
	 * Time in ms of the last forwarded callback; 0 means none yet, so the first update always
	 * passes.
	 */
	private long lastUpdateTime;
	
	

	public VersionDownloagAsyncTask(Context context, String url, String file) {
		this.mcontext=context;
		this.url=url;
		this.file=file;
	}

	@Override
	protected void onPreExecute() {
	}
	
	private void download() throws IOException{
		
		URL downloadUrl = new URL(url);
		URLConnection con = downloadUrl.openConnection();
		// Connect and read each time out after 10 seconds; a timeout surfaces as an IOException
		// and ends in the -1 result.
		con.setConnectTimeout(10000);
		con.setReadTimeout(10000);

		InputStream in = con.getInputStream();
		int lenghtOfFile = con.getContentLength();
		File fileOut = new File(file);

		File parentFile = fileOut.getParentFile();
		// Missing parent directories are created first so FileOutputStream can open the path.
		if (parentFile != null && !parentFile.exists()) {
			parentFile.mkdirs();
		}
		if (!fileOut.exists())
			fileOut.createNewFile();

		FileOutputStream out = new FileOutputStream(fileOut);

		byte bytes[] = new byte[1024];
		long total = 0;

		// Checking isCancelled before each 1 KB read lets cancel() stop the loop between chunks;
		// the partial file is then flushed and closed as usual.
		while (!isCancelled()) {
			int c = in.read(bytes);
			if (c == -1)
				break;
			total += c;
			// The product is formed in long before the int cast, e.g. 512000 of 1024000 bytes
			// gives 51200000 / 1024000 = 50.
			publishProgress((int) (total * 100 / lenghtOfFile));
			out.write(bytes, 0, c);
		}

		out.flush();
		out.close();
		in.close();
	}
	

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (!isCancelled()) {
			// Updates arriving within a second of the last forwarded one are dropped, so the
			// listener can skip percentages.
			if (lastUpdateTime == 0
					|| System.currentTimeMillis() - lastUpdateTime >= 1000) {
				lastUpdateTime = System.currentTimeMillis();
				if (onProgressUpdateListener != null) {
					onProgressUpdateListener.onProgressUpdate(values);
				}
			}
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		try {
			// Any IOException from connecting, reading or writing prints its stack trace and turns
			// into false.
			download();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		if (result) {
			// Install is requested before the final 100 is sent, so the listener gets 100 only
			// after installPackage returns.
			AppUtil.installPackage(mcontext, file);
			if (onProgressUpdateListener != null) {
				onProgressUpdateListener.onProgressUpdate(100);
			}
		} else {
			// With no listener registered, a failure leaves only the printed stack trace.
			if (onProgressUpdateListener != null)
				if (isCancelled()) {
					onProgressUpdateListener.onProgressUpdate(-2);
				}

				else {
					onProgressUpdateListener.onProgressUpdate(-1);

				}

		}

	}

	/**
	 * Reports -2 to the listener when the task is cancelled.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (onProgressUpdateListener != null) {
			onProgressUpdateListener.onProgressUpdate(-2);
		}
	}

	public void setOnProgressUpdateListener(OnProgressListener onProgressUpdateListener) {
		this.onProgressUpdateListener = onProgressUpdateListener;
	}
	
	
	public  interface OnProgressListener{
		public void onProgressUpdate(Integer... progress);
	}

}
