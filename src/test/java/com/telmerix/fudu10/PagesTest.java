/*
 * Tests the pages reached from page 2: reading, dictation with its spoken helper, and speaking
 * with recording, playback and scoring. Static checks cover which words are asked and how a typed
 * word is compared, and a caption time file is checked through a save and read round trip.
 * openTalk writes a 20 s mp3 with three GBK captions, opens it and advances 6 s so the current
 * sentence is the one starting at 5.2 s. menu2, back and check wrap the menu, the Back key and a
 * dictation submit.
 */
package com.telmerix.fudu10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioTrack;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PagesTest extends LessonTestBase {
	void openTalk() throws Exception {
		media("talk.mp3", 20000);
		write(new File(dir, "talk.lrc"), "[00:00.50]Hello there\n[00:05.20]How are you\n[00:10.00]Fine thanks\n", "GBK");
		open("talk.mp3");
		// 6000 ms falls between 5.2 s and 10 s, so "How are you" is the current sentence.
		idle(6000);
	}

	// page 2's top right menu, then a row
	void menu2(String row) {
		((LinearLayout) a.findViewById(R.id.topbtnsbox)).getChildAt(2).performClick();
		// The menu list is the first child of menuBox4.
		click((ListView) ((LinearLayout) a.findViewById(R.id.menuBox4)).getChildAt(0), row);
	}

	void back() {
		// Calls the activity's key handler directly instead of sending the key through a window.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	void check(String... typed) {
		for (int i = 0; i < typed.length; i++)
			a.mAudioPad.mPad3.mInputs.get(i).setText(typed[i]);
		((LinearLayout) a.mAudioPad.mPad3.getChildAt(0)).getChildAt(0).performClick();
	}

	@Test
	public void readingPageShowsTheWholeTextAndItsMenu() throws Exception {
		openTalk();
		menu2("阅读");
		assertEquals(1, a.mAudioPad.curPage);
		ListView text = (ListView) ((LinearLayout) a.findViewById(R.id.lessonBox01)).getChildAt(0);
		String[] lines = new String[3];
		for (int i = 0; i < 3; i++) {
			// The caption lines start at adapter position 2.
			View row = text.getAdapter().getView(i + 2, null, text);
			lines[i] = ((TextView) ((ViewGroup) row.findViewById(R.id.Item_read)).getChildAt(0)).getText().toString();
		}
		assertArrayEquals(new String[] {"Hello there", "How are you", "Fine thanks"}, lines);

		((LinearLayout) a.findViewById(R.id.menu_read)).getChildAt(0).performClick();
		assertTrue(((LinearLayout) a.findViewById(R.id.menuBox4)).getChildAt(0) instanceof ListView);
		// Back from the reading page returns to page 2.
		back();
		assertEquals(2, a.mAudioPad.curPage);
	}

	@Test
	public void dictationKeepsWrongWordsAndSwitchesWordsAsked() throws Exception {
		openTalk();
		menu2("听写");
		assertEquals(3, a.mAudioPad.curPage);
		// One blank for each of the sentence's three words.
		assertEquals("___ ___ ___", a.mAudioPad.mPad3.mSegText.getText().toString());
		// "arr" is wrong, so "are" is stored as the sentence's wrong word and the sentence is not
		// marked correct.
		check("how", "arr", "you");
		assertEquals("are", a.mLrc.getWrongWord(5));
		assertFalse(a.mLrc.getSegOk(5));
		// " You " is accepted because case and surrounding spaces are ignored.
		check("how", "are", " You ");
		assertTrue(a.mLrc.getSegOk(5));
		// The listening score is 3.
		assertEquals(3, a.mStudyRecord.getTingFen());

		back();
		// Two Backs leave the lesson; reopening it must read the stored wrong word back.
		back();
		open("talk.mp3");
		assertEquals("are", a.mLrc.getWrongWord(5));
		idle(6000);
		menu2("听写");
		assertEquals("拼错的单词:are", a.mAudioPad.mPad3.mWrongText.getText().toString());

		((LinearLayout) a.mAudioPad.mPad3.getChildAt(0)).getChildAt(2).performClick();
		click((ListView) ((LinearLayout) a.findViewById(R.id.menuBox4)).getChildAt(0), "拼写1/3单词");
		// Asking one word in three keeps only index 0, "How", of three words, and the choice is
		// saved as pin_words 3.
		assertEquals(1, a.mAudioPad.mPad3.mInputs.size());
		assertEquals("How", a.mAudioPad.mPad3.mInputs.get(0).getLrcTag());
		assertEquals(3, a.getSharedPreferences("user0_info", 0).getInt("pin_words", 1));
	}

	@Test
	public void dictationHelperSpeaksTheSentenceInTheChosenVoice() throws Exception {
		a.setZhuLi(1);// 男声
		openTalk();
		menu2("听写");
		View speak = ((LinearLayout) a.mAudioPad.mPad3.getChildAt(0)).getChildAt(1);
		speak.performClick();
		ShadowTextToSpeech tts = shadowOf(a.mTTS);
		// The init callback is fired by hand, so speech that waited for it runs now.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("How are you", tts.getLastSpokenText());
		// The voice pitch is read from the private params bundle.
		Bundle voice = ReflectionHelpers.getField(a.mTTS, "mParams");
		assertEquals(80, voice.getInt("pitch"));
		touch(a.mAudioPad.mPad3, 1, 1, 1, 1);// a tap stops it
		assertTrue(tts.isStopped());
		assertFalse(a.mAudioPad.isTTSBegin);
		a.setZhuLi(0);// 女声
		speak.performClick();
		// Switching to the female voice changes the pitch to 120 on the next click, with no new
		// init.
		assertEquals(120, voice.getInt("pitch"));
	}

	@Test
	public void speakingRecordsPlaysBackAndScores() throws Exception {
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// The fake recorder fills every byte with 7 and sleeps 5 ms per read, so about 100 ms of
		// recording takes several reads.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
				Arrays.fill(b, off, off + size, (byte) 7);
				try { Thread.sleep(5); } catch (InterruptedException e) { }
				return size;
			}});
		final ByteArrayOutputStream played = new ByteArrayOutputStream();
		// Gathers every byte written to any audio track.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
		openTalk();
		a.mAudioPad.showTingBtns();
		clickText((TableLayout) a.findViewById(R.id.tingBtnBox), (TableLayout) a.findViewById(R.id.shuoBtnBox), "口语");
		shuPad4 pad = a.mAudioPad.mPad4;
		assertEquals("How are you", pad.mCaption.getText().toString());
		// Playback stays disabled until something is recorded.
		assertFalse(pad.mPlayBtn.isEnabled());

		pad.mRecBtn.performClick();
		Thread.sleep(100);
		// The second click stops recording, about 100 ms after the first.
		pad.mRecBtn.performClick();
		// The wave file's name comes from the caption data and is resolved against external
		// storage.
		File wave = new File(android.os.Environment.getExternalStorageDirectory(), a.mLrc.getWaveFileName(5));
		assertTrue(wave.length() > 0);
		assertTrue(a.mLrc.getIsHaveWave(5) && a.mLrc.getSaySegOk(5) && pad.mPlayBtn.isEnabled());
		// The speaking score is 10.
		assertEquals(10, a.mStudyRecord.getShuoFen());

		pad.mPlayBtn.performClick();
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, pad.mTrack.getPlayState());
		// The whole wave file is played, and its first byte is the fake recorder's 7.
		assertEquals(wave.length(), played.size());
		assertEquals(7, played.toByteArray()[0]);

		// the study record lists today's scores
		back();
		back();
		click(list(), "学习记录");
		// The study record's first row lists listening score 0 and speaking score 10.
		assertTrue(list().getAdapter().getItem(0).toString().contains("听力分:0,口语分:10"));
	}

	@Test
	public void wordsAskedAndTypedWordCheck() {
		for (int pin : new int[] {1, 3, 5})
			for (int i = 0; i < 11; i++)
				assertEquals(pin == 1 || i % pin == 0, shuPad3.isPinWord(i, pin));
		assertTrue(shuPad3.isRightWord(" Hello ", "hello"));
		assertFalse(shuPad3.isRightWord("helo", "hello"));
		assertFalse(shuPad3.isRightWord("", "hello"));
	}

	@Test
	public void timeFileReadsBackWrongWordsAndFlags() {
		Lrc lrc = new Lrc();
		// Both objects use the same duration, activity and media path, so the second reads the
		// time file the first saved.
		lrc.init(20000, a, "x/talk.mp3");
		lrc.addLrcPoint("[00:05.20]", "How are you");
		lrc.addLrcPoint("[00:10.00]", "Fine thanks");
		lrc.addWrongWord(5, "are");
		lrc.addWrongWord(5, "you");
		lrc.setSegOk(5, true);
		lrc.setSaySegOk(5, true);
		lrc.setSaySegOk(10, true);
		// Saves captions, wrong words and flags for the sentences at seconds 5 and 10.
		lrc.saveTimeFile("t.txt");

		Lrc back = new Lrc();
		back.init(20000, a, "x/talk.mp3");
		assertTrue(back.readTimeFile("t.txt"));
		assertEquals("How are you", back.getLrcText0(5));
		assertEquals("are,you", back.getWrongWord(5));
		// The error count is 2, one for each stored wrong word.
		assertEquals(2, back.getChaCuo(5));
		assertTrue(back.getSegOk(5) && back.getSaySegOk(5) && back.getSaySegOk(10));
		assertEquals("Fine thanks", back.getLrcText0(10));
		// Only sentence 5 was set correct; sentence 10 has just its speaking flag.
		assertFalse(back.getSegOk(10));
	}
}
