/*
 * Shared helpers for the other tests plus a runnable start test. launch() is called by
 * SettingsTest, WaveTest and WordsTest to relaunch, and texts() is reused by bobo16ActivityTest to
 * check what is on screen.
 */
package com.telmerix.fudu10;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android would (the manifest's launcher intent), writes target/screen.png and
 * prints the texts on the screen. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Starts whichever activity the manifest marks as the launcher for the package, driven through
	 * setup() to the resumed state. getLaunchIntentForPackage returns null when there is none, and
	 * then getComponent() throws.
	 */
	static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.telmerix.fudu10");
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Walks the view tree depth first in child order and adds the trimmed text of each shown
	 * TextView with non-empty text, including buttons and other subclasses; out is filled and
	 * returned.
	 */
	static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString().trim());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	static void screenshot(Activity a, String file) throws Exception {
		View root = a.getWindow().getDecorView();
		// The bitmap takes the decor view's size, so the view must already be laid out; a zero
		// width or height makes createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void start() throws Exception {
		Activity a = launch();
		// FileOutputStream does not create folders, so target must already exist.
		screenshot(a, "target/screen.png");
		System.out.println("screen: target/screen.png");
		for (String s : texts(a.getWindow().getDecorView(), new ArrayList<String>()))
			System.out.println("  " + s);
	}
}
