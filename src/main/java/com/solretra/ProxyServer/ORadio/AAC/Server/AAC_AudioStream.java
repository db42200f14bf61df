/*
 * Adapts an AAC_Frame, created once in the constructor, to the My_AudioStream calls: getnextframe
 * returns its next frame and Close_AudioStream closes its connection.
 */
package com.solretra.ProxyServer.ORadio.AAC.Server;

import com.solretra.ProxyServer.ORadio.AAC.DS.AAC_Frame;

public class AAC_AudioStream extends My_AudioStream
{
	AAC_Frame obj_AAC_FRAME =null;
	public AAC_AudioStream()
	{
		obj_AAC_FRAME=new AAC_Frame();
	}
	public void Close_AudioStream()
	{
		if(obj_AAC_FRAME!=null)
		 obj_AAC_FRAME.aac_CloseConnection();
	}
	public byte[] getnextframe()
	{
		byte[] frame=null;
		if(obj_AAC_FRAME!=null)
		frame=obj_AAC_FRAME.getNext_AAC_Frame();
		return frame;
	}

}
