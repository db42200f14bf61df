/*
 * Starts the packet streamer on MyMediaEngine's channel URL when constructed, then hands out its
 * packets one at a time until closed.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

public class FLV_AAC_Frame {

	OnlineRadioSiteToApp_Streamer m_OnlineRadioSiteToApp_Streamer = new OnlineRadioSiteToApp_Streamer();

	public FLV_AAC_Frame() {
		m_OnlineRadioSiteToApp_Streamer
				.startStreamer(MyMediaEngine.channel_Url);
	}

	public void aac_CloseConnection() {
		m_OnlineRadioSiteToApp_Streamer.stopStreamer();
	}

	public byte[] getNext_AAC_Frame() {
		return m_OnlineRadioSiteToApp_Streamer.GetNextPkt();
	}

}
