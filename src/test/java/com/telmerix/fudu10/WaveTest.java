/*
 * Checks how waveform data reaches the views: from a .lrd file beside an mp3, from audio decoded
 * through Robolectric's MediaExtractor and MediaCodec shadows, and from break points set by hand
 * in adjustfuduview that become the lesson's sentences. hex() writes the <wave> line of a .lrd,
 * and noCaption() feeds a 30 s mp3 through the shadows and opens it. Tests wait for mWave to be
 * set before reading a view.
 */
package com.telmerix.fudu10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class WaveTest extends LessonTestBase {
	/**
	 * Writes two lowercase hex digits per char after the <wave> tag, so values must stay below 256
	 * to keep that width; here they are 0..70.
	 */
	static String hex(char[] data) {
		StringBuilder s = new StringBuilder("<wave>");
		for (char c : data) s.append(String.format("%02x", (int) c));
		return s.toString();
	}

	@Test
	public void lrdDataRowsShowOnPage5() throws Exception {
		media("talk.mp3", 20000);
		char[] block = new char[1200];
		// Values cycle through 0..70, so the value at any offset is easy to predict.
		for (int i = 0; i < 1200; i++) block[i] = (char) (i % 71);
		write(new File(dir, "talk.mp3.lrd"), "[00:00.50]Hello there\n[00:05.20]How are you\n" + hex(block) + "\n", "GBK");
		open("talk.mp3");
		idle(6000);
		// A tap at the right edge followed by the button row makes 精听 clickable.
		a.mAudioPad.onClickScreen(a.screenWidth - 1, 10);
		a.mAudioPad.showTingBtns();
		clickText((TableLayout) a.findViewById(R.id.tingBtnBox), (TableLayout) a.findViewById(R.id.shuoBtnBox), "精听");
		assertEquals(5, a.mAudioPad.curPage);
		waitFor(() -> a.mWave != null);
		// 5200..20000 ms: samples 208.. of block 0
		char[] shown = a.mAudioPad.mAbPad.waveheight;
		// At 25 ms a sample, 5200 ms is sample 208 and the file's end at 20000 ms is sample 800,
		// leaving 800 - 208 = 592 samples.
		assertEquals(592, shown.length);
		for (int i = 0; i < 592; i++) assertEquals(block[208 + i], shown[i]);
	}

	// an .mp3 without captions, decoded by the extractor and codec shadows (8000 Hz mono PCM)
	File noCaption() throws Exception {
		File f = media("free.mp3", 30000);
		// 30 s of 8000 Hz mono 16-bit audio is 240000 samples, or 480000 bytes.
		ByteBuffer pcm = ByteBuffer.allocate(30000 * 8 * 2).order(ByteOrder.LITTLE_ENDIAN);
		// Every 200 samples (25 ms) the level steps to i / 200 % 71, scaled so that 70 becomes
		// -32768; the 1200 steps are expected to come back as i % 71 in the waveform.
		for (int i = 0; i < 240000; i++) pcm.putShort((short) -Math.ceil(i / 200 % 71 * 32768 / 70.0));
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(f.getPath()), MediaFormat.createAudioFormat("audio/mpeg", 8000, 1), pcm.array());
		// The decoder copies each input buffer to its output unchanged, so the app sees exactly
		// the PCM above.
		ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(4000, 4000, (in, out) -> out.put(in)));
		open("free.mp3");
		return f;
	}

	void drag(adjustfuduview v, float x1, float y1, float x2, float y2) {
		// Only a down and an up are sent, with no ACTION_MOVE between them.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	@Test
	public void handSetPointsMakeTheLessonsSentences() throws Exception {
		File f = noCaption();
		((LinearLayout) a.findViewById(R.id.topbtnsbox)).getChildAt(2).performClick();
		// From the third button in topbtnsbox, the list in menuBox4 offers 断点, after which the
		// adjust pad's view is read.
		click((ListView) ((LinearLayout) a.findViewById(R.id.menuBox4)).getChildAt(0), "断点");
		waitFor(() -> a.mWave != null);
		adjustfuduview v = a.mAdjustPad.mFuduView;
		char[] wave = v.getWaveData(0).toCharArray();
		for (int i = 0; i < 1200; i++) assertEquals(i % 71, wave[i]);

		float w = a.screenWidth;
		// Vertical drags add points at 1/4, 1/3, 1/2 and 3/4 of the width; the horizontal drag
		// then starts just left of the 1/3 point and ends 50 px to the right of where it began.
		for (float x : new float[] {w / 4, w / 3, w / 2, w * 3 / 4}) drag(v, x, 10, x, 100);
		drag(v, w / 3 - 5, 50, w / 3 + 5 + 40, 50);
		wave = v.getWaveData(0).toCharArray();
		// Points show as 255. With 1200 samples across the width, 1/4, 1/2 and 3/4 land on 300,
		// 600 and 900, and the point at 1/3 (400) is gone after the horizontal drag.
		for (int i = 0; i < 1200; i++) assertEquals(i == 300 || i == 600 || i == 900, wave[i] == 255);
		assertTrue(a.isSeg2Loop);
		a.mAdjustPad.findViewById(R.id.IDone).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

		// After IDone the three points split 30 s into four sentences at 7500, 15000 and 22500 ms,
		// so from 7500 the next point is 15000, and the points are saved to a .lrd.
		assertEquals(2, a.curFuntion);
		assertEquals(4, a.mLrc.getSegNum());
		assertEquals(15000, a.mLrc.getNextPointTime(7500, 7500));
		assertTrue(new File(f.getPath() + ".lrd").exists());
		// Called once, then polled through waitFor until it returns true; the first 1200 values of
		// pWaveHeight must then match the view's data, points included.
		a.getFuduViewWave(0, 0);
		waitFor(() -> a.getFuduViewWave(0, 0));
		char[] back = new char[1200];
		System.arraycopy(a.pWaveHeight, 0, back, 0, 1200);
		assertArrayEquals(wave, back);
	}

	@Test
	public void lockedLoopIsBetweenPoints() throws Exception {
		noCaption();
		a.local_showAdjustPad();
		waitFor(() -> a.mWave != null);
		adjustfuduview v = a.mAdjustPad.mFuduView;
		float w = a.screenWidth;
		v.addNewPoint1(w / 4);
		v.addNewPoint1(w / 2);
		// Points at 1/4 and 1/2 of 30 s are 7500 and 15000 ms; a locked loop at x uses the points
		// around it, or the file's ends at 0 and 30000 ms where no point lies on that side.
		assertEquals(7500, v.getLockedLoopBegin(w / 3));
		assertEquals(15000, v.getLockedLoopEnd(w / 3));
		assertEquals(0, v.getLockedLoopBegin(w / 8));
		assertEquals(30000, v.getLockedLoopEnd(w * 3 / 4));
		// After cutPoint over the span holding both points, the loop from 1/8 no longer stops at
		// 7500 and runs to 30000.
		v.cutPoint(w / 2 + 20, w / 4 - 1);
		assertEquals(30000, v.getLockedLoopEnd(w / 8));
		// Back throws the points away and ends their loop
		a.OnLockedLoop(0, w / 8);
		assertTrue(a.isSeg2Loop);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, a.curFuntion);
		assertFalse(a.isSeg2Loop);
	}
}
