/*
 * Builds a lyrics query URL from a server link and a song string, sends it as an HTTP POST, and
 * parses the XML reply into a Hashtable of song fields. getLyricOfSong chooses between an
 * artist/title query and a plain-text query, and between two URL layouts depending on whether the
 * link contains "lyricsfly". getlyric reads the response body and passes it to
 * parseLyricsResponse, which fills the LyricDetails field. getLyricOfSong then returns that field,
 * so results pass through instance state rather than return values.
 */
package com.solretra.streamPlayer.lyrics;

import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GetLyrics {

	/*
	
	Get Lyrics of a song from the given lyric server link.
	The song details are expected as "artist - title" or as plain text.
	
	*/

	public GetLyrics () {
	}
	
	/**
	 * Sent as the i= parameter for lyricsfly links and as k= for other servers.
	 */
	String ApiKey = "YOUR_LYRICS_API_KEY";
	String url_AT = "/api.php?i=";
	String url_L = "/txt-api.php?i=";
	
	/**
	 * Written by parseLyricsResponse and read by getLyricOfSong after each request.
	 */
	Hashtable<String, String> LyricDetails	= null;	
	
	/**
	 * Returns null for blank input. Otherwise it returns the LyricDetails field, which is null
	 * when this request fails before parsing.
	 */
	public Hashtable<String, String> getLyricOfSong(String serverLink, String songDetails)
	{
		
		// songDetails must not be null, since replace would throw. Apostrophes are removed before
		// trimming, so "'x' " becomes "x".
		songDetails = songDetails.replace("'", "");
		songDetails = songDetails.trim();
		
		if(songDetails.equals(""))
		{
			return null;
		}		
		// A request that fails must not give an earlier song's lyrics.
		LyricDetails = null;
		
		if(	songDetails.contains("-")	)
		{	
			try
			{
				// The split is at the first hyphen: "Artist X - Title - Live" gives artist "Artist
				// X" and song "Title - Live".
				String artist = songDetails.substring(0, songDetails.indexOf("-")).trim();
				String song = songDetails.substring(songDetails.indexOf("-")+1, songDetails.length()).trim();
	
				String finUrl = "";
				
				if(serverLink.contains("lyricsfly"))
				{
					// Spaces become "%", and Uri.encode then turns each "%" into "%25", so "Artist
					// X" is sent as "Artist%25X".
					artist = artist.replace(" ", "%");
					song = song.replace(" ", "%");
					
					// The result has the form serverLink + "/api.php?i=" + key + "&a=" + artist +
					// "&t=" + song.
					finUrl = serverLink + url_AT + ApiKey + "&a=" + Uri.encode(artist) + "&t=" + Uri.encode(song);
				
					getlyric(finUrl);
					
					return LyricDetails;
				}
				else
				{
					// Other servers take the key as k= on serverLink itself, with no path added.
					finUrl = serverLink + "?k=" + ApiKey +"&a=" + Uri.encode(artist) + "&t=" + Uri.encode(song);
					getlyric(finUrl);				
					
					return LyricDetails;
				}
				
			}
			catch(Exception e)
			{
				return null;
			}
			
		}
		else
		{
			if(serverLink.contains("lyricsfly"))
			{
				songDetails = songDetails.replace(" ", "%");
				// Input without a hyphen is sent whole as l=, using the txt-api.php path for
				// lyricsfly links.
				String finUrl = serverLink + url_L + ApiKey + "&l=" + Uri.encode(songDetails);
				getlyric(finUrl);
			}
			else
			{
				String finUrl = serverLink + "?k=" + ApiKey + "&l=" + Uri.encode(songDetails);
				getlyric(finUrl);
			}	
			
			return LyricDetails;
			
		}
		
	}
	
	/**
	 * Returns the raw response body, or null when there was no URL, no body or an error.
	 * getLyricOfSong ignores this value and relies on LyricDetails being set as a side effect.
	 */
	private String getlyric(String urlToProcess)
	{		
		String strApiResp = null;
		
		// Nothing to request without a URL
	    if(urlToProcess == null || urlToProcess.equals(""))
	    {
	    	return null;
	    }
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(urlToProcess);
				
		try
		{
			HttpResponse response = httpclient.execute(httpost);
			
			HttpEntity my_entity = response.getEntity();
			
			if(my_entity != null) {
				InputStream input_Stream = my_entity.getContent();
				// HttpEntity reports a negative length when it is unknown, so such responses are
				// skipped and LyricDetails stays null.
				int len = (int)my_entity.getContentLength();
				
				if(len > 0) 
				{
					byte[] byteresp = new byte[len];
					int st_pos=0, read_cnt = 0, req_sz= len, bytes_toRead = len, read_now=0;
					
					// Reads until len bytes arrive or the stream ends. With len 1000, a first read
					// of 600 sets st_pos to 600 and req_sz to 400, and the next read finishes the
					// buffer. If the stream ends early, the rest of the buffer stays zero.
					while (read_cnt < bytes_toRead) {
						read_now=0;
						if (input_Stream != null) 
							read_now = input_Stream.read(byteresp, st_pos, req_sz);
						if (-1 == read_now)
							break;
						read_cnt+=read_now;
						st_pos+=read_now;
						req_sz=bytes_toRead-read_cnt;
					}
					
					// Decodes the bytes with the platform default charset.
					String str_response = new String(byteresp);
					
					parseLyricsResponse(str_response);
					
					strApiResp = str_response;
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();			
		}
		finally
		{
			// Runs whether or not an exception occurred, so the client's connections are released
			// every time.
			httpclient.getConnectionManager().shutdown();
		}
		
		return strApiResp;
	}	
		
	private Hashtable<String, String> parseLyricsResponse(String arg_lyric)
	{		
		
		if(arg_lyric != null)
		{	
			// Before parsing the lyric, check for [br] and replace with "\n"
			try
			{
				if(arg_lyric.contains("[br]"))
				{
					arg_lyric = arg_lyric.replace("[br]", "\n");
				}
			
				if(arg_lyric.contains("[br]"))
				{
					arg_lyric = arg_lyric.replace("[br]", "\n");
				}
				
				// Entities are replaced by a space before parsing, so "Tom &amp; Jerry" becomes
				// "Tom   Jerry".
				if(arg_lyric.contains("&amp;"))
				{
					arg_lyric = arg_lyric.replace("&amp;", " ");
				}
				
				if(arg_lyric.contains("&quot;"))
				{
					arg_lyric = arg_lyric.replace("&quot;", " ");
				}
				
				if(arg_lyric.contains("&#169;"))
				{
					arg_lyric = arg_lyric.replace("&#169;", " ");
				}			
				
			}
			catch(Exception e)
			{
				return null;
			}
			
			// Created before parsing. If parsing fails after this point, the method returns null
			// but the field keeps this empty table, and that empty table is what getLyricOfSong
			// returns.
			LyricDetails	= new Hashtable<String, String>();
			
			Document obj_doc = null;
			
			try {
				DocumentBuilderFactory doc_build_fact = DocumentBuilderFactory.newInstance();
				DocumentBuilder doc_builder = doc_build_fact.newDocumentBuilder();
				
				// Never resolve external entities from the server response
				doc_builder.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new ByteArrayInputStream(new byte[0]));
					}
				});
				
				byte[] bytedata = arg_lyric.getBytes();
				
				InputStream obj_is = new ByteArrayInputStream(bytedata);
				
				if (obj_is != null) {
					obj_doc = doc_builder.parse(obj_is);
				}
				
				if (obj_doc == null) {
					
					return null;
				}
			} 
			catch (IOException e) 
			{
				return null;
			} 
			catch (ParserConfigurationException e) 
			{
				return null;
			} 
			catch (SAXException e) 
			{
				return null;
			} 
			catch (Exception e) 
			{
				return null;
			}
				
			/*
			Expected response:
			<sg>
				<id>...</id>
				<cs>...</cs>
				<al>...</al>
				<ar>...</ar>
				<tt>...</tt>
				<tx>...</tx>
			</sg>
			*/
			
			// The document's list, unlike its root element's, includes the root sg itself.
			NodeList obj_nod_list=obj_doc.getElementsByTagName("sg");
					
			if (obj_nod_list != null && obj_nod_list.getLength() > 0) {
				
				// Only the first sg element is read.
				Node el = obj_nod_list.item(0);
				
				try
				{
					// Each tag is searched at any depth under sg, and only its first match is
					// used. A missing tag leaves its key absent from the table.
					NodeList nl_cs = ((Element)el).getElementsByTagName("cs");
				
					if(nl_cs != null && nl_cs.getLength() > 0) {
						// An empty tag gives "". The keys are put in the order checksum, songID,
						// artist, title, album, lyrics.
						String cs = nl_cs.item(0).getTextContent();				
						LyricDetails.put("checksum", cs);
					}
					
					NodeList nl_id = ((Element)el).getElementsByTagName("id");
					
					if(nl_id != null && nl_id.getLength() > 0) {
						String id = nl_id.item(0).getTextContent();				
						LyricDetails.put("songID", id);
					}
				
					NodeList nl_ar = ((Element)el).getElementsByTagName("ar");
					
					if(nl_ar != null && nl_ar.getLength() > 0) {
						String ar = nl_ar.item(0).getTextContent();				
						LyricDetails.put("artist", ar);
					}
			
					NodeList nl_tt = ((Element)el).getElementsByTagName("tt");
					
					if(nl_tt != null && nl_tt.getLength() > 0) {
						String tt = nl_tt.item(0).getTextContent();				
						LyricDetails.put("title", tt);
					}
				
					NodeList nl_al = ((Element)el).getElementsByTagName("al");
					
					if(nl_al != null && nl_al.getLength() > 0) {
						String al = nl_al.item(0).getTextContent();				
						LyricDetails.put("album", al);
					}
				
					NodeList nl_tx = ((Element)el).getElementsByTagName("tx");
				
					if(nl_tx != null && nl_tx.getLength() > 0) {
						String tx = nl_tx.item(0).getTextContent();
						
						LyricDetails.put("lyrics", tx);
					}
				}
				catch(Exception e)
				{				
				}
				
				// If an exception occurs partway through, the keys put before it remain in the
				// returned table.
				return LyricDetails;
			}
		}
		
		// Reached when arg_lyric is null or no sg element exists. In the second case LyricDetails
		// is the empty table created above.
		return null;
	}
	
	
}
