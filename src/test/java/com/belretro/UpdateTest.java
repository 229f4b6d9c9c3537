/*
 * Tests the update plugin and HWUtil. versioncheck answers "yes,url,version" only for a version
 * newer than the installed one, VersionCompare orders numbered parts, and updateapk downloads from
 * a local HTTP server and starts the installer on the saved file.
 */
package com.belretro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.hanwin.util.HWUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Test
	public void versioncheckOffersOnlyANewerVersion() {
		Page page = new Page();
		// 9.9 counts as newer than the installed version name and 1.0 does not, so the second
		// check answers "no".
		assertEquals("S01 syes,http://h/a.apk,9.9",
				page.exec("UpdateApkActivityPlugin", "versioncheck", "[\"http://h/a.apk\",\"9.9\"]"));
		assertEquals("S01 sno", page.exec("UpdateApkActivityPlugin", "versioncheck", "[\"http://h/a.apk\",\"1.0\"]"));
	}

	@Test
	public void versionsCompareByNumberedParts() {
		assertTrue(HWUtil.VersionCompare("1.10", "1.9") > 0);
		assertTrue(HWUtil.VersionCompare("1.9", "1.10") < 0);
		assertEquals(0, HWUtil.VersionCompare("1.0", "1.0.0"));
	}

	@Test
	public void updateapkInstallsTheDownloadedFile() throws Exception {
		byte[] apk = "served apk bytes".getBytes("UTF-8");
		// Port 0 lets the system pick a free port, which is read back when the url is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/a.apk", x -> {
			x.sendResponseHeaders(200, apk.length);
			x.getResponseBody().write(apk);
			x.close();
		});
		server.start();
		try {
			Page page = new Page();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk";
			// The reply comes back with an empty payload before the download ends, because the
			// download runs on its own thread.
			assertEquals("S01 s", page.exec("UpdateApkActivityPlugin", "updateapk", "[\"" + url + "\",\"2.0\"]"));
			Intent install = null;
			// Polls up to 100 times, 50 ms apart (about 5 s), for the installer intent started by
			// the download thread.
			for (int i = 0; i < 100 && install == null; i++) {
				Thread.sleep(50);
				install = shadowOf(page.activity).getNextStartedActivity();
			}
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The saved file, found through the intent's data path, must hold exactly the bytes
			// the server sent.
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		} finally {
			// Stopping in finally releases the port even when an assertion fails.
			server.stop(0);
		}
	}
}
