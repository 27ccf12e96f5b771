/*
 * Shared setup and helpers for Robolectric tests that drive the app through its screens as a user
 * would. Each test gets a freshly launched activity and a "lessons" folder on external storage.
 * Tests write captions with write and sized, timed media with media, then reach a lesson through
 * open, which calls scan, which uses list and click. waitFor covers background work: it keeps
 * draining the main looper until a condition holds. idle instead moves the looper's clock forward,
 * so playback time passes without real waiting.
 */
package com.telmerix.fudu10;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lessons on the device and the helpers that open them as a user would. */
public abstract class LessonTestBase {
	/**
	 * Folder the lesson files go in; setUp sets it and creates it before each test.
	 */
	File dir;
	bobo16Activity a;

	static void write(File f, String text, String charset) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The charset is passed in so tests can check both GBK and UTF-8 caption files.
			out.write(text.getBytes(charset));
		}
	}

	// a media file the scan lists (100000 bytes or more) and the player knows
	File media(String name, int ms) throws Exception {
		File f = new File(dir, name);
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			// Sets the length to 120000 bytes, which is above the 100000-byte listing threshold;
			// the content does not matter here.
			r.setLength(120000);
		}
		// Registers the duration in ms under the file's path, so the shadow player can prepare the
		// file with that length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
		return f;
	}

	static void idle(int ms) {
		// Advances the main looper's clock by ms and runs every message that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	ListView list() {
		// The current list is the main box's last child.
		return (ListView) a.mMainBox.getChildAt(a.mMainBox.getChildCount() - 1);
	}

	void click(ListView list, String title) {
		// Matches on the adapter item's toString, so the first row whose title contains the given
		// text is clicked.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i).toString().contains("itemTitle=" + title)) {
				list.performItemClick(null, i, i);
				return;
			}
		// Fails the test when no row matches.
		throw new AssertionError("no row " + title);
	}

	// for work in the background (scans, downloads, the wave)
	static void waitFor(BooleanSupplier done) throws Exception {
		// Polls up to 500 times at 20 ms, about ten seconds in all. Each pass drains the main
		// looper so results posted from worker threads are applied.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails if the condition still does not hold after the last poll.
		assertTrue(done.getAsBoolean());
	}

	// 本地课程 from the main list: the scan runs in the background
	void scan() throws Exception {
		click(list(), "本地课程");
		// The activity reports 1 once the scanned list is showing.
		waitFor(() -> a.curFuntion == 1);
	}

	// then the file
	void open(String name) throws Exception {
		scan();
		click(list(), name);
		// A non-null audio pad shows that the lesson page opened.
		assertNotNull(a.mAudioPad);
	}

	static void touch(View v, float x1, float y1, float x2, float y2) {
		// A down and an up event, both with time 0. Identical points act as a tap; different
		// points act as a swipe.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	@Before
	public void setUp() throws Exception {
		dir = new File(Environment.getExternalStorageDirectory(), "lessons");
		dir.mkdirs();
		// The launched activity is cast to the app's main activity type.
		a = (bobo16Activity) StartApp.launch();
	}

	static void clickText(TableLayout t1, TableLayout t2, String text) {
		// Searches t1 and then t2, looking only at each row's first cell, and needs an exact text
		// match.
		for (TableLayout t : new TableLayout[] {t1, t2})
			for (int i = 0; i < t.getChildCount(); i++) {
				android.widget.TextView v = (android.widget.TextView) ((TableRow) t.getChildAt(i)).getChildAt(0);
				if (v.getText().toString().equals(text)) {
					v.performClick();
					return;
				}
			}
		throw new AssertionError("no button " + text);
	}
}
