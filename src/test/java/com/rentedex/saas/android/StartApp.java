package com.rentedex.saas.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertNotNull;

/**
 * The start command: mvn -q test -Dtest=StartApp [-Duser=NAME -Dpassword=PASSWORD]. Starts the
 * server stand-in and the app from its manifest, prints the texts the screen shows and writes
 * target/start-screen.png. With a user and password it logs in and shows the main screen;
 * without, the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String user = System.getProperty("user");
		String password = System.getProperty("password");
		Activity screen;
		if (user != null && !user.isEmpty() && password != null) {
			screen = AppStart.loginToMain(user, password);
		} else {
			screen = AppStart.follow(AppStart.launch());
		}
		assertNotNull("no screen opened", screen);
		System.out.println("== " + screen.getClass().getSimpleName());
		for (String text : AppStart.texts(screen)) {
			System.out.println(text);
		}
		File png = AppStart.screenshot(screen, new File("target/start-screen.png"));
		System.out.println("== screen written to " + png.getPath());
	}
}
