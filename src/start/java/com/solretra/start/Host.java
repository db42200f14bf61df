package com.solretra.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's and the system's part while the app runs under Robolectric: it gives the phone a
 * device id, launches activities as the system does and follows the activities they start,
 * running the main looper while the app's background threads work.
 */
public final class Host {
	public static final String DEVICE_ID = "356938035643809";

	private Host() {
	}

	/** The phone: READ_PHONE_STATE granted and a device id, as a phone has one. */
	public static void givePhone(String deviceId) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
	}

	/** Launches the app the way the launcher does. */
	public static Activity launchApp() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(launcher);
	}

	/** Creates, starts and resumes the activity that the intent names, with that intent. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds; false when the deadline passes first. */
	public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
		long deadline = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > deadline)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** The next activity that `from` starts, waiting for it; null when none comes in time. */
	public static Intent nextStarted(Activity from, long timeoutMillis) {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
		return next[0];
	}

	/** Follows the activities that `from` starts, one after another, until one of the given type. */
	public static Activity followTo(Activity from, Class<? extends Activity> target, long timeoutMillis) {
		Activity current = from;
		while (!target.isInstance(current)) {
			Intent next = nextStarted(current, timeoutMillis);
			if (next == null)
				return null;
			current = start(next);
			System.out.println(describe(current));
		}
		return current;
	}

	/**
	 * The tabs of a tab screen. Robolectric's TabHost keeps the tabs' specs but starts no tab
	 * activity; the host starts a tab's activity from its spec's intent, see start(Intent).
	 */
	public static List<TabHost.TabSpec> tabs(TabActivity tabScreen) {
		return ReflectionHelpers.getField(shadowOf(tabScreen.getTabHost()), "tabSpecs");
	}

	public static ShadowTabHost.ShadowTabSpec tab(TabActivity tabScreen, int index) {
		return shadowOf(tabs(tabScreen).get(index));
	}

	/** What a screen shows: its name and the text of its visible text views. */
	public static String describe(Activity activity) {
		StringBuilder text = new StringBuilder("[" + activity.getClass().getSimpleName() + "]");
		collectText(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collectText(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text.append("\n  ").append(((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectText(((ViewGroup) view).getChildAt(i), text);
		}
	}
}
