/*
 * Wraps a socket input stream so that each read first lets a MyMetadataReader process the stream
 * whenever its safe-read value is zero, caps bulk reads at that value, and reports the bytes taken
 * back through SetConsumed. Every byte read is also added to the static MyMediaEngine.m_bandwidth
 * counter. The constructor resets that counter to zero, so all wrappers share it. The other
 * InputStream calls pass straight through to the wrapped stream, or act as an empty stream once it
 * is null.
 */
package com.solretra.ProxyServer.ORadio.AAC.DS;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.Metareder.MyMetadataReader;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamWrap_AAC extends InputStream
{
  /**
   * Null when the wrapper was built with null or after close(); every method then behaves like an
   * empty stream.
   */
  private InputStream m_InputStream = null;
  MyMetadataReader medataRdr = null;

  public InputStreamWrap_AAC(InputStream arg_InputStream)
  {
    if (arg_InputStream != null)
    {
      this.m_InputStream = arg_InputStream;
    }
    MyMediaEngine.m_bandwidth = 0;

    this.medataRdr = new MyMetadataReader();
  }

  public int read()
    throws IOException
  {
    MyMediaEngine.m_bandwidth += 1;
    int result = -1;

    if (this.m_InputStream != null)
    {
      if (this.medataRdr.GetSafeReadVal() == 0)
      {
        this.medataRdr.processMetaData(this.m_InputStream);
      }
      this.medataRdr.SetConsumed(1);

      result = this.m_InputStream.read();
    }
    else
    {
      result = -1;
    }
    return result;
  }

  public int available()
    throws IOException
  {
    if (this.m_InputStream != null)
    {
      return this.m_InputStream.available();
    }
    return 0;
  }

  /**
   * Nulling the stream after closing makes a second close do nothing and turns later reads into
   * end-of-stream results.
   */
  public void close()
    throws IOException
  {
    if (this.m_InputStream != null)
    {
      this.m_InputStream.close();
      this.m_InputStream = null;
    }
  }

  public void mark(int readlimit)
  {
    if (this.m_InputStream != null)
    {
      this.m_InputStream.mark(readlimit);
    }
  }

  public boolean markSupported()
  {
    if (this.m_InputStream != null)
    {
      return this.m_InputStream.markSupported();
    }
    return false;
  }

  public int read(byte[] buffer, int offset, int length)
    throws IOException
  {
    int result = -1;
    int actuallread = 0;

    if (this.m_InputStream != null)
    {
      int safeRead = length;

      if (this.medataRdr.GetSafeReadVal() == 0)
      {
        this.medataRdr.processMetaData(this.m_InputStream);
      }
      safeRead = this.medataRdr.GetSafeReadVal();

      // The request is shortened only when the reader allows a positive amount below it: length
      // 4096 with a safe value of 1000 reads at most 1000 bytes, while a safe value of 0 leaves
      // 4096.
      if (safeRead < length)
      {
        int minSafe = this.medataRdr.GetSafeReadVal();
        if (minSafe > 0)
        {
          length = minSafe;
        }
      }

      if (this.m_InputStream != null)
      {
        actuallread = this.m_InputStream.read(buffer, offset, length);
      }
      else {
        actuallread = 0;
      }
      if (actuallread > 0) // -1 at the end of the stream is no byte
        MyMediaEngine.m_bandwidth += actuallread;

      this.medataRdr.SetConsumed(actuallread);

      result = actuallread;
    }
    else
    {
      result = -1;
    }
    return result;
  }

  public int read(byte[] buffer)
    throws IOException
  {
    int result = -1;
    int actuallread = 0;

    if (this.m_InputStream != null)
    {
      // This is the same cap as the three-argument read, but a non-positive safe value reads into
      // the whole buffer from index 0.
      int safeRead = buffer.length;

      if (this.medataRdr.GetSafeReadVal() == 0)
      {
        this.medataRdr.processMetaData(this.m_InputStream);
      }

      if (this.medataRdr.GetSafeReadVal() < safeRead)
      {
        safeRead = this.medataRdr.GetSafeReadVal();
      }

      // Do not read past the next metadata block
      actuallread = this.m_InputStream.read(buffer, 0, safeRead > 0 ? safeRead : buffer.length);

      if (actuallread > 0) // -1 at the end of the stream is no byte
        MyMediaEngine.m_bandwidth += actuallread;

      this.medataRdr.SetConsumed(actuallread);

      result = actuallread;
    }
    else
    {
      result = -1;
    }
    return result;
  }

  public synchronized void reset()
    throws IOException
  {
    if (this.m_InputStream != null)
    {
      this.m_InputStream.reset();
    }
  }

  public long skip(long byteCount)
    throws IOException
  {
    if (this.m_InputStream != null)
    {
      return this.m_InputStream.skip(byteCount);
    }
    return 0L;
  }
}
