/*
 * Downloads an XML list of lyric servers with an HTTP GET from
 * DataEngine_Reg_Login.lyricsServerLoc and parses it with DOM. Each server element's name,
 * location, edit and siteurl attributes go into one Hashtable, keyed by attribute name plus the
 * element's index. Any network, parser or per-element failure returns null rather than a partial
 * table. A document with no server elements also returns null, because the table is created only
 * when at least one is found.
 */
package com.solretra.streamPlayer.lyrics;

import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GetLyric_servers {
	
	static String TAG = "GetLyric_servers";
	
	/*
	
	Fetch the Lyric Servers list and return the server details in a Hashtable.
	
	*/
	
	public static Hashtable<String, String> parseGetLyricServers() 	{
	
	Document obj_doc = null;
	Hashtable<String, String> lyricServer = null;	
		
	try {
			DocumentBuilderFactory doc_build_fact = DocumentBuilderFactory.newInstance();
			DocumentBuilder doc_builder = doc_build_fact.newDocumentBuilder();
			
			// Never resolve external entities from the downloaded document
			doc_builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// An empty stream makes every external entity expand to nothing, so parsing
					// never fetches another resource.
					return new InputSource(new ByteArrayInputStream(new byte[0]));
				}
			});
			
			URL url = new URL(DataEngine_Reg_Login.lyricsServerLoc);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();
			
			InputStream obj_is = conn.getInputStream();
			
			if (obj_is != null) {
				obj_doc = doc_builder.parse(obj_is);
			}
			
			if (obj_doc == null) {
				return null;
			}
		} catch(IOException e)	{
			return null;
			
		} catch (ParserConfigurationException e) {
			return null;
			
		} catch (SAXException e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	
		// Parse the obj_doc to extract Lyric Server Details
		Element feed = obj_doc.getDocumentElement();
			
		// Matches server elements at any depth below the root, in document order, not only direct
		// children.
		NodeList obj_nod_list = feed.getElementsByTagName("server");
					
		if (obj_nod_list != null && obj_nod_list.getLength() > 0) {
			
			// Keep the server details in Hashtable
			lyricServer = new Hashtable<String, String>(); 
			
			// With two servers the table holds name_0, location_0, edit_0, siteurl_0, name_1,
			// location_1, edit_1 and siteurl_1, so the server count is the number of name_ keys.
			for (int i = 0; i < obj_nod_list.getLength(); i++) {
				try
				{
					// getAttribute gives "" for a missing attribute, so absent attributes are
					// stored as empty strings and never reach Hashtable.put as null.
					String name 	= ((Element)obj_nod_list.item(i)).getAttribute("name");
					String location	= ((Element)obj_nod_list.item(i)).getAttribute("location");
					String edit		= ((Element)obj_nod_list.item(i)).getAttribute("edit");				
					String siteurl	= ((Element)obj_nod_list.item(i)).getAttribute("siteurl");				
				
					lyricServer.put("name_" + i, name);
					lyricServer.put("location_" + i, location);
					lyricServer.put("edit_" + i, edit);
					lyricServer.put("siteurl_" + i, siteurl);
				
				}
				catch(Exception e)
				{
					// Any exception here drops the entries already stored and returns null.
					return null;
				}				
			}
		}
		
		return lyricServer;	
		
	}
	
}
