/*
 * Turns a station link into a URL that answers like a streaming server. Links ending in .m3u or
 * .pls are parsed into candidate URLs, which are tried in order through check_Working_URL. Any
 * other link is probed with plainUrlParser and redirects are followed a bounded number of times;
 * if the probe reported a playlist content type, the link is parsed as that playlist instead. Each
 * probe's findings travel through the static parsingError fields, which parsr_url clears and
 * refills on every call, so they are read right after the probe that set them.
 */
package com.solretra.ORadio.Internals.ProbeEngine;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.FileNotFoundException;
import java.util.Vector;

public class MediaTypeProbe
{
	public enum eMediaType
	{
		M3U,
		SHOUTCAST,
		ICECAST,
		SIMPLE_MP3,
		SIMPLE_AAC,
		SIMPLE_M4A,
		SIMPLE_MEDIA,
		DEFAULT_MEDIA
	};

	plainUrlParser plain_parser_obj = new plainUrlParser();
	PlsContentParser plsParser_obj = null;
	m3uContentParser m3uParser_obj = null;
	/**
	 * check_Working_URL also rewrites this when it follows a redirect, so after a successful check
	 * it holds the redirect target.
	 */
	String url_To_Caller = new String("");
	/**
	 * Counts redirect hops. The check comes after the probe and before the increment, so at most
	 * five redirect probes run (no_try 0 to 4); check_Working_URL follows as many (no_try 1 to 5).
	 */
	final int maxRetrys = 4;
	
	public MediaTypeProbe() 
	{
	}
	
	// Returns working URL
	public String getWorkingUrl(String MediaLink)
	{
		
		if(MediaLink != null && MediaLink.endsWith(".m3u"))
		{
			m3uParser_obj = new m3uContentParser(MediaLink);
			Vector<String> m3u_urls_Found = m3uParser_obj.ProcssM3UContent();
			if(m3u_urls_Found != null)
			{
				if(m3u_urls_Found.size() > 0)
				{
					for(int cc = 0; cc < m3u_urls_Found.size(); cc++)
					{
						url_To_Caller = m3u_urls_Found.elementAt(cc);
						// An empty entry ends the whole search with null rather than skipping to
						// the next candidate.
						if(url_To_Caller.equals(""))
							return null;
						if(check_Working_URL(url_To_Caller, 0) == true)
						{
							// Returns url_To_Caller rather than the list entry, so a redirecting
							// entry yields its final target. Example: entry X answers 302 to Y,
							// and Y answers ICY 200 with an audio type; the result is Y.
							return url_To_Caller;
						}
						else
							continue;
					}
					return null;
				}
				else
					return null;
			}
			else
			{
				return null;
			}
			
		}
		else if(MediaLink != null && MediaLink.endsWith(".pls"))
		{
			Vector<String> Plsurls_Found = null;
			plsParser_obj = new PlsContentParser(MediaLink);
			try
			{Plsurls_Found = plsParser_obj.processLineByLine();} 
	        catch (FileNotFoundException e) 
	        {MyMediaEngine.Log_Exception_Site(e);} 
			// A FileNotFoundException above is logged and leaves the list null, so this path
			// returns null.
			if(Plsurls_Found != null && Plsurls_Found.size() > 0)
			{
				for(int cc = 0; cc < Plsurls_Found.size(); cc++)
				{
					url_To_Caller = Plsurls_Found.elementAt(cc);
					if(url_To_Caller.equals(""))
						return null;
					if(check_Working_URL(url_To_Caller, 0) == true)
					{
						return url_To_Caller;
					}
					else
						continue;
				}
				return null;
			}
			else
				return null;
		}
		else if(MediaLink != null)
		{
			String type = plain_parser_obj.parsr_url(MediaLink);
			if(type != null && type.equals("SHOUTCAST"))
			{
				url_To_Caller = MediaLink;
				return url_To_Caller;
			}
			else if(type != null && type.equals("URL_REDIRECT"))
			{
				// Each pass probes the Location saved by the previous probe, and that probe resets
				// and refills parsingError. Example: A redirects to B, B redirects to C, and C is
				// a stream. Pass 0 probes B (a redirect, no_try becomes 1), pass 1 probes C
				// (SHOUTCAST), and pass 2 leaves through the else. If no Location was saved, type
				// never changes and the loop only counts up to maxRetrys.
				int no_try = 0;
				while(true)
				{
					if(type != null &&  type.equals("URL_REDIRECT"))
					{
						if(parsingError.RedirectUrl_founded != null && !parsingError.RedirectUrl_founded.equals(""))
						{
							url_To_Caller = parsingError.RedirectUrl_founded;
							type = plain_parser_obj.parsr_url(url_To_Caller);
						}
						if(no_try == maxRetrys)
							break;
						no_try++;
					}
					else
						break;
				}
				if(type != null && type.equals("SHOUTCAST"))
				{
					// Cleared so a later check does not see this chain's Location.
					parsingError.RedirectUrl_founded = "";
					return url_To_Caller;
				}
			}
			// Reached with a null type when a playlist content type was reported; a type still
			// URL_REDIRECT after the loop skips this and ends in null. The playlist is parsed from
			// MediaLink itself, not from any redirect target.
			if(type == null)
			{
				if(parsingError.Content_Type_IN_PLAIN_URL.equals("Inner_Pls"))
				{
					parsingError.Content_Type_IN_PLAIN_URL = "";
					Vector<String> Plsurls_Found = null;
					plsParser_obj = new PlsContentParser(MediaLink);
					try
					{Plsurls_Found = plsParser_obj.processLineByLine();} 
			        catch (FileNotFoundException e) 
			        {MyMediaEngine.Log_Exception_Site(e);} 
					if(Plsurls_Found != null)
					{
						if(Plsurls_Found.size() > 0)
						{
							for(int cc = 0; cc < Plsurls_Found.size(); cc++)
							{
								url_To_Caller = Plsurls_Found.elementAt(cc);
								if(url_To_Caller.equals(""))
									return null;
								if(check_Working_URL(url_To_Caller, 0) == true)
								{
									return url_To_Caller;
								}
								else
									continue;
							}
							return null;
						}
						else
							return null;
					}
					else
					{
						return null;
					}
				}
				else if(parsingError.Content_Type_IN_PLAIN_URL.equals("Inner_M3u"))
				{
					parsingError.Content_Type_IN_PLAIN_URL = "";
					m3uParser_obj = new m3uContentParser(MediaLink);
					Vector<String> m3u_urls_Found = m3uParser_obj.ProcssM3UContent();
					if(m3u_urls_Found != null)
					{
						if(m3u_urls_Found.size() > 0)
						{
							for(int cc = 0; cc < m3u_urls_Found.size(); cc++)
							{
								url_To_Caller = m3u_urls_Found.elementAt(cc);
								if(url_To_Caller.equals(""))
									return null;
								if(check_Working_URL(url_To_Caller, 0) == true)
								{
									return url_To_Caller;
								}
								else
									continue;
							}
							return null;
						}
						else
							return null;
					}
					else
					{
						return null;
					}
				}
			}
		}
		return null;
	}

	// Check is it working URL
	public boolean check_Working_URL(String arg_urlToCheck, int no_try)
	{
		String type = plain_parser_obj.parsr_url(arg_urlToCheck);
		if(type != null && type.equals("SHOUTCAST"))
		{
			return true;
		}
		else if(type != null && type.equals("URL_REDIRECT"))
		{
			// A redirect with no Location, or one past the retry limit, counts as not working.
			if(no_try <= maxRetrys && parsingError.RedirectUrl_founded != null && !parsingError.RedirectUrl_founded.equals(""))
			{
				url_To_Caller = parsingError.RedirectUrl_founded;
				return check_Working_URL(url_To_Caller, no_try + 1);
			}
		}
		else if(type == null)
		{
			return false;
		}
		return false;
	}
}
