package com.solretra.android.radio.country;

import android.content.Context;

import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.android.radio.channel.GetTeluguChannels;
import com.solretra.android.radio.tamilradio.R;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * The bundled station list grouped by state: the twin GetTeluguChannels loads the stations, each
 * with its state, and this class puts them in rows, one row a state of res/raw/states.xml.
 */
public class GetCountryChannels extends GetTeluguChannels {
	private final Context owner_Context;

	public GetCountryChannels(Context argContext) {
		super(argContext);
		owner_Context = argContext;
	}

	/**
	 * Fills data_engine.Country_States from res/raw/states.xml, &lt;states&gt;&lt;state&gt;name&lt;/state&gt;...
	 */
	public void GetStatesOfCountry(String argCountryName) {
		Vector<String> states = new Vector<String>();
		try {
			InputStream obj_is = owner_Context.getResources().openRawResource(R.raw.states);
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(obj_is)
					.getDocumentElement().getElementsByTagName("state");
			obj_is.close();
			for (int i = 0; i < nodes.getLength(); i++)
				states.add(nodes.item(i).getTextContent().trim());
		} catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
		}
		data_engine.Country_States = states;
	}

	/**
	 * Loads the stations and fills data_engine's Channel_*_Array tables: row i holds the stations
	 * whose state is Country_States[i], in the order of the station list.
	 */
	@Override
	public void GetChannelsOfCountry(String argCountryName) {
		super.GetChannelsOfCountry(argCountryName);
		int state_Count = data_engine.Country_States.size();
		String[][] names = new String[state_Count][], urls = new String[state_Count][],
				genres = new String[state_Count][], mtypes = new String[state_Count][],
				brates = new String[state_Count][], cts = new String[state_Count][];
		for (int s = 0; s < state_Count; s++) {
			Vector<Integer> rows = new Vector<Integer>();
			for (int c = 0; c < data_engine.Channel_state_C.size(); c++) {
				if (data_engine.Channel_state_C.elementAt(c).equalsIgnoreCase(data_engine.Country_States.elementAt(s)))
					rows.add(c);
			}
			names[s] = new String[rows.size()];
			urls[s] = new String[rows.size()];
			genres[s] = new String[rows.size()];
			mtypes[s] = new String[rows.size()];
			brates[s] = new String[rows.size()];
			cts[s] = new String[rows.size()];
			for (int r = 0; r < rows.size(); r++) {
				int c = rows.elementAt(r);
				names[s][r] = data_engine.Channel_Name_C.elementAt(c);
				urls[s][r] = data_engine.Channel_URL_C.elementAt(c);
				genres[s][r] = data_engine.Channel_Genre_C.elementAt(c);
				mtypes[s][r] = data_engine.Channel_MType_C.elementAt(c);
				brates[s][r] = data_engine.Channel_Brate_C.elementAt(c);
				cts[s][r] = data_engine.Channel_CT_C.elementAt(c);
			}
		}
		data_engine.Channel_URL_Array = urls;
		data_engine.Channel_Genre_Array = genres;
		data_engine.Channel_MType_Array = mtypes;
		data_engine.Channel_Brate_Array = brates;
		data_engine.Channel_CT_Array = cts;
		// Set last: the screen shows the tables once it sees names.
		data_engine.Channel_Name_Array = names;
	}
}
