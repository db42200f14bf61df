package com.solretra.ProxyServer.ORadio.Mp3.DS;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.Metareder.MyMetadataReader;

import java.io.IOException;
import java.io.InputStream;

/*
 * This InputStreamWrapper is not full proof. It is designed for mp3 shoutcast and the
 * pointers are not matched with the real InputStream immplementations. and use
 * it carefully.
 * for using it with mp3 shoutcast, u need to call read(byte[]) as it does an internal processing 
 * for correct buffer size(so dont use read() unless realized all proper functionalities of inputstream ) 
 */
public class InputStreamWrap_MP3 extends InputStream 
{
	private InputStream m_InputStream = null;
	MyMetadataReader medataRdr = null;
	/**
	 * With a null source, every read returns -1 and available() returns 0. The shared bandwidth
	 * counter is reset for each new wrapper.
	 */
	public InputStreamWrap_MP3(InputStream arg_InputStream) 
	{
		if(arg_InputStream != null)
			m_InputStream = arg_InputStream;
		MyMediaEngine.m_bandwidth = 0;
		medataRdr = new MyMetadataReader();
	}

	@Override
	public int read() throws IOException {
		MyMediaEngine.m_bandwidth += 1;
		int res = -1;
		if(m_InputStream != null)
		{
			// processMetaData runs only when the safe count has reached zero. It has to run before
			// SetConsumed and the read.
			if(medataRdr.GetSafeReadVal() == 0)// need to read medata stuufs
			{
				medataRdr.processMetaData(m_InputStream);
			}
			medataRdr.SetConsumed(1);//needs to do after processData(..)
			res = m_InputStream.read();
		}
		return res;
	}

	
	@Override
	public int available() throws IOException {
		int res = 0;
		if(m_InputStream !=null)
			res = m_InputStream.available();
		return res;
	}
	
	@Override
	public void close() throws IOException {
		if(m_InputStream !=null)
		{
			m_InputStream.close();
			m_InputStream = null;
		}
	}
	
	@Override
	public void mark(int readlimit) {//can cause issue as it bypasses the metadata handling
		if(m_InputStream !=null)
			m_InputStream.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		boolean res = false;
		if(m_InputStream !=null)
			res = m_InputStream.markSupported();
		return res;
	}

	@Override
	public int read(byte[] b, int offset, int length) throws IOException {
		int res = -1;
		if(m_InputStream !=null)
		{
			if(medataRdr.GetSafeReadVal() == 0)// need to read medata stuufs
			{
				medataRdr.processMetaData(m_InputStream);
			}

			// Clips the request to GetSafeReadVal() when that value is positive and smaller. For
			// example, a safe count of 100 with length 4096 reads at most 100 bytes.
			if(medataRdr.GetSafeReadVal() < length)
			{
				int safebuf_diff = medataRdr.GetSafeReadVal() ;
				if(  safebuf_diff > 0)
					length = safebuf_diff;
			}
			res = m_InputStream.read(b, offset, length); 
			if (res > 0) // -1 at the end of the stream is no byte
				MyMediaEngine.m_bandwidth += res;
			medataRdr.SetConsumed(res);//needs to do after processData(..)
		}
		return res;
	}

	@Override
	public int read(byte[] b) throws IOException {
		int res = -1;
		if(m_InputStream !=null)
		{
			int length = b.length;
			
			if(medataRdr.GetSafeReadVal() == 0)// need to read medata stuufs
			{
				medataRdr.processMetaData(m_InputStream);
			}
			
			if(medataRdr.GetSafeReadVal() < length)
			{
				int safebuf_diff = medataRdr.GetSafeReadVal() ;
				if(  safebuf_diff > 0)
					length = safebuf_diff;
			}
			res = m_InputStream.read(b, 0, length); 
			if (res > 0) // -1 at the end of the stream is no byte
				MyMediaEngine.m_bandwidth += res;
			medataRdr.SetConsumed(res);
		}
		return res;
	}

	@Override
	public synchronized void reset() throws IOException {
		if(m_InputStream !=null)
			m_InputStream.reset();
	}

	@Override
	public long skip(long n) throws IOException	{
		long res = 0;
		if(m_InputStream !=null)
			res = m_InputStream.skip(n);
		return res;
	}
}
