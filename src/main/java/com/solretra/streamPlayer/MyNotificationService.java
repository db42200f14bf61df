/*
 * Posts a notification that stays in the status bar while the service exists, and removes it when
 * the service is destroyed. The text shows MyMediaEngine.cur_Info, and tapping the notification
 * opens Solretra_StreamPlayer. Clients that bind get a LocalBinder and can reach the running
 * instance through it.
 */
package com.solretra.streamPlayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.android.radio.tamilradio.R;

public class MyNotificationService extends Service {

	private final IBinder mBinder = new LocalBinder();
	private NotificationManager obj_myNotification_Manager;
	
	/**
	 * onBind returns this binder, so a client in the same process can cast it and call getService
	 * to use this instance directly.
	 */
	public class LocalBinder extends Binder {
		MyNotificationService getService() {
			return MyNotificationService.this;
		}
	}

	@Override
	public void onCreate() {
		obj_myNotification_Manager = (NotificationManager) 
		getSystemService(NOTIFICATION_SERVICE);

		showMyRadioNotification();
	}

	@Override
	public void onDestroy() {
		// Uses the same ID that notify uses in showMyRadioNotification, so this removes only the
		// notification this service posted.
		obj_myNotification_Manager.cancel(R.string.ArijaORadioStarted);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Show a notification while this service is running.
	 */
	private void showMyRadioNotification() {
		// The text is read once, when the service is created, and nothing shown posts the
		// notification again.
		CharSequence status_text = "Playing.." + MyMediaEngine.cur_Info;
		// The PendingIntent to launch our activity if the user selects this
		// notification
		Intent myPlayerIntent = new Intent(this, Solretra_StreamPlayer.class);
		myPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		myPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				myPlayerIntent, 0);

		// Set the info for the views that show in the notification panel.
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.notification_player)
				.setTicker(status_text).setWhen(System.currentTimeMillis()).setContentTitle(getText(R.string.ArijaLable))
				.setContentText(status_text).setContentIntent(contentIntent).build();
		// FLAG_NO_CLEAR keeps clear-all from removing the entry, so it stays until onDestroy
		// cancels it.
		notification.flags = Notification.FLAG_NO_CLEAR;

		obj_myNotification_Manager.notify(R.string.ArijaORadioStarted, notification);
	}

}
