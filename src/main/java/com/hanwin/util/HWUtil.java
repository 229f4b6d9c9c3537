/*
 * Supports app updates. It reads the installed version name, compares dotted version strings part
 * by part as numbers, and fetches an apk on a background thread before handing the saved file to
 * the package installer.
 */
package com.hanwin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class HWUtil {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// When the package lookup fails, callers get an empty name instead of an exception.
			return "";
		}
	}

	/** Above 0 when v1 is newer than v2, 0 when equal, below 0 when older. */
	public static int VersionCompare(String v1, String v2) {
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		// A missing part counts as 0, so "1.0" equals "1.0.0". Parts compare as integers, so
		// "1.10" beats "1.9" because 10 > 9. A non-numeric part makes parseInt throw
		// NumberFormatException.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				// Returns the difference of the first unequal parts; only its sign carries
				// meaning.
				return x - y;
			}
		}
		return 0;
	}

	/** Downloads the apk at url off the main thread, then opens the package installer on it. */
	public static void dowloadApp(final Activity activity, final String url, final String version) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The file is named after the version at the root of external storage, so a second
				// download of the same version overwrites it.
				File file = new File(Environment.getExternalStorageDirectory(), version + ".apk");
				try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buf = new byte[8192];
					// Copies until read returns -1 at the end of the stream.
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any download or write failure, the installer is never started.
					return;
				}
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// The installer intent is started from this background thread, not from the
				// activity's main thread.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(i);
			}
		}).start();
	}
}
