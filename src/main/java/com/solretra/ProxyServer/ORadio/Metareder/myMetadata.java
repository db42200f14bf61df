package com.solretra.ProxyServer.ORadio.Metareder;

import java.util.ArrayList;

/**
 * The shared store of song titles by the audio offset at which the stream sent them. The player
 * asks with the offset it has played so far and gets each title once, when it is reached.
 */
public class myMetadata {
	private static final myMetadata obj_Store = new myMetadata();

	private final ArrayList<Integer> offsets = new ArrayList<Integer>();
	private final ArrayList<String> titles = new ArrayList<String>();
	private int next_To_Give = 0;

	public static myMetadata get_MetadataStoreObj() {
		return obj_Store;
	}

	/**
	 * Records a title at its offset; a title equal to the last one recorded is the same song
	 * going on and is not recorded again.
	 */
	public synchronized void set_Metadata(int arg_Offset, String arg_Title) {
		if (!titles.isEmpty() && titles.get(titles.size() - 1).equals(arg_Title))
			return;
		offsets.add(arg_Offset);
		titles.add(arg_Title);
	}

	/**
	 * The newest title whose offset the played offset has reached and that was not given yet,
	 * else "".
	 */
	public synchronized String get_Metadata(int arg_Played_Offset) {
		String title = "";
		while (next_To_Give < offsets.size() && offsets.get(next_To_Give) <= arg_Played_Offset) {
			title = titles.get(next_To_Give);
			next_To_Give++;
		}
		return title;
	}

	public synchronized void clear_Metadata() {
		offsets.clear();
		titles.clear();
		next_To_Give = 0;
	}
}
