/*
 * Mutes the music stream while a call is ringing or connected, and unmutes it when the phone
 * returns to idle. It acts on the AudioManager shared through MyMediaEngine. A static flag records
 * the mute so that later ringing or off-hook events in the same call do not mute again.
 */
package com.solretra.ORadio.Internals.PhoneManager;

import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

public class MyPhoneCallManager extends PhoneStateListener
{
	String TAG = "myPhoneState";
	/**
	 * Static, so every listener instance shares this state; ringing or off-hook sets it, and only
	 * idle clears it.
	 */
	static boolean streamisMuted = false;
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		 super.onCallStateChanged(state, incomingNumber);

	        switch (state) 
	        {
	        // INCOMING CALL
	        case TelephonyManager.CALL_STATE_RINGING:
	        	try
	        	{
	        		// Ringing mutes only when music is already playing; off-hook below mutes
	        		// regardless, which covers calls placed or answered without a ring.
	        		if(!streamisMuted && MyMediaEngine.arija_My_AudioManager.isMusicActive())
	 	        	{
		        		MyMediaEngine.arija_My_AudioManager.setStreamMute(AudioManager.STREAM_MUSIC,true);
		        		streamisMuted = true;
	 	        	}
	        	}
	        	catch (Exception e)
	        	{
				}
	        	
	            break;

	        // OFFHOOK - CONNECTED
	        case TelephonyManager.CALL_STATE_OFFHOOK:
	        	try
	        	{
	        		if(!streamisMuted)
	 	        	{
		        		MyMediaEngine.arija_My_AudioManager.setStreamMute(AudioManager.STREAM_MUSIC,true);
		        		streamisMuted = true;
	 	        	}
	        	}
	        	catch (Exception e)
	        	{
				}
	        	
	            break;

	        // IDLE - DISCONNECTED
	        case TelephonyManager.CALL_STATE_IDLE:

	        	try
	        	{
	        		if(MyMediaEngine.arija_My_AudioManager != null)
	 	        	{
		        		// Unmutes whenever the manager exists, even if this listener never muted
		        		// the stream.
		        		MyMediaEngine.arija_My_AudioManager.setStreamMute(AudioManager.STREAM_MUSIC,false);
		        		streamisMuted = false;
	 	        	}
	        	}
	        	catch (Exception e)
	        	{
				}
	        	
	            break;
	        }
	}
}
