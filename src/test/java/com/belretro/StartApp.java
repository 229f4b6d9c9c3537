package com.belretro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and sends one page call, as cordova.exec does:
 * mvn -q test -Dtest=StartApp -Dservice=CallActivityPlugin -Daction=call -Dargs='["10086"]'
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Page page = new Page();
		// service and action have no default, and args defaults to an empty array.
		System.out.println("reply: " + page.exec(System.getProperty("service"), System.getProperty("action"),
				System.getProperty("args", "[]")));
		Thread.sleep(1000); // updateapk downloads off the main thread
		// Lists every intent the call started, such as the dial or the installer intent.
		for (Intent i; (i = shadowOf(page.activity).getNextStartedActivity()) != null; ) {
			System.out.println("started: " + i.getAction() + " " + i.getData() + " " + i.getType() + " " + i.getComponent());
		}
	}
}
