package com.solretra.ProxyServer.ORadio.Metareder;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;

/**
 * Follows a station's ICY stream: after every metaint audio bytes the station sends one metadata
 * block, a length byte times 16 bytes such as "StreamTitle='Artist - Song';". The titles go to
 * the shared myMetadata store at the audio offset where they came.
 */
public class MyMetadataReader {
	private final int metaint;
	private int consumed_Since_Block = 0;
	private int audio_Offset = 0;

	public MyMetadataReader() {
		metaint = MyMediaEngine.getM_metaint();
	}

	/**
	 * Audio bytes left before the next metadata block; negative when the station sends no
	 * metadata.
	 */
	public int GetSafeReadVal() {
		if (metaint <= 0)
			return -1;
		return metaint - consumed_Since_Block;
	}

	public void SetConsumed(int arg_Count) {
		if (arg_Count > 0) {
			consumed_Since_Block += arg_Count;
			audio_Offset += arg_Count;
		}
	}

	/**
	 * Reads one metadata block from the stream and records its title.
	 */
	public void processMetaData(InputStream arg_In) throws IOException {
		int length = arg_In.read();
		if (length < 0)
			return;
		byte[] block = new byte[length * 16];
		int got = 0;
		while (got < block.length) {
			int now = arg_In.read(block, got, block.length - got);
			if (now < 0)
				break;
			got += now;
		}
		consumed_Since_Block = 0;
		String text = new String(block, 0, got, "ISO-8859-1");
		String tag = "StreamTitle='";
		int start = text.indexOf(tag);
		if (start >= 0) {
			int end = text.indexOf("';", start + tag.length());
			if (end < 0)
				end = text.indexOf('\0', start);
			if (end < 0)
				end = text.length();
			myMetadata.get_MetadataStoreObj().set_Metadata(audio_Offset, text.substring(start + tag.length(), end));
		}
	}
}
