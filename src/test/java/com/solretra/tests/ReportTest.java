package com.solretra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.solretra.ORadio.Internals.DataEngine.SendRequest_Bug_Fun;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.radio.general.Add_User_Channel;
import com.solretra.android.radio.general.Radio_Tabs_View;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.start.Host;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ReportTest extends AppStage {
	Radio_Tabs_View tabs;

	/** Launched to the tabs screen, which gives the report its version and device id. */
	@Before
	public void launched() {
		tabs = (Radio_Tabs_View) Host.followTo(Host.launchApp(), Radio_Tabs_View.class, WAIT);
		assertNotNull(tabs);
		// The site asks for logs: the screen thanks the user only once the server says success.
		assertTrue(Host.waitUntil(() -> DataEngine_Reg_Login.LogMsgstoSite, WAIT));
		// Cleared after launch, so anything recorded while starting up is not counted; the
		// empty-list check further down depends on it.
		StandIns.reset();
	}

	@Test
	public void filledReportReachesTheServerAndTheScreenThanksAndCloses() {
		shadowOf(tabs).clickMenuItem(R.id.Send_Error);
		// Starts the intent the menu item fired, so the report is opened the way the tabs screen
		// opens it.
		SendRequest_Bug_Fun report = (SendRequest_Bug_Fun) Host.start(shadowOf(tabs).getNextStartedActivity());
		fill(report, "Player stops", 2, "It stops when a call ends");
		report.findViewById(R.id.send_bug_Button).performClick();
		assertTrue(Host.waitUntil(() -> report.isFinishing() && sent("Player stops") != null, WAIT));
		assertEquals("Please wait while sending Report...",
				shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals("Thank you for your response.....", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = sent("Player stops");
		// Spinner position 2, chosen in fill, goes out as this type.
		assertEquals("Application Crash", sent.get("type"));
		// The summary is the description with the app version in brackets in front.
		assertEquals("[1.0.0]It stops when a call ends", sent.get("summary"));
		assertEquals(Host.DEVICE_ID, sent.get("devid"));
	}

	@Test
	public void fieldsAreCheckedInOrderAndTheDescriptionIsCapped() {
		SendRequest_Bug_Fun report = (SendRequest_Bug_Fun) Host.start(
				new Intent(RuntimeEnvironment.getApplication(), SendRequest_Bug_Fun.class));
		fill(report, "   ", 0, "");
		assertEquals("Subject Field must not empty", send(report));
		// Thirty-one characters, one over the limit.
		fill(report, "A subject of thirty-one letters", 0, "");
		assertEquals("Subject max length 30 charecters", send(report));
		// Position 0 counts as no type chosen.
		fill(report, "No sound", 0, "");
		assertEquals("Please select Request Type", send(report));
		// A description of one space is taken as empty, as the blank subject was.
		fill(report, "No sound", 3, " ");
		assertEquals("Description Field must not empty", send(report));
		assertFalse(report.isFinishing());
		// No failed check closes the screen or sends anything.
		assertEquals(List.of(), StandIns.bugReports());

		EditText description = report.findViewById(R.id.Description_EditText);
		String full = "d".repeat(310);
		description.setText(full);
		// The field holds at most 310 characters: appending to a full one leaves it unchanged.
		description.append("e");
		assertEquals(full, description.getText().toString());
	}

	@Test
	public void afterLeavingAndComingBackTheChecksStillShow() {
		ActivityController<SendRequest_Bug_Fun> report = Robolectric.buildActivity(SendRequest_Bug_Fun.class).setup();
		// Runs the screen through a full stop and restart with saved state before the checks are
		// tried again.
		report.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
		fill(report.get(), "No sound", 0, "");
		assertEquals("Please select Request Type", send(report.get()));
	}

	@Test
	public void channelRequestButtonOpensTheReportAsAChannelRequest() {
		Activity addChannel = Host.start(new Intent(RuntimeEnvironment.getApplication(), Add_User_Channel.class));
		addChannel.findViewById(R.id.Channel_req_Button).performClick();
		SendRequest_Bug_Fun report = (SendRequest_Bug_Fun) Host.start(shadowOf(addChannel).getNextStartedActivity());
		// The screen opens with position 1 preselected and the subject filled, so only the
		// description is left to fill.
		assertEquals(1, ((Spinner) report.findViewById(R.id.Spinner_BugType)).getSelectedItemPosition());
		assertEquals("Channel Request", ((EditText) report.findViewById(R.id.Sub_EditText)).getText().toString());

		((EditText) report.findViewById(R.id.Description_EditText)).setText("Please add Suryan FM");
		report.findViewById(R.id.send_bug_Button).performClick();
		assertTrue(Host.waitUntil(() -> report.isFinishing() && sent("Channel Request") != null, WAIT));
		assertEquals("Channel Request", sent("Channel Request").get("type"));
	}

	private static void fill(Activity report, String subject, int type, String description) {
		((EditText) report.findViewById(R.id.Sub_EditText)).setText(subject);
		((Spinner) report.findViewById(R.id.Spinner_BugType)).setSelection(type);
		((EditText) report.findViewById(R.id.Description_EditText)).setText(description);
	}

	private static String send(Activity report) {
		// Cleared first, so a toast from an earlier send is not returned; null means this click
		// showed none.
		ShadowToast.reset();
		report.findViewById(R.id.send_bug_Button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The report the stand-in received with this subject, or null. */
	private static Map<String, String> sent(String subject) {
		return StandIns.bugReports().stream().filter(r -> subject.equals(r.get("subject"))).findFirst().orElse(null);
	}
}
