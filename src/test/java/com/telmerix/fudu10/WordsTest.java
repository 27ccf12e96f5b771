/*
 * Covers word lookup on the caption, saving sentences to 精华, replaying, deleting and exporting
 * them, and the review count. openTalk() writes a three-line caption file and opens the lesson;
 * caption() is the first child of lessonBox02, and wordMean() gives the first text in wordMean or
 * an empty string. A touch() to the same point acts as a tap, and from 5,5 to 100,5 as the swipe.
 */
package com.telmerix.fudu10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WordsTest extends LessonTestBase {

	TextView caption() {
		return (TextView) ((LinearLayout) a.findViewById(R.id.lessonBox02)).getChildAt(0);
	}

	String wordMean() {
		LinearLayout box = (LinearLayout) a.findViewById(R.id.wordMean);
		// Returns an empty string when the box has no children, so callers can compare with ""
		// before any lookup.
		return box.getChildCount() == 0 ? "" : ((TextView) box.getChildAt(0)).getText().toString();
	}

	void openTalk() throws Exception {
		media("talk.mp3", 20000);
		// The sentences start at 0.5, 5.2 and 10 s; the export check expects the second to span
		// 5200 to 10000 ms.
		write(new File(dir, "talk.lrc"), "[00:00.50]Hello there\n[00:05.20]How are you\n[00:10.00]Fine thanks\n", "GBK");
		open("talk.mp3");
		idle(1000);
	}

	// swipe on the caption in loop mode, then 确认
	void saveSentence() {
		touch(caption(), 5, 5, 100, 5);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the dialog the swipe opens; idling lets queued work finish before the next
		// step.
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
	}

	@Test
	public void tapOnAWordShowsItsMeaningAndTheSecondTapOpensTheDictionary() throws Exception {
		openTalk();
		// A tap at 5,5 lands on Hello. The second tap starts nothing until isHaveBlueDict is set,
		// and after that it starts a chooser whose inner intent carries the word.
		touch(caption(), 5, 5, 5, 5);
		assertEquals("hello\r\n你好", wordMean());
		touch(caption(), 5, 5, 5, 5);
		assertTrue(shadowOf(a).getNextStartedActivity() == null);
		a.mAudioPad.isHaveBlueDict = true;
		touch(caption(), 5, 5, 5, 5);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
		// a word the list lacks
		assertEquals("", a.mAudioPad.getWordMean("zyzzyva"));
		a.ShowDlg2("zyzzyva");
		// The message is the word, a line break and 未查询到本单词!.
		assertEquals("zyzzyva\r\n未查询到本单词!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	// a space after the time tag starts the caption; the tap is on the word's last letter
	@Test
	public void wordAfterALeadingSpaceIsLookedUp() throws Exception {
		media("space.mp3", 20000);
		write(new File(dir, "space.lrc"), "[00:00.50] Hello\n", "GBK");
		open("space.mp3");
		idle(1000);
		// Despite the leading space, the lookup must still find hello.
		touch(caption(), 100, 5, 100, 5);
		assertEquals("hello\r\n你好", wordMean());
	}

	@Test
	public void savedSentencesReplayDeleteAndExport() throws Exception {
		openTalk();
		touch(caption(), 5, 5, 100, 5);
		// A swipe outside loop mode only shows a warning.
		assertEquals("提示:请在复读状态下保存句子!", ShadowToast.getTextOfLatestToast());
		// The tap at the right edge enters loop mode, which saveSentence needs.
		a.mAudioPad.onClickScreen(a.screenWidth - 1, 10);
		saveSentence();
		assertEquals("本句存入精华!(Hello there)", ShadowToast.getTextOfLatestToast());
		// Next, then back, saves sentences 2 and 1 again; sentence 1 is already stored, so the
		// count stays at 2.
		a.OnNextLockSeg();
		saveSentence();
		a.OnPreLockSeg();
		saveSentence();
		// getRecord() can be null when nothing is stored; that counts as 0.
		assertEquals(2, a.mWordLib.getRecord() == null ? 0 : a.mWordLib.getRecordNum());

		// 精华 from the main list
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(list(), "精华");
		ListView segs = a.mWordBen.seglist;
		assertEquals(2, segs.getAdapter().getCount());
		// Position 1 is Hello there: it first plays from its file without creating mTTS, and once
		// the file is deleted it is spoken instead.
		segs.performItemClick(null, 1, 1);
		assertTrue("played from its file, not spoken", a.mTTS == null);
		// the file is gone: the sentence is spoken
		new File(dir, "talk.mp3").delete();
		segs.performItemClick(null, 1, 1);
		ShadowTextToSpeech tts = shadowOf(a.mTTS);
		// Init is reported by hand, and only then is the last spoken text checked.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Hello there", tts.getLastSpokenText());

		// delete the chosen sentence
		LinearLayout right = (LinearLayout) a.findViewById(R.id.rightBox2);
		// The first button in rightBox2 deletes the chosen sentence and the second exports.
		right.getChildAt(0).performClick();
		assertEquals("句子条目(Hello there)已删除!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, a.mWordBen.seglist.getAdapter().getCount());

		// export the backup and read it
		right.getChildAt(1).performClick();
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The backup lives in 3ebobo/backup under external storage and is named with today's date
		// and (1); a line holds the sentence, the canonical path, the start and end in ms and the
		// save date, joined by |.
		File backup = new File(Environment.getExternalStorageDirectory(), "3ebobo/backup/英语复读" + day + "(1).txt");
		String text = new String(Files.readAllBytes(backup.toPath()), Charset.forName("GBK"));
		assertTrue(text, text.contains("|How are you|" + new File(dir, "talk.mp3").getCanonicalPath() + "|5200|10000|" + day));
	}

	@Test
	public void reviewListsSentencesSavedYesterdayAndTheTitleBarCountsThem() throws Exception {
		// One sentence is dated yesterday and one today; only yesterday's counts as due, both in
		// the title bar and in the 复习 list.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
		a.mWordLib.addNewSeg_save("fine", "Fine thanks", "/x/talk.mp3", 10000, 20000, yesterday, "");
		a.mWordLib.addNewSeg_save("", "Today line", "/x/talk.mp3", 0, 1000, new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "");
		a.main_showMenu();
		assertEquals("\r\n1项待复习", ((TextView) a.findViewById(R.id.reviewtext)).getText().toString());
		click(list(), "复习");
		assertEquals(1, a.mWordBen.seglist.getAdapter().getCount());
		touch(a.findViewById(R.id.returnbtn), 1, 1, 1, 1);
		assertEquals(0, a.curFuntion);
	}
}
