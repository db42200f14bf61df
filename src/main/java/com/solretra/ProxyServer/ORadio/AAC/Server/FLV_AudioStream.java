/*
 * Adapts an FLV_AAC_Frame, created in the constructor, to the My_AudioStream calls. getnextframe
 * returns its next frame, or null once Close_AudioStream has closed the connection and dropped the
 * source. getFLV_AudioStream returns a separate instance, which it creates on the first call and
 * keeps in a field.
 */
package com.solretra.ProxyServer.ORadio.AAC.Server;

import com.solretra.ProxyServer.ORadio.FLV.DS.FLV_AAC_Frame;

public class FLV_AudioStream extends My_AudioStream
{
	FLV_AAC_Frame obj_AAC_FRAME=null;
	FLV_AudioStream myFLV_AudioStream = null;
	public FLV_AudioStream()
	{
		obj_AAC_FRAME=new FLV_AAC_Frame();
	}
	public FLV_AudioStream getFLV_AudioStream()
	{
		if(myFLV_AudioStream == null){
			myFLV_AudioStream = new FLV_AudioStream();
		}
		return myFLV_AudioStream;
	}
	public void Close_AudioStream()
	{
		if(obj_AAC_FRAME!=null){
			obj_AAC_FRAME.aac_CloseConnection();
			obj_AAC_FRAME=null;
		}
	}
	public byte[] getnextframe()
	{
		byte[] frame=null;
		if(obj_AAC_FRAME!=null)
		frame=obj_AAC_FRAME.getNext_AAC_Frame();
		return frame;
	}

}
