/*
 * Checks a remote JSON descriptor for a newer build and, if there is one, downloads the APK to
 * external storage and opens the package installer on it. Calling execute() runs doInBackground,
 * which calls isNewBuild, then DownloadBuild, then fires an ACTION_VIEW intent, and stops quietly
 * at the first step that returns false. All three steps share the context and the downloadFile
 * path set in the constructor. The pre- and post-execute hooks add no behaviour.
 */
package com.h8.H8Lotto.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class CheckVersionHelper extends AsyncTask<Void, Void, Void>{
	
	private Context mContext = null;
	
	/**
	 * Absolute APK path fixed at construction; DownloadBuild writes to it and doInBackground hands
	 * the same path to the installer, so both always agree.
	 */
	private String downloadFile = null;
	
	/**
	 * Chunk size for every network read, and the initial capacity of the JSON accumulation buffer.
	 */
	private static final int BufferSize = 1024;
	
	private static final String TAG = "CheckVersionHelper";
	
	/**
	 * constructor
	 * @param context Context
	 */
	public CheckVersionHelper(Context context) {
		
		this.mContext = context;
		
		downloadFile = Environment.getExternalStorageDirectory().toString()
				+ "/H8Lotto.apk";
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		// The installer starts only when the server version is strictly newer and the download is
		// judged complete; otherwise the task ends with no visible effect.
		if(isNewBuild()) {
			
			if(DownloadBuild()) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(downloadFile)),
						"application/vnd.android.package-archive");
				// NEW_TASK is required because mContext may not be an Activity, and starting an
				// activity from a non-Activity context needs this flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);				
			}
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void parm) {
	}
	
	/**
	 * get build version.
	 * @return int
	 */
	private int getCurrentVersion() {
		// Fallback used if the package lookup throws; isNewBuild then reports an update only for a
		// server version above 9999.
		int result = 9999;
		try {
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			result = pinfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * download build
	 * @return boolean
	 */
	private boolean DownloadBuild() {
		boolean result = false;
		try {
			URL url = new URL(
					"https://updates.example/web/app/android/H8Lotto.apk");
			// Open a connection to that URL.
			URLConnection ucon = url.openConnection();
			HttpURLConnection httpConn = (HttpURLConnection) ucon;
			httpConn.setAllowUserInteraction(false);

			// Read timeout 10 s and connect timeout 15 s; a timeout throws into the catch below,
			// which yields false.
			httpConn.setReadTimeout(10000);
			httpConn.setConnectTimeout(15000);
			
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			
			// lenghtOfFile is used for calculating download progress; it is -1 when the server sends
			// no length, and then a read that reaches the end counts as complete
			int lenghtOfFile = ucon.getContentLength();
			
			InputStream input = httpConn.getInputStream();
			
			BufferedInputStream bis = new BufferedInputStream(input);
			byte[] buffer = new byte[BufferSize];
			int count;
			long total = 0;

			File file = new File(downloadFile);
			
			// to make sure old files is deleted
			file.delete();
			
			Log.e(TAG, "output file: " + downloadFile);
			Log.e(TAG, "output file size: " + lenghtOfFile);

			// Output stream
			OutputStream output = new FileOutputStream(downloadFile);

			// Copies in chunks of up to BufferSize bytes; total accumulates the bytes written so
			// completeness can be checked afterwards.
			while ((count = bis.read(buffer)) != -1) {
				total += count;

				Log.v(TAG, "downloaded bytes: " + total + "/" + lenghtOfFile);

				output.write(buffer, 0, count);
			}
			
			output.flush();
			output.close();
			bis.close();
			input.close();
			httpConn.disconnect();
			
			// Example: 2048 bytes received with a reported length of 2048 gives true; 1500 of 2048
			// gives false, so no install is attempted.
			if( lenghtOfFile < 0 || total == lenghtOfFile ) {
				result = true;
			}
		} catch (Exception e) {
			// Any failure to connect, read or write reports the download as unsuccessful.
			Log.e(TAG, e.toString());
			result = false;			
		}
		
		return result;
	}

	/**
	 * check is new build.
	 * @return boolean
	 */
	private boolean isNewBuild() {
		boolean result = false;
		
		try {
			URL url = new URL(
					"https://updates.example/web/app/android/H8Lotto.json");
			URLConnection ucon = url.openConnection();
			HttpURLConnection httpConn = (HttpURLConnection) ucon;
			httpConn.setAllowUserInteraction(false);

			// Both timeouts are 1,200,000 ms, far longer than those used for the APK download.
			int readTimout = 1200 * 1000;
			int connTimout = 1200 * 1000;

			httpConn.setReadTimeout(readTimout);
			httpConn.setConnectTimeout(connTimout);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			
			InputStream input = httpConn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(input);
			ByteArrayBuffer baf = new ByteArrayBuffer(BufferSize);

			byte[] buffer = new byte[BufferSize];
			int count = 0;

			// The whole body is buffered before parsing, because JSONObject needs the complete
			// text.
			while ((count = bis.read(buffer)) != -1) {
				baf.append(buffer, 0, count);
			}
			
			// Decoded with the platform default charset.
			String queryResult = new String(baf.toByteArray());
			
			// The body must be a JSON object with an integer deployVersion and a numeric
			// deployDate; a missing key or bad JSON throws and the result stays false.
			JSONObject obj = new JSONObject(queryResult);
			
			int version = obj.getInt("deployVersion");
			// deployDate is only logged and plays no part in the decision.
			Double date = obj.getDouble("deployDate");
			
			Log.d(TAG, "Server build version: " + version);
			Log.d(TAG, "Server build date: " + date);

			bis.close();
			input.close();
			httpConn.disconnect();
			
			// Strictly greater: server 12 against installed 11 means update, while equal versions
			// mean none.
			if(version > getCurrentVersion()) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
		return result;
	}
	
}
