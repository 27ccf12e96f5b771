/*
 * Exercises the online features against a local Python web stub. The stub starts once per class,
 * and its port is taken from the first line it prints. Before each test that port is set as the
 * JVM's HTTP proxy, so the app's HTTP requests reach the stub. The tests cover category and lesson
 * lists, lesson download, library covers, articles, failure when nothing listens or a body is cut
 * short, a local .3eb zip opened as a book, and parsing of index lines into library slots. rows
 * and texts read an online page out of the scroll view that is the main box's second child.
 */
package com.telmerix.fudu10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// against stubs/webstub.py, the stand-in for the two web hosts, as the JVM's HTTP proxy
@RunWith(RobolectricTestRunner.class)
public class OnlineTest extends LessonTestBase {
	static Process stub;
	static String port;

	@BeforeClass
	public static void startStub() throws Exception {
		stub = new ProcessBuilder("python3", "stubs/webstub.py").start();
		// Blocks until the stub prints its first line, which is read as the port number.
		port = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
	}

	@AfterClass
	public static void stopStub() {
		// Ends the stub process once all tests in the class have run.
		stub.destroy();
	}

	@Before
	public void useStub() {
		// Set before every test because some tests point the proxy port elsewhere.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	// the rows of an online page: {picture, myTextView}
	List<View[]> rows() {
		List<View[]> rows = new ArrayList<View[]>();
		// Returns an empty list until the page's scroll view exists, so waitFor conditions can
		// poll safely before it appears.
		if (!(a.mMainBox.getChildAt(1) instanceof ScrollView)) return rows;
		LinearLayout box = (LinearLayout) ((ScrollView) a.mMainBox.getChildAt(1)).getChildAt(0);
		for (int i = 0; i < box.getChildCount(); i++) {
			View row = box.getChildAt(i);
			// Only rows whose second child is a myTextView count; other children of the box are
			// skipped.
			if (row instanceof LinearLayout && ((LinearLayout) row).getChildAt(1) instanceof myTextView)
				rows.add(new View[] {((LinearLayout) row).getChildAt(0), ((LinearLayout) row).getChildAt(1)});
		}
		return rows;
	}

	String[] texts() {
		List<View[]> rows = rows();
		String[] t = new String[rows.size()];
		for (int i = 0; i < t.length; i++) t[i] = ((myTextView) rows.get(i)[1]).getText().toString();
		return t;
	}

	static boolean shown(View v) {
		// A picture counts as shown once its ImageView has a drawable.
		return ((ImageView) v).getDrawable() != null;
	}

	@Test
	public void onlineLessonPlaysWithCaptionAndDownloads() throws Exception {
		click(list(), "在线课程");
		// Waits for both category rows and both of their pictures to load.
		waitFor(() -> texts().length == 2 && shown(rows().get(0)[0]) && shown(rows().get(1)[0]));
		assertArrayEquals(new String[] {"日常英语", "新闻英语"}, texts());

		rows().get(0)[1].performClick();
		// Opening the first category loads four lessons; the wait also covers the third row's
		// picture.
		waitFor(() -> texts().length == 4 && shown(rows().get(2)[0]));
		assertArrayEquals(new String[] {"At the station", "Morning walk", "Job interview(VIP)", "Tea time"}, texts());
		// Only the third lesson is marked VIP.
		assertTrue(((myTextView) rows().get(2)[1]).getVip());
		assertFalse(((myTextView) rows().get(0)[1]).getVip());

		String url = "http://web.bookapp.example/daily/station.mp3";
		// Gives the stream URL a duration of 5000 ms so the shadow player can prepare the online
		// lesson.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
		rows().get(0)[1].performClick();
		waitFor(() -> a.mAudioPad != null);
		// An online lesson opens with book ID 99999 and no local file.
		assertEquals(99999, a.mBookID);
		assertFalse(a.isHaveLocalFile());
		assertEquals("Excuse me, where is the train station?//请问火车站在哪里？", a.mLrc.getLrcText0(0));

		((LinearLayout) a.findViewById(R.id.topbtnsbox)).getChildAt(2).performClick();
		// The top bar's third button opens the menu, and the row "下载" starts the download.
		click((ListView) ((LinearLayout) a.findViewById(R.id.menuBox4)).getChildAt(0), "下载");
		// Confirms the download dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.isHaveLocalFile());
		// The saved file must have the same length as the stub's copy on disk.
		assertEquals(new File("stubs/web.bookapp.example/daily/station.mp3").length(), new File(a.mLocalPath).length());
	}

	@Test
	public void libraryShowsCoversAndOpensABook() throws Exception {
		click(list(), "图书馆");
		// Two rows are expected: the first holds two covers and the second holds one, giving three
		// in all.
		waitFor(() -> a.mLibRows.size() == 2 && shown(a.mLibRows.get(0)[0]) && shown(a.mLibRows.get(0)[1]) && shown(a.mLibRows.get(1)[0]));
		// Each cover is saved under 3ebobo/downweb with its slot name as a prefix.
		for (String name : new String[] {"left0l1easystoriesbookface.jpg", "left1l1easywordsbookface.jpg", "left0l1middlecitybookface.jpg"})
			assertTrue(name, new File(Environment.getExternalStorageDirectory(), "3ebobo/downweb/" + name).exists());

		((View) a.mLibRows.get(0)[1].getParent()).performClick();
		// Clicking the first row's right cover opens that book's file list, and the activity
		// reports function 1.
		waitFor(() -> a.curFuntion == 1);
		assertEquals("words", ((mySubTitle) a.mMainBox.getChildAt(0)).getSubText());
		assertTrue(list().getAdapter().getItem(0).toString().contains("itemTitle=lesson1.mp3"));
		// The sub-title's return button goes back to the library rows.
		touch(a.mMainBox.getChildAt(0).findViewById(R.id.returnbtn), 1, 1, 1, 1);
		waitFor(() -> a.mLibRows.size() == 2);
	}

	@Test
	public void articleListOpensAnArticle() throws Exception {
		click(list(), "文章");
		waitFor(() -> texts().length == 2);
		assertArrayEquals(new String[] {"Tea time", "The library"}, texts());
		rows().get(1)[1].performClick();
		// The article page has no lesson rows, but its scroll view's first child is the TextView
		// holding the article.
		waitFor(() -> rows().isEmpty() && a.mMainBox.getChildAt(1) instanceof ScrollView);
		String text = ((android.widget.TextView) ((LinearLayout) ((ScrollView) a.mMainBox.getChildAt(1)).getChildAt(0)).getChildAt(0)).getText().toString();
		assertTrue(text, text.contains("You can borrow five books for two weeks."));
	}

	@Test
	public void stoppedHostIsReported() throws Exception {
		// Binding port 0 gets a free port, which is closed again as the try ends, so the proxy
		// port refuses connections.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
		}
		// No dialog may exist beforehand, so the one found afterwards comes from the failed
		// request.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		click(list(), "在线课程");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("下载失败，请检查网络!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	// the host sends a picture's first bytes, then the connection ends
	@Test
	public void cutOffPictureDownloadsLeaveNoFile() throws Exception {
		try (final ServerSocket cut = new ServerSocket(0)) {
			cut.setSoTimeout(10000);// a download that never comes fails the test, not hangs it
			// Serves two connections, one for each download below.
			Thread host = new Thread(() -> {
				for (int i = 0; i < 2; i++)
					try (Socket s = cut.accept()) {
						BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
						// Reads the request headers up to the blank line before answering.
						while (!request.readLine().isEmpty()) { }
						// Under chunked encoding the size 3e8 in hex announces 1000 bytes, but
						// only 10 are sent before the socket closes, so the body ends early.
						s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3e8\r\n0123456789".getBytes());
					} catch (Exception e) { }
			});
			host.start();
			System.setProperty("http.proxyPort", String.valueOf(cut.getLocalPort()));
			File down = new File(Environment.getExternalStorageDirectory(), "3ebobo/downweb");
			down.mkdirs();
			File tv = new File(down, "daily_station.jpg");
			// Fails with an empty string and must leave no partial file; this downloader takes a
			// path relative to its host.
			assertEquals("", new myDownImage_tv(a).downloadImage("daily/station.jpg", tv.getPath()));
			assertFalse(tv.exists());
			File cover = new File(down, "left0l1easystoriesbookface.jpg");
			// The library downloader takes a full URL instead.
			assertEquals("", new myDownImage_library(a).downloadImage("http://library.bookapp.example/easy/stories/bookface.jpg", cover.getPath()));
			assertFalse(cover.exists());
			// Waits until the host thread has served both connections.
			host.join();
		}
	}

	@Test
	public void local3ebOpensAsABook() throws Exception {
		// 120000 bytes from seed 1 keep the entry above the listing threshold and make it the same
		// on every run.
		byte[] sound = new byte[120000];
		new Random(1).nextBytes(sound);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "book1.3eb")))) {
			zip.putNextEntry(new ZipEntry("unit1.mp3"));
			zip.write(sound);
			zip.putNextEntry(new ZipEntry("unit1.lrc"));
			// The caption is written in GBK.
			zip.write("[00:01.00]Unit one\n".getBytes("GBK"));
		}
		// Opening the book is expected to unpack the entry here, so its duration is registered
		// under this path.
		File unit = new File(Environment.getExternalStorageDirectory(), "3ebobo/book/book1/unit1.mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(unit.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		scan();
		click(list(), "book1.3eb");
		// The opened book's name appears in the sub-title.
		waitFor(() -> "book1".equals(((mySubTitle) a.mMainBox.getChildAt(0)).getSubText()));
		click(list(), "unit1.mp3");
		assertEquals(unit.getPath(), a.mLocalPath);
		// Captions are looked up by their start second, so 00:01.00 is key 1.
		assertEquals("Unit one", a.mLrc.getLrcText0(1));
	}

	@Test
	public void indexLinesAndCoverSlots() throws Exception {
		// A line "<tag>text(path)" splits into tag, text and path. A missing closing parenthesis
		// still gives the path, and empty text gives "".
		assertArrayEquals(new String[] {"lesson", "At the station", "daily/station.mp3"}, bobo16Activity.tvTag("<lesson>At the station(daily/station.mp3)"));
		assertArrayEquals(new String[] {"path", "", "http://x/"}, bobo16Activity.tvTag("<path>(http://x/"));
		// A line without an angle-bracket tag gives null.
		assertNull(bobo16Activity.tvTag("#station.jpg#"));
		// A line without a parenthesised part also gives null.
		assertNull(bobo16Activity.tvTag("<title>no value"));

		// three books then one: the new group starts again at the left slot
		write(new File(dir, "lib.txt"),
				"<group>A(a)\n<bookface>1(b1)\n<bookface>2(b2)\n<bookface>3(b3)\n<group>B(b)\n<bookface>4(b4)\n", "GBK");
		// The file path is taken relative to external storage.
		a.WebSite_ParseBookText("lessons/lib.txt", "main_library_sub");
		// Group A's three books fill one row of two plus a row with one; group B's book needs a
		// new row, giving 3.
		assertEquals(3, a.mLibRows.size());
		String[] slots = new String[4];
		// Index 4 of a picture entry is its slot and index 1 its download path.
		for (int i = 0; i < 4; i++) slots[i] = a.mPics.get(i)[4] + " " + a.mPics.get(i)[1];
		assertArrayEquals(new String[] {"left0 3ebobo/downweb/left0l1ab1bookface.jpg", "left1 3ebobo/downweb/left1l1ab2bookface.jpg",
				"left0 3ebobo/downweb/left0l1ab3bookface.jpg", "left0 3ebobo/downweb/left0l1bb4bookface.jpg"}, slots);
	}
}
