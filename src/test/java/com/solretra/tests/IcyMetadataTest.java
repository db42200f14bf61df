package com.solretra.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.Metareder.myMetadata;
import com.solretra.ProxyServer.ORadio.Mp3.DS.InputStreamWrap_MP3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the player's song titles rest on: the stream wrapper takes each metadata block out of
 * the audio, and the store gives each new title once, when the played offset reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class IcyMetadataTest {

	@Test
	public void blocksLeaveTheAudioAndTitlesComeOnceAtTheirOffsets() throws Exception {
		ByteArrayOutputStream station = new ByteArrayOutputStream();
		ByteArrayOutputStream audio = new ByteArrayOutputStream();
		String[] blocks = { "StreamTitle='One';", "StreamTitle='One';", "", "StreamTitle='Two - Song';StreamUrl='';" };
		for (int i = 0; i < blocks.length; i++) {
			byte[] interval = new byte[16];
			for (int b = 0; b < 16; b++)
				interval[b] = (byte) (i * 16 + b);
			station.write(interval);
			audio.write(interval);
			byte[] text = blocks[i].getBytes("ISO-8859-1");
			int length = (text.length + 15) / 16;
			station.write(length);
			station.write(text);
			station.write(new byte[length * 16 - text.length]);
		}
		station.write(new byte[] { 1, 2, 3 });
		audio.write(new byte[] { 1, 2, 3 });

		myMetadata store = myMetadata.get_MetadataStoreObj();
		store.clear_Metadata();
		MyMediaEngine.setM_metaint(16);
		assertArrayEquals(audio.toByteArray(), readAll(new InputStreamWrap_MP3(new ByteArrayInputStream(station.toByteArray()))));

		assertEquals("", store.get_Metadata(15));
		assertEquals("One", store.get_Metadata(16));
		assertEquals("", store.get_Metadata(40));
		// The repeated title is the same song going on; the empty block names none.
		assertEquals("Two - Song", store.get_Metadata(64));
		assertEquals("", store.get_Metadata(1000));

		// A station without metadata passes through as it is.
		MyMediaEngine.setM_metaint(-1);
		assertArrayEquals(station.toByteArray(), readAll(new InputStreamWrap_MP3(new ByteArrayInputStream(station.toByteArray()))));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[100];
		for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
