/*
 * Downloads a remote XML list of radios on a background thread and sets the shared flag
 * DataEngine_Reg_Login.LogMsgstoSite from it. checkLogState returns at once and the flag changes
 * later, so code reading it straight after the call may still see the old value. The flag becomes
 * true only when a radio element has a trimmed radioname equal to RadioAppName and a logvalue that
 * parses to 1.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CheckSiteLogging 
{
	/**
	 * Runs the check on a new thread so the blocking HTTP request never holds up the caller.
	 */
	public static void checkLogState() {

		Runnable ls = new Runnable() {
			public void run() {
				checkSiteLogState();
			}
		};

		Thread t = new Thread(ls);
		t.start();

	}

	private static void checkSiteLogState() {

		Document obj_doc = null;

		try {

			DocumentBuilderFactory doc_factory = DocumentBuilderFactory.newInstance();

			// Refuse DOCTYPE declarations so the downloaded XML cannot pull in external entities.
			try {
				doc_factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ex_feature) {
				// The platform parser may not support this feature.
			}
			doc_factory.setExpandEntityReferences(false);

			DocumentBuilder doc_builder = doc_factory.newDocumentBuilder();

			String url_address = DataEngine_Reg_Login.url_SiteLogState;
			URL url = new URL(url_address);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");

			conn.connect();

			InputStream obj_is = conn.getInputStream();

			if (obj_is != null) {
				obj_doc = doc_builder.parse(obj_is);
				obj_is.close();
			}
			conn.disconnect();

		} catch (IOException | ParserConfigurationException | SAXException ex) {

		} catch (Exception ex) {

		}

		
		// Any failure in the download or parse above leaves obj_doc null, which skips the loop and
		// ends at the final false.
		try {
			
			NodeList obj_nod_list = null;
			if (obj_doc != null) {
				obj_nod_list = obj_doc.getDocumentElement().getElementsByTagName("radio");
			}

			if (obj_nod_list != null) {

				for (int i = 0; i < obj_nod_list.getLength(); i++) {

					String Radio = ((Element) obj_nod_list.item(i)).getAttribute("radioname");
					String logstate = ((Element) obj_nod_list.item(i)).getAttribute("logvalue");

					if (Radio != null && Radio.trim().equals(DataEngine_Reg_Login.RadioAppName)) {
						try {
							// getAttribute gives an empty string for a missing attribute, so a
							// matching radio with no logvalue fails parseInt and sets false.
							int val = Integer.parseInt(logstate);
							if (val == 1) {
								DataEngine_Reg_Login.LogMsgstoSite = true;
								return;
							}
						} catch (Exception e) {
							DataEngine_Reg_Login.LogMsgstoSite = false;
							return;
						}
					}

					// Reached for each element that did not return, and scanning goes on. With
					// radios Telugu(1) then Tamilradio(0), Telugu sets false, Tamilradio parses 0
					// and falls through here, so the flag ends false.
					DataEngine_Reg_Login.LogMsgstoSite = false;
				}

				// An empty radio list returns here without writing the flag, so it keeps its
				// previous value.
				return;
			}

		} catch (Exception ex_new) {

		}

		DataEngine_Reg_Login.LogMsgstoSite = false;

	}

}
