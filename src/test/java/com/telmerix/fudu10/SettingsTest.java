/*
 * Drives the settings dialog, the volume track, a wallpaper pack and file deletion through the
 * app's UI under Robolectric, and checks that each change survives a relaunch or shows in the next
 * lesson. settings() and listed() build on list() and click() from LessonTestBase. settings()
 * needs the main list on screen so its 设置 entry can be clicked. Tests that relaunch through
 * StartApp.launch() assign the new activity back to the shared field, so helper calls made
 * afterwards act on the new instance.
 */
package com.telmerix.fudu10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends LessonTestBase {
	/**
	 * Clicks 设置 in the main list and casts the main box's first child to setupdlg; the cast throws
	 * if that child is another view.
	 */
	setupdlg settings() {
		click(list(), "设置");
		return (setupdlg) a.mMainBox.getChildAt(0);
	}

	/**
	 * Matches an adapter item whose toString() contains itemTitle= followed by the name, so part
	 * of a title also matches: "deep" would match an item titled deep.mp3.
	 */
	boolean listed(String name) {
		ListView l = list();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (l.getAdapter().getItem(i).toString().contains("itemTitle=" + name)) return true;
		return false;
	}

	@Test
	public void settingsAreKeptAndTheFoldDepthChangesTheScan() throws Exception {
		// The file sits three folders below the scanned root, so with the stored fold depth the
		// first scan does not reach it, as the assertFalse shows.
		File deep = new File(dir, "a/b/c");
		deep.mkdirs();
		// media() is called after dir changes, so deep.mp3 is written into the deep folder.
		dir = deep;
		media("deep.mp3", 5000);
		scan();
		assertFalse(listed("deep.mp3"));
		// Returns to the main menu so that settings() can find its list.
		a.main_showMenu();

		setupdlg s = settings();
		// Picks the second option in each of three groups; the assertion below shows the first
		// options become unchecked, so each group works as a pair.
		s.check3_2.performClick();
		s.check4_2.performClick();
		s.check5_2.performClick();
		assertFalse(s.check3_1.isChecked() || s.check4_1.isChecked() || s.check5_1.isChecked());
		// Leaving through the return button must bring curFuntion back to 0.
		touch(s.findViewById(R.id.returnbtn), 1, 1, 1, 1);
		assertEquals(0, a.curFuntion);

		// A fresh launch reads back what was stored: the three choices appear as mVideoStyle 1,
		// mFoldStage 4 and teacherid 1, and the dialog reopens with the same boxes checked.
		a = (bobo16Activity) StartApp.launch();
		assertEquals(1, a.mVideoStyle);
		assertEquals(4, a.mFoldStage);
		assertEquals(1, a.teacherid);
		s = settings();
		assertTrue(s.check3_2.isChecked() && s.check4_2.isChecked() && s.check5_2.isChecked());
		a.main_showMenu();
		// With the deeper fold stage the rescan lists deep.mp3, and opening it passes the video
		// style on to mAudioPad.
		scan();
		assertTrue(listed("deep.mp3"));
		click(list(), "deep.mp3");
		assertEquals(1, a.mAudioPad.mVideoStyle);
	}

	@Test
	public void volumeIsKeptAndApplied() throws Exception {
		media("talk.mp3", 5000);
		settings();
		VoiceView voice = (VoiceView) a.mMainBox.getChildAt(2);
		// At density 1 the track runs from 45 px to screenWidth - 30, a length of screenWidth -
		// 75; x lies a quarter of that length short of the end. The test only needs the resulting
		// mVoice to fall strictly between 5 and 100.
		float x = a.screenWidth - 20 - 10 - (a.screenWidth - 75) / 4f;
		// A lone ACTION_UP is enough to change mVoice, as the assertion that follows shows.
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		int v = a.mVoice;
		assertTrue("value " + v, v > 5 && v < 100);
		a = (bobo16Activity) StartApp.launch();
		assertEquals(v, a.mVoice);
		open("talk.mp3");
		// The stored level v is applied as v / 100, so 75 gives a left volume of 0.75, and at or
		// below 100 no gain object is made.
		assertEquals(v / 100f, shadowOf(a.mp).getLeftVolume(), 0.001);
		assertNull("no gain", a.mLoud);
		// louder than recorded: 400 is about 12 dB on the player's session
		a.getSharedPreferences("user0_info", 0).edit().putInt("voice", 400).commit();
		// With 400 stored, the player's volume is capped at 1 and the rest goes to mLoud:
		// 20·log10(400 / 100) = 12.04 dB, which is 1204 in hundredths, allowed to differ by 1,
		// with the effect enabled.
		a = (bobo16Activity) StartApp.launch();
		open("talk.mp3");
		assertEquals(1f, shadowOf(a.mp).getLeftVolume(), 0.001);
		assertEquals(1204, a.mLoud.getTargetGain(), 1);
		assertTrue(a.mLoud.getEnabled());
	}

	// at density 2 the track starts at 90 px: its middle is still 100
	@Test
	@Config(qualifiers = "xhdpi")
	public void volumeTrackFollowsTheScreenDensity() throws Exception {
		settings();
		VoiceView voice = (VoiceView) a.mMainBox.getChildAt(2);
		// Rounds 45 dp to pixels with + 0.5f; at density 2 this gives 90.
		int start = (int) (45 * a.getResources().getDisplayMetrics().density + 0.5f);
		// Halfway between the start and the track's end at screenWidth - 30.
		float middle = start + (a.screenWidth - 20 - 10 - start) / 2f;
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, middle, 5, 0));
		assertEquals(100, a.mVoice);
	}

	@Test
	public void wallpaperPackShowsBehindTheNextLesson() throws Exception {
		// Seed 1 gives the same bytes on every run, and random bytes barely compress, so this
		// entry keeps the pack near 120000 bytes.
		byte[] pad = new byte[120000];
		new Random(1).nextBytes(pad);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "pics.3ep")))) {
			zip.putNextEntry(new ZipEntry("wall/sky.jpg"));
			// A 200 by 300 bitmap is written as JPEG at quality 80 straight into the open entry;
			// its width of 200 is what the last assertion checks.
			Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, zip);
			zip.putNextEntry(new ZipEntry("wall/notes.bin"));
			zip.write(pad);
		}
		media("talk.mp3", 5000);
		scan();
		// The pack is opened first and the lesson second; the picture must then be the background
		// of bkbox.
		click(list(), "pics.3ep");
		click(list(), "talk.mp3");
		BitmapDrawable bk = (BitmapDrawable) a.findViewById(R.id.bkbox).getBackground();
		assertEquals(200, bk.getBitmap().getWidth());
	}

	@Test
	public void deletingAsksFirstAndRemovesCaptions() throws Exception {
		// The caption file shares the base name old, and deletion is expected to remove it
		// together with the mp3.
		File f = media("old.mp3", 5000);
		File lrc = new File(dir, "old.lrc");
		write(lrc, "[00:01.00]Old\n", "GBK");
		scan();
		ListView l = list();
		// Long-clicking the row of old.mp3 puts a panel in the main box whose showrecord button
		// asks before deleting.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (l.getAdapter().getItem(i).toString().contains("itemTitle=old.mp3"))
				l.getOnItemLongClickListener().onItemLongClick(l, null, i, i);
		a.mMainBox.getChildAt(0).findViewById(R.id.showrecord).performClick();
		// The negative button cancels, so after idling both files must still exist.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		assertTrue(f.exists() && lrc.exists());

		a.mMainBox.getChildAt(0).findViewById(R.id.showrecord).performClick();
		// Confirming removes both files and the list entry.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertFalse(f.exists() || lrc.exists());
		assertFalse(listed("old.mp3"));
	}
}
