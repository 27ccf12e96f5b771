/*
 * Tests lesson playback on page 2 and the screens around it. These cover captions from lrc and
 * srt, speed steps, sentence loops and stepping, full-screen video with its tips and two stretch
 * styles, and pages 5 to 7 from the corner button. Part loops and counted loops, and the automatic
 * mode that ends the lesson and closes the app, are also checked, along with the scan list's
 * folder and caption labels and the picture area. Each test builds its files with media and write,
 * then reaches them through scan and open.
 */
package com.telmerix.fudu10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends LessonTestBase {
	@Test
	public void mp3WithLrcShowsCaptionsLoopsAndSteps() throws Exception {
		media("talk.mp3", 20000);
		// A UTF-8 byte order mark and a [ti:] header line come before the timed lines.
		write(new File(dir, "talk.lrc"), "\uFEFF[ti:Talk]\n[00:00.50]Hello there\n[00:05.20]How are you\n[00:10.00]Fine thanks\n", "UTF-8");
		open("talk.mp3");
		assertEquals(2, a.mAudioPad.curPage);
		assertTrue(a.mp.isPlaying());
		// One step raises the speed from 1000 to 1100, shown as 1.1.
		a.mAudioPad.addSpeed();
		assertEquals(1100, a.mAudioPad.mSpeed);
		assertEquals("速度:1.1", a.mAudioPad.mSeekBar.mTitle);
		idle(6000);
		assertEquals("How are you", a.mAudioPad.mText0);
		// The time box shows the current sentence's position among three.
		assertEquals("2/3", ((android.widget.TextView) ((android.widget.FrameLayout) a.findViewById(R.id.timeBox)).getChildAt(0)).getText().toString());

		// tap on the right half: loop this sentence
		a.mAudioPad.onClickScreen(a.screenWidth - 1, 10);
		// A tap on the right edge locks the loop to the current sentence, from 5200 up to the next
		// start at 10000.
		assertTrue(a.isLoop);
		assertEquals(5200, a.mSegBegin);
		assertEquals(10000, a.mSegEnd);
		// Without the loop, 9000 ms more would run well past 10000.
		idle(9000);
		int t = a.getCurPos_All();
		assertTrue("still in the sentence: " + t, t >= 5200 && t < 10000);

		// The next sentence is the last one, so it ends at the media's 20000 ms.
		a.OnNextLockSeg();
		assertEquals(10000, a.mSegBegin);
		assertEquals(20000, a.mSegEnd);
		assertEquals("Fine thanks", a.mAudioPad.mText0);
		a.OnPreLockSeg();
		// Two steps back from 10000 go through 5200 to 500.
		a.OnPreLockSeg();
		assertEquals(500, a.mSegBegin);
		assertEquals("Hello there", a.mAudioPad.mText0);

		// Back leaves the lesson for the main screen
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back frees the pad and the player and returns to function 0.
		assertNull(a.mAudioPad);
		assertNull(a.mp);
		assertEquals(0, a.curFuntion);
	}

	@Test
	public void mp4WithSrtKeepsSpeedAndGoesFullScreen() throws Exception {
		media("clip.mp4", 30000);
		// Every new shadow player reports a 640x360 video.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 640);
			ReflectionHelpers.setField(shadow, "videoHeight", 360);
		});
		write(new File(dir, "clip.srt"), "1\n00:00:01,000 --> 00:00:04,000\nFirst line\n\n2\n00:00:06,000 --> 00:00:09,000\nSecond line\n", "UTF-8");
		open("clip.mp4");
		// The mp4 is opened with format 1.
		assertEquals(1, a.fileFormat);
		idle(7000);
		// At 7 s the second srt entry, from 6 s to 9 s, is current.
		assertEquals("Second line", a.mAudioPad.mText0);
		a.mAudioPad.addSpeed();
		// For this video a speed step leaves the speed at 1000.
		assertEquals(1000, a.mAudioPad.mSpeed);

		// the top bar's right button: full screen with the tips
		LinearLayout top = (LinearLayout) a.findViewById(R.id.topbtnsbox);
		top.getChildAt(2).performClick();
		// Full screen is function -205, and it shows the tips dialog.
		assertEquals(-205, a.curFuntion);
		myTipsdlg tips = (myTipsdlg) ((fullScreenPad) a.mMainBox.getChildAt(0)).mTips;
		assertNotNull(tips);
		idle(100);
		View video = ((fullScreenPad) a.mMainBox.getChildAt(0)).mVideoBox;
		View screen = a.mMainBox.getChildAt(0);
		assertEquals(screen.getWidth(), video.getWidth());// 拉伸充满
		assertEquals(screen.getHeight(), video.getHeight());
		// Ticking this box keeps the tips from showing again, which the second opening checks.
		tips.findViewById(R.id.isShowAgain).performClick();
		touch(((LinearLayout) tips.findViewById(R.id.showCloseBtn)).getChildAt(0), 1, 1, 1, 1);
		assertNull(((fullScreenPad) a.mMainBox.getChildAt(0)).mTips);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back from full screen returns to page 2.
		assertEquals(2, a.curFuntion);
		assertEquals(2, a.mAudioPad.curPage);
		// 保持比例, the video's 16:9 inside the screen; tips not shown again
		a.OnBtnReturnMain_OnKey();
		// Style 1 keeps the video's aspect ratio.
		a.setup_setVideoStyle(1);
		open("clip.mp4");
		a.full_ShowFullScreen();
		idle(100);
		assertNull(((fullScreenPad) a.mMainBox.getChildAt(0)).mTips);
		video = ((fullScreenPad) a.mMainBox.getChildAt(0)).mVideoBox;
		screen = a.mMainBox.getChildAt(0);
		assertEquals(screen.getWidth(), video.getWidth());
		// With the width filled, the height is width*360/640, and the video is centred vertically;
		// both checks allow 1 px.
		assertEquals(screen.getWidth() * 360 / 640, video.getHeight(), 1);
		assertEquals((screen.getHeight() - video.getHeight()) / 2, video.getTop(), 1);
	}

	@Test
	public void pages5To7OpenFromTheCornerButtons() throws Exception {
		media("talk.mp3", 20000);
		write(new File(dir, "talk.lrc"), "[00:00.50]Hello there\n[00:05.20]How are you\n[00:10.00]Fine thanks\n", "UTF-8");
		open("talk.mp3");
		View help;
		String[] pages = {"精听", "泛听", "自动"};
		int[] expected = {5, 6, 7};
		for (int p = 0; p < 3; p++) {
			// Each round starts again from page 2.
			a.mAudioPad.showPage02(false);
			help = ((LinearLayout) a.findViewById(R.id.bottombox02)).getChildAt(0);
			Thread.sleep(450); // taps 400 ms apart are a double tap
			touch(help, 2, 2, 2, 2);
			clickText((TableLayout) a.findViewById(R.id.tingBtnBox), (TableLayout) a.findViewById(R.id.shuoBtnBox), pages[p]);
			assertEquals(expected[p], a.mAudioPad.curPage);
			// Pages 5 to 7 all run as function -203.
			assertEquals(-203, a.curFuntion);
		}
		// page 7 loops each sentence three times, then goes on
		assertTrue(a.isLoop);
		int begin = a.mSegBegin;
		// Three plays of the sentence plus 1000 ms must have moved the loop to a later sentence.
		idle(3 * (a.mSegEnd - a.mSegBegin) + 1000);
		assertTrue(a.mSegBegin > begin);
		// Back returns to page 2
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, a.mAudioPad.curPage);
	}

	@Test
	public void partLoopKeepsItsBoundsAndAutoLoopEndsTheLesson() throws Exception {
		media("talk.mp3", 20000);
		write(new File(dir, "talk.lrc"), "[00:00.50]Hello there\n[00:05.20]How are you\n[00:10.00]Fine thanks\n", "GBK");
		open("talk.mp3");
		idle(6000);
		// Locks the sentence from 5200 to 10000, then loops only 6000 to 7000 inside it.
		a.mAudioPad.onClickScreen(a.screenWidth - 1, 10);
		a.setSeg2Loop_shuban(true, 6000, 7000);
		idle(2500);
		int t = a.getCurPos_All();
		// The check allows 100 ms past the part's end.
		assertTrue("inside the part loop: " + t, t >= 6000 && t <= 7100);
		// counted part loop: after three rounds the whole sentence goes on
		a.full_HandLoop(false);
		// Three rounds of the 1000 ms part take 3000 ms; 3500 ms leaves a margin, and then the
		// whole sentence from 5200 plays again.
		a.Loop3Times();
		idle(3500);
		assertFalse(a.isSeg2Loop);
		assertEquals(5200, a.mSegBegin);
		// last sentence, automatic: the lesson ends and 结束后退出 closes the app
		a.OnNextLockSeg();
		// The last sentence runs from 10000 to 20000, so three rounds take 30000 ms; with
		// exit-at-end set, the player stops and the activity finishes.
		a.mAudioPad.isEnd_Exit = true;
		idle(3 * 10000 + 1000);
		assertFalse(a.mp.isPlaying());
		assertTrue(a.isFinishing());
	}

	@Test
	public void scanListsFoldersWithCountsAndFilesWithCaptionLabels() throws Exception {
		media("talk.mp3", 20000);
		write(new File(dir, "talk.lrc"), "[00:00.50]Hello there\n", "GBK");
		media("plain.mp3", 20000);
		scan();
		String rows = "";
		for (int i = 0; i < list().getAdapter().getCount(); i++)
			rows += list().getAdapter().getItem(i).toString();
		// The folder row shows its file count, and each file is labelled with or without a
		// caption.
		assertTrue(rows, rows.contains("itemText=2文件"));
		assertTrue(rows, rows.contains("itemText=有lrc字幕文件"));
		assertTrue(rows, rows.contains("itemText=无字幕文件"));
		// Three rows: the folder and its two files.
		assertEquals(3, list().getAdapter().getCount());
		// the folder shows its two files; the sub-title's return goes back to the whole list
		list().performItemClick(null, 0, 0);
		assertEquals(2, list().getAdapter().getCount());
		touch(a.findViewById(R.id.returnbtn), 1, 1, 1, 1);
		assertEquals(3, list().getAdapter().getCount());
		// From the whole list, the return button goes back to the main screen.
		touch(a.findViewById(R.id.returnbtn), 1, 1, 1, 1);
		assertEquals(0, a.curFuntion);
	}

	@Test
	public void captionBesideAThreeLetterExtensionIsFound() throws Exception {
		media("unit.3e", 20000);
		write(new File(dir, "unit.lrc"), "[00:01.00]Unit one\n", "GBK");
		scan();
		boolean labelled = false;
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			String row = list().getAdapter().getItem(i).toString();
			// The caption with the same base name must label the "unit.3e" row.
			labelled |= row.contains("itemTitle=unit.3e") && row.contains("itemText=有lrc字幕文件");
		}
		assertTrue(labelled);
		click(list(), "unit.3e");
		assertEquals("Unit one", a.mLrc.getLrcText0(1));
	}

	// taps on page 2's second caption line: one picture, or one video surface, however many taps
	@Test
	public void tapsOnTheSecondCaptionShowOnePictureOrVideo() throws Exception {
		media("talk.mp3", 20000);
		media("clip.mp4", 30000);
		for (String name : new String[] {"talk.mp3", "clip.mp4"}) {
			open(name);
			// The second child of lessonBox02 is the second caption line.
			View second = ((LinearLayout) a.findViewById(R.id.lessonBox02)).getChildAt(1);
			touch(second, 5, 5, 5, 5);
			touch(second, 5, 5, 5, 5);
			// Two taps still leave a single child in the picture box, for both the mp3 and the
			// mp4.
			assertEquals(name, 1, ((LinearLayout) a.findViewById(R.id.picBox02)).getChildCount());
			a.OnBtnReturnMain_OnKey();
		}
	}
}
