/*
 * Robolectric tests that drive MainActivity's Cordova bridge through Page. They check that both
 * plugins load, that call starts an ACTION_CALL intent to tel:number, and that a call with no
 * matching activity or an unknown update action is answered with a failure.
 */
package com.belretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.phonegaptoact.CallActivityPlugin;
import com.example.phonegaptoact.UpdateApkActivityPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@Test
	public void startReachesBothPlugins() {
		Page page = new Page();
		assertTrue(page.plugins().getPlugin("CallActivityPlugin") instanceof CallActivityPlugin);
		assertTrue(page.plugins().getPlugin("UpdateApkActivityPlugin") instanceof UpdateApkActivityPlugin);
	}

	@Test
	public void callDialsTheNumber() {
		Page page = new Page();
		// S marks a success reply, and the leading s marks a string payload, here "start".
		assertEquals("S11 sstart", page.exec("CallActivityPlugin", "call", "[\"10086\"]"));
		Intent dial = shadowOf(page.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
	}

	@Test
	public void callWithoutADialerIsAnError() {
		Page page = new Page();
		// With activity checking on, startActivity throws when nothing resolves the intent, so the
		// plugin replies with failure F.
		shadowOf(page.activity.getApplication()).checkActivities(true);
		assertTrue(page.exec("CallActivityPlugin", "call", "[\"10086\"]").startsWith("F09 s"));
	}

	@Test
	public void unknownUpdateActionIsAnError() {
		assertEquals("F09 s", new Page().exec("UpdateApkActivityPlugin", "nothing", "[]"));
	}
}
