package com.solretra.ORadio.Internals.Channels_parse_search;

import android.net.Uri;

import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the bounty message that the app's server gives this device,
 * &lt;bountys&gt;&lt;bounty&gt;message&lt;/bounty&gt;&lt;/bountys&gt;.
 */
public class Parse_Bunty {

	/**
	 * The message, or null when the server gives none.
	 */
	public String get_Bunty_Message() {
		Element bountys = Parse_SH_Geners.fetch_Xml(DataEngine_Reg_Login.bunty_PageUrl + "devid="
				+ Uri.encode(DataEngine_Reg_Login.DEVIEC_ID));
		if (bountys == null)
			return null;
		NodeList messages = bountys.getElementsByTagName("bounty");
		return messages.getLength() > 0 ? messages.item(0).getTextContent().trim() : null;
	}
}
