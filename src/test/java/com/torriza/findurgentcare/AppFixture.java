/*
 * Base class for the Robolectric tests. Before each test it deletes the files in the app's
 * databases folder, so every test starts without a database from an earlier run, and it starts
 * DirectoryService; after each test it stops the service. launch resolves the launcher activity
 * from the manifest, drives it through setup, waits for its background thread and then drains the
 * main looper so the UI updates it posted are applied.
 */
package com.torriza.findurgentcare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import webservice.DirectoryService;

/**
 * What the start and the tests share: the app installed as a device would (its data folder, no
 * database of an earlier run) and the directory web service stand-in on loopback.
 */
public abstract class AppFixture {

	static final String PACKAGE = "com.torriza.findurgentcare";

	DirectoryService service;

	@Before
	public void install() throws Exception {
		File databases = new File("/data/data/" + PACKAGE + "/databases");
		File[] files = databases.listFiles();
		// listFiles returns null when the folder does not exist yet, as on the first run.
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		// Creates the app's data folder so the database can be created inside it.
		databases.getParentFile().mkdirs();
		service = DirectoryService.start();
	}

	@After
	public void stopService() {
		service.stop();
	}

	/**
	 * Starts the launcher activity that the manifest declares, as the home screen does, and waits
	 * until its categories are fetched and shown.
	 */
	static category launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PACKAGE);
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// The cast requires the manifest's launcher to be category; otherwise launch throws
		// ClassCastException.
		category screen = (category) Robolectric.buildActivity(launcher, intent).setup().get();
		// Joining first and only then idling runs the results that the thread posted to the main
		// looper.
		screen.thread.join();
		idle();
		return screen;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
