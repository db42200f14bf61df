/*
 * Acts as the factory for the shared audio stream. getMy_AudioStream stores the type string in the
 * static curSertype. For "AAC" or "FLV" it replaces the static instance with the matching
 * subclass. Any other non-null type keeps the previous instance but still updates curSertype, and
 * a null type returns the previous instance unchanged. Both subclasses override Close_AudioStream
 * and getnextframe. The base versions delegate only to an instance field whose kind matches
 * curSertype.
 */
package com.solretra.ProxyServer.ORadio.AAC.Server;

public class My_AudioStream
{
	AAC_AudioStream myAudioStream_aac=null;
	FLV_AudioStream myAudioStream_flv=null;
	static My_AudioStream objMy_AudioStream=null;
	static String curSertype=null;
	public static My_AudioStream getMy_AudioStream(String Type)
	{
		if(Type!=null)
		{
			curSertype=Type;
			if(Type.equals("AAC"))
				objMy_AudioStream=new AAC_AudioStream();
			else if(Type.equals("FLV"))
				objMy_AudioStream=new FLV_AudioStream();
		}
		return objMy_AudioStream;
	}
	public void Close_AudioStream()
	{
		if(myAudioStream_aac!=null && curSertype!=null && curSertype.equals("AAC"))
		{
			myAudioStream_aac.Close_AudioStream();
			myAudioStream_aac=null;
		}
		if(myAudioStream_flv!=null && curSertype!=null && curSertype.equals("FLV"))
		{
			myAudioStream_flv.Close_AudioStream();
			myAudioStream_flv=null;
		}
	}
	public byte[] getnextframe()
	{
		if(myAudioStream_flv!=null && curSertype!=null && curSertype.equals("FLV"))
		{
			return myAudioStream_flv.getnextframe();
		}else
		if(myAudioStream_aac!=null && curSertype!=null && curSertype.equals("AAC"))
		{
			return myAudioStream_aac.getnextframe();
		}
		return null;
	}
	

}
