/*
 * Launches the app through its launcher intent and checks the first screen: the activity class,
 * the greeting in studyrecord, eight entries in the main box's second child, and the 本地课程 and 精华
 * labels among the shown texts.
 */
package com.telmerix.fudu10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class bobo16ActivityTest {

	@Test
	public void launcherIntentShowsTitleBarAndMainList() throws Exception {
		Activity a = StartApp.launch();
		assertTrue(a instanceof bobo16Activity);
		assertEquals("Hi，同学!", ((TextView) a.findViewById(R.id.studyrecord)).getText().toString());
		ListView list = (ListView) ((bobo16Activity) a).mMainBox.getChildAt(1);
		assertEquals(8, list.getAdapter().getCount());
		// texts() trims each text, so contains() here matches whole labels.
		List<String> shown = StartApp.texts(a.getWindow().getDecorView(), new java.util.ArrayList<String>());
		assertTrue(shown.contains("本地课程"));
		assertTrue(shown.contains("精华"));
	}
}
