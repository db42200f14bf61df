/*
 * Shows a form for sending a request or problem report and posts it to a logging URL on a worker
 * thread. onCreate sets up the ad banner, the request-type spinner and the click listener. On
 * click, valid_Filds copies and checks the inputs, the query string is built, a progress dialog is
 * posted and send_Error_Message runs the HTTP call. The worker thread reports back only through
 * Runnables posted to my_Bug_ReportHandler, and passes the message text in the shared Error_value
 * field. isActivityAlive controls whether toasts and the dialog are shown once the state is saved
 * or the activity is destroyed.
 */
package com.solretra.ORadio.Internals.DataEngine;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.radio.tamilradio.R;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SendRequest_Bug_Fun extends Activity implements TextWatcher {
	/**
	 * Upper bound on the description length. onTextChanged reverts any edit that makes the text
	 * longer than this, so 310 characters are accepted and a 311th is undone.
	 */
	int MSG_MAX_SIZE = 310;
	/**
	 * Set true in onCreate and onResume and cleared in onDestroy and onSaveInstanceState; toasts
	 * and the progress dialog are only shown while it is true.
	 */
	boolean isActivityAlive = false;
	Button send_Req_Button = null;
	Spinner bug_Spinner = null;
	EditText bug_Subject = null;
	EditText bug_Description = null;
	/**
	 * Index 0 is a prompt, not a type, and valid_Filds rejects it. The position of the selected
	 * item indexes this array to get the type text sent to the server.
	 */
	private String[] bug_Types = { "Select Request Type", "Channel Request", "Application Crash", "Functionality Error", "Other Request" };

	private String subj_bug = "";
	private String description_bug = "";
	private String bug_type = "";
	private String Error_value = "";
	private String args_ToSend = "";
	ProgressDialog workProgress_SendBug;

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	final int DIALOG_WORK_PROG_SENDING_BUG = 1818;
	private String work_Prog_err_sending = "Please wait while sending Report...";
    private AdView adView;
    private AdRequest request;
	String Request_type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_req_bug);

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.LL_AdView2);
        adView = new AdView(this, AdSize.BANNER, DataEngine_Reg_Login.My_Banner_Id);
        request = new AdRequest();
        if (DataEngine_Reg_Login.adTest)
            request.addTestDevice(AdRequest.TEST_EMULATOR);
        adView.loadAd(request);
        adLayout.addView(adView);
		isActivityAlive = true;
		Bundle extras_request = getIntent().getExtras();
		if (extras_request != null) {
			Request_type = extras_request.getString("Request_1");
		}

		bug_Spinner = (Spinner) findViewById(R.id.Spinner_BugType);
		send_Req_Button = (Button) findViewById(R.id.send_bug_Button);
		bug_Subject = (EditText) findViewById(R.id.Sub_EditText);
		bug_Description = (EditText) findViewById(R.id.Description_EditText);
		bug_Description.addTextChangedListener(this);
		ArrayAdapter<String> bug_Types_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bug_Types);
		bug_Types_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bug_Spinner.setAdapter(bug_Types_Adapter);

		send_Req_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (valid_Filds()) {
					// Every value is URL-encoded before joining. The summary gets the package
					// version in brackets in front, so a description of "No sound" is sent as
					// "[version]No sound" before encoding.
					args_ToSend = "type=" + Uri.encode(bug_type) + "&subject=" + Uri.encode(subj_bug) + "&summary=" + Uri.encode("[" + DataEngine_Reg_Login.PACKAGE_VERSION + "]" + description_bug) + "&devid=" + Uri.encode(DataEngine_Reg_Login.DEVIEC_ID) + "&emailid=" + Uri.encode(DataEngine_Reg_Login.cur_UserEmail);
					// The dialog is shown through the UI thread's queue, and the network work
					// starts right after on its own thread.
					my_Bug_ReportHandler.post(Show_Progress_Bar_sending);
					send_Error_Message(args_ToSend);
				} else {
					my_Bug_ReportHandler.post(show_Error);
				}
			}
		});

		// An extra of "Channel", ignoring surrounding spaces, preselects position 1 ("Channel
		// Request") and fills the subject with the same text.
		if (Request_type != null && Request_type.trim().equals("Channel")) {
			bug_Spinner.setSelection(1);
			bug_Subject.setText("Channel Request");
		}
	}

	/**
	 * Created while the activity is built on the main thread, so Runnables posted here from the
	 * worker thread run on that thread's looper.
	 */
	Handler my_Bug_ReportHandler = new Handler();

	private void send_Error_Message(final String req_args) {
		Runnable sendMsg = new Runnable() {
			@Override
			public void run() {
				// When site logging is off, the dialog is dismissed and the thank-you close is
				// posted at once, and the request below still runs afterwards.
				if (!DataEngine_Reg_Login.LogMsgstoSite) {
					my_Bug_ReportHandler.post(Cancel_Progress_Bar_sending);
					Error_value = "Thank you for your response.....";
					my_Bug_ReportHandler.post(completed_SendMsg);
				}
				// An empty argument string skips the request entirely.
				if (!req_args.equals("")) {
					String url_ToReq = DataEngine_Reg_Login.url_Error_Msg_Logger_URL + req_args;
					int TIMEOUT_MILLISEC = 10000; // = 10 seconds
					HttpParams my_httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(my_httpParams, TIMEOUT_MILLISEC);
					HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);
					final HttpClient ErrorMsgClient = new DefaultHttpClient(my_httpParams);
					String responseBody = "";
					try {
						HttpPost myHttpPost = new HttpPost(url_ToReq);
						ResponseHandler<String> responseHandler = new BasicResponseHandler();
						// Any failure in the request is caught and leaves responseBody empty, so
						// neither branch below matches and nothing is posted.
						responseBody = ErrorMsgClient.execute(myHttpPost, responseHandler);
					} catch (Exception ex) {
					}
					// Only the exact bodies "success" and "error", after trimming, are acted on.
					// Success closes the screen, while error keeps it open with a toast so the
					// user can send again.
					if (responseBody.trim().equals("success")) {
						my_Bug_ReportHandler.post(Cancel_Progress_Bar_sending);
						Error_value = "Thank you for your response.....";
						my_Bug_ReportHandler.post(completed_SendMsg);
					} else if (responseBody.trim().equals("error")) {
						my_Bug_ReportHandler.post(Cancel_Progress_Bar_sending);
						Error_value = "Sorry for inconvenience...\nMesage Sending failed \nPlease try again...";
						my_Bug_ReportHandler.post(show_Error);
					}
				}
			}
		};
		Thread thread = new Thread(sendMsg);
		thread.start();
	}

	private boolean valid_Filds() {
		boolean valid = false;
		subj_bug = bug_Subject.getText().toString().trim();
		description_bug = bug_Description.getText().toString().trim();
		// The ArrayAdapter reports each item's position as its id, so the selected id indexes
		// bug_Types directly.
		bug_type = bug_Types[(int)bug_Spinner.getSelectedItemId()];
		// Checks run in this order and the first failure sets the message. A 31-character subject
		// reports the length error even if the description is empty.
		if (subj_bug.length() > 30) {
			Error_value = "Subject max length 30 charecters";
			args_ToSend = "";
		} else if (subj_bug.equals("")) {
			Error_value = "Subject Field must not empty";
			args_ToSend = "";
		} else if (bug_Spinner.getSelectedItemId() == 0) {
			Error_value = "Please select Request Type";
			args_ToSend = "";
		} else if (description_bug.equals("")) {
			Error_value = "Description Field must not empty";
			args_ToSend = "";
		} else {
			valid = true;
		}
		return valid;
	}

	private Runnable show_Error = new Runnable() {
		public void run() {
			error();
		}
	};

	private void error() {
		// The toast is skipped while isActivityAlive is false, so a message produced after
		// onSaveInstanceState or onDestroy is dropped.
		if (isActivityAlive) {
			Toast.makeText(SendRequest_Bug_Fun.this, Error_value, Toast.LENGTH_LONG).show();
		}
	}

	private Runnable completed_SendMsg = new Runnable() {
		public void run() {
			Completed_MessageSending_Close();
		}
	};

	private void Completed_MessageSending_Close() {
		if (isActivityAlive) {
			Toast.makeText(SendRequest_Bug_Fun.this, Error_value, Toast.LENGTH_LONG).show();
		}
		// finish() runs even when the toast is skipped, so a successful send closes the screen in
		// either case.
		finish();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null)
            adView.destroy();
        isActivityAlive = false;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Saves the text as it was before each edit so onTextChanged can restore it.
        description_bug = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, pasting 20 characters into 300 gives 320, so the text goes back to the
        // saved 300-character copy and the cursor returns to where the edit began. setText
        // re-enters these callbacks, but at 300 characters nothing is reverted again.
        if (s.length() > MSG_MAX_SIZE) {
            bug_Description.setText(description_bug);
            bug_Description.setSelection(start);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Set again once the screen is back, after onSaveInstanceState cleared it.
        isActivityAlive = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isActivityAlive = false;
    }

	final Runnable Show_Progress_Bar_sending = new Runnable() {
		@Override
		public void run() {
			progress_Show_sending();
		}
	};
	private void progress_Show_sending() {
		if (isActivityAlive) {
			showDialog(DIALOG_WORK_PROG_SENDING_BUG);
		}
	}

	final Runnable Cancel_Progress_Bar_sending = new Runnable() {
		@Override
		public void run() {
			progress_Stop_sending();
		}
	};
	/**
	 * Only dismisses a dialog that onCreateDialog has already built. Before the first showDialog
	 * the field is null.
	 */
	private void progress_Stop_sending() {
		if (workProgress_SendBug != null) {
			workProgress_SendBug.dismiss();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_WORK_PROG_SENDING_BUG:
			// showDialog calls this only the first time for this id and reuses the dialog
			// afterwards. The field keeps it so progress_Stop_sending can dismiss it from a posted
			// Runnable.
			workProgress_SendBug = new ProgressDialog(this);
			workProgress_SendBug.setMessage(work_Prog_err_sending);
			workProgress_SendBug.setIndeterminate(true);
			workProgress_SendBug.setCancelable(true);
			return workProgress_SendBug;
		default:
			return null;
		}
	}
}
