package com.solretra.tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.start.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What the screen tests add: screens started by the host or by a screen, rows read, toasts awaited. */
abstract class ScreenStage extends AppStage {

	@Before
	public void noStaleDatabase() {
		// Each test has a fresh data dir: a connection left by an earlier test points at a deleted file.
		MyMediaEngine.obj_DB_ArijaRadio = null;
	}

	/** A screen the host starts directly, as the manifest registers it. */
	static Activity screen(Class<? extends Activity> type) {
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The screen that `from` starts next, started as the system would. */
	static Activity opened(Activity from) {
		Intent next = Host.nextStarted(from, WAIT);
		assertNotNull("screen started by " + from.getClass().getSimpleName(), next);
		return Host.start(next);
	}

	/** The text of each row the list shows: a row's station name (R.id.Channel), else its own text. */
	static List<String> rows(ListView list) {
		shadowOf(list).populateItems();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView name = row.findViewById(R.id.Channel);
			texts.add(((TextView) (name != null ? name : row)).getText().toString());
		}
		return texts;
	}

	/** The window's touch mode, which ViewRootImpl sets from the kind of input the user gives. */
	static void touchMode(Activity screen, boolean inTouchMode) {
		ReflectionHelpers.callInstanceMethod(screen.getWindow().getDecorView().getViewRootImpl(), "ensureTouchModeLocally",
				ReflectionHelpers.ClassParameter.from(boolean.class, inTouchMode));
	}

	static void toastShown(String text) {
		assertTrue("toast \"" + text + "\", latest: " + ShadowToast.getTextOfLatestToast(),
				Host.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), WAIT));
		ShadowToast.reset(); // the next wait needs a new toast
	}
}
