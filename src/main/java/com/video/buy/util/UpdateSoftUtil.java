/*
 * Downloads an app package from a given URL through the system DownloadManager and records the
 * download id so later code can look it up.
 */
package com.video.buy.util;

import abs.data.Splite;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

public class UpdateSoftUtil {
	public Context context;

	public String url;

	public UpdateSoftUtil(Context context, String downloadUrl) {
		this.context = context;
		this.url = downloadUrl;
	}

	// 下载App
	public void downLoadApk() {
		try {
			DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			request.setVisibleInDownloadsUi(true);
			// Saved as meal.apk at the root of the app's external files dir. Any failure is
			// swallowed, leaving no id stored.
			request.setDestinationInExternalFilesDir(context, null, "meal.apk");
			long downloadId = manager.enqueue(request);
			Splite.put("key:download:id", downloadId + "");
		} catch (Exception ex) {
		}
	}

}
