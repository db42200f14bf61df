/*
 * Turns a stream URL into a list of candidate server URLs by asking a provisioning service which
 * servers carry its mount. ConnectAndGetWorkingChannels drives the steps. ParseUrls splits the URL
 * into host, port and path through ProperChannel.publish, and the path becomes the mount.
 * GetCorrectChannel fetches the service's XML reply, and LiveStreamConfig_Parser turns it into a
 * ServerList while counting the URLs to come. FormUrlsFromserverList then writes those URLs into
 * ServerIpList. Instance fields carry values between the steps, so the count is reset before
 * parsing, and the parse must finish before the list is sized.
 */
package com.solretra.android.radio.channel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class StWorld_GetWorkingCh {
	
	/**
	 * Holds one parsed URL. publish copies it into the outer url_connect, port and url_Extension;
	 * a port that is not a number falls back to 80, so " 8000" gives 8000 and "ab" gives 80.
	 */
	public class ProperChannel {
		public String IpUri;
		public String Port;
		public String KextStr;
		public void publish()
		{
			url_connect=IpUri;
			try
			{
				port=Integer.parseInt(Port.trim());
			}catch(Exception ex){port=80;}
			url_Extension=KextStr;
		}
	} 	
	/**
	 * Set from the latest reply that was parsed; null when that reply was rejected.
	 */
	ServerList FoundedServere=null;
	String [] ServerIpList=null;
	
	/**
	 * Adds each parsed server's port count, or one for a server with no ports.
	 * FormUrlsFromserverList sizes its array from this total.
	 */
	int TotalsererCnt=0;
	/**
	 * Reply values for one mount: name, format, three numbers that stay 0 when absent or not
	 * numeric, and one entry per server element.
	 */
	class ServerList {
		 String Mount;
		 String Format;
		 int Bitrate;
		 int Authentication;
		 int TimeOut;
		
		 ServerIpport [] IpConfig;
		}
	/**
	 * One server element: its sid attribute, the text of its first ip element and the numbers from
	 * its port elements.
	 */
	class ServerIpport {
		 String Sid;
		 String Ip;
		 int [] Ports;
		}
	
	public StWorld_GetWorkingCh()
	{
		FoundedServere=null;
		ServerIpList=null;
		TotalsererCnt=0;
		url_Extension = "";
		url_connect = "";
		port = 0;
	}
	
	/**
	 * Returns null when the URL has no path part or the service gives no response. Otherwise it
	 * returns ServerIpList, the servers of this response, null if the response could not be parsed.
	 */
	public String []  ConnectAndGetWorkingChannels(String UrlToProcess)
	{		
		// Each lookup starts afresh: the servers of an earlier mount are not this one's.
		ServerIpList=null;
		TotalsererCnt=0;
		
		String ChSubStr= GetChannelToGetActualUrl(UrlToProcess);
		
		// An empty path means ParseUrls found no mount, so no request is made.
		if(ChSubStr!= null && !ChSubStr.equals(""))
		{
			String resp=GetCorrectChannel(ChSubStr);	
			// GetCorrectChannel returns null on timeout, network failure or a status that is not a
			// success, so each of those cases ends here with null.
			if(resp!= null && !resp.equals(""))
			{
				// The returned list is whatever FormUrlsFromserverList built. A rejected or
				// unparsable reply leaves it null from the reset above.
				FoundedServere=LiveStreamConfig_Parser(resp);
				if(FoundedServere!= null)
					FormUrlsFromserverList(FoundedServere);
				return ServerIpList;
			}
		}
		
		
		return null;
	}
	
	/**
	 * Fills ServerIpList in server order, with each server's ports in order. Take two servers, the
	 * first with ports 80 and 443 and the second with none: TotalsererCnt is 3, and the entries
	 * are ip1:80/M, ip1:443/M and ip2/M, each after the http prefix, where M is the mount text.
	 */
	private void FormUrlsFromserverList(ServerList arg_ServerList)
	{
		if(arg_ServerList != null)
		{
			int cnt=0;
			ServerIpList=new String[TotalsererCnt];
			
			 if(arg_ServerList.IpConfig !=null && arg_ServerList.IpConfig.length>0)
			 {
				for(int c=0;c<arg_ServerList.IpConfig.length;c++)
				{
					// This test matches the one used when counting, so the number of URLs written
					// equals TotalsererCnt. A port that failed to parse appears as 0.
					if(arg_ServerList.IpConfig[c].Ports != null && arg_ServerList.IpConfig[c].Ports.length > 0)
					{
						for(int c1=0;c1<arg_ServerList.IpConfig[c].Ports.length;c1++)
						{
							ServerIpList[cnt]="http://"+arg_ServerList.IpConfig[c].Ip+":"+arg_ServerList.IpConfig[c].Ports[c1]+"/"+arg_ServerList.Mount;
							cnt++;
						}
					}else{
						ServerIpList[cnt]="http://"+arg_ServerList.IpConfig[c].Ip+"/"+arg_ServerList.Mount;
						cnt++;
					}
				}
			 }
			
		}
		
	}
	
	/**
	 * Filled by ProperChannel.publish. url_Extension is the URL path, which is used as the mount
	 * name.
	 */
	String url_Extension ="";
	String url_connect = "";
	int port = 0;
	/**
	 * Returns url_Extension as ParseUrls left it.
	 */
	private String GetChannelToGetActualUrl(String idval)
	{
		ParseUrls(idval);
		return url_Extension;
	}
	
	/**
	 * Places the mount as given, without URL encoding, between the fixed query parts. Returns null
	 * for an empty mount.
	 */
	private String formConnectionUrl(String arg_ChStr){
		String finale=null;
		if(arg_ChStr==null | arg_ChStr.equals("")){
			finale=null;
		}else{
			String mainSite="http://provisioning.streamtheworld.com/player/livestream?version=1.2&";
			String mount="mount="+arg_ChStr;
			String endstr="&lang=EN&nobuf=1258475993593";
			finale=mainSite+mount+endstr;
		}
		return finale;
	}
	
	/**
	 * The connect and read timeouts are both 5000 ms. BasicResponseHandler returns the body for a
	 * success status and throws for a status of 300 or more; every exception is swallowed and
	 * leaves the result null.
	 */
	private String GetCorrectChannel(String arg_ChStr){
		String arg_url_Connect=formConnectionUrl(arg_ChStr);	
		
		HttpParams my_httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(my_httpParams,5000);
		HttpConnectionParams.setSoTimeout(my_httpParams,5000);
		
		HttpClient my_httpclient = new DefaultHttpClient(my_httpParams);
		String response = null;
	    try {  
	      HttpGet  myHttpGet      = new HttpGet(arg_url_Connect);  
	      ResponseHandler<String> responseHandler = new BasicResponseHandler();  
	          
	       response  = my_httpclient.execute(myHttpGet, responseHandler);  
	      
	    } catch (Exception e) {	
	    }	
	    // Shuts down the connection manager in every case, since this client is not used again.
	    my_httpclient.getConnectionManager().shutdown();
	    return response;
	}
	
	/**
	 * Returns null when the text is not well-formed XML, has no status element, or carries status
	 * code 404. Otherwise it returns a ServerList, which may hold no servers.
	 */
	private ServerList LiveStreamConfig_Parser(String RespString)
	{
		ServerList serersFound = null;
		DocumentBuilderFactory doc_build_fact;
		DocumentBuilder doc_builder;
		Document obj_doc=null;
		try
		{
			doc_build_fact =DocumentBuilderFactory.newInstance();
			doc_builder = doc_build_fact.newDocumentBuilder();
			
			// getBytes uses the platform's default charset, so the parser reads the bytes in that
			// encoding.
			byte [] bytedata = RespString.getBytes();
			InputStream obj_is = new ByteArrayInputStream(bytedata);
			if(obj_is != null)
			{
				obj_doc = doc_builder.parse(obj_is);		
			}
			if(obj_doc == null)
				return serersFound;
		}catch (IOException e) {
			return serersFound;
			}catch (ParserConfigurationException e) {
				return serersFound;
			}catch (SAXException e) {
			      return serersFound;
			}
		
		Element feed=obj_doc.getDocumentElement();
		// Only the first status element is examined.
		NodeList obj_nod_list = feed.getElementsByTagName("status");
        if(obj_nod_list !=null && obj_nod_list.getLength()>0)
        {
        	String StatusCode = "";
        	String StatusMessage="";
        	Element el = (Element)obj_nod_list.item(0);
        	try{
        		  NodeList stcode = el.getElementsByTagName("status-code");
        		  if(stcode !=null && stcode.getLength()>0)
        		  {		        			 
        			  Element el1= (Element)stcode.item(0);
        			  // A status-code element with no text child throws here, and the catch leaves
        			  // StatusMessage at the empty string.
        			  StatusCode=(el1.getFirstChild()).getNodeValue();
        		  }
        		  el = (Element)obj_nod_list.item(0);
        		  stcode = el.getElementsByTagName("status-message");
        		  if(stcode !=null && stcode.getLength()>0)
        		  {		        			 
        			  Element el1= (Element)stcode.item(0);
        			  StatusMessage=(el1.getFirstChild()).getNodeValue();
        		  }
    		}catch(Exception ex){}
    		
    		// Only an explicit 404 status rejects the server list
    		if((StatusCode != null && StatusCode.trim().equals("200") && StatusMessage != null && (StatusMessage.trim()).toLowerCase().equals("ok"))|| StatusCode == null || !StatusCode.trim().equals("404")){
    			
    			// If the status-code element is missing, StatusCode stays the empty string, which
    			// is not 404, so such a reply is accepted too.
    			serersFound=new ServerList();
    			
    			// Searches the whole reply for server elements, not only the part under status.
    			obj_nod_list = feed.getElementsByTagName("server");
    			
    			if(obj_nod_list !=null && obj_nod_list.getLength()>0)
    			{
    				serersFound.IpConfig=new ServerIpport[obj_nod_list.getLength()];
    				for(int i=0;i<obj_nod_list.getLength() ;i++)
    				{
    					serersFound.IpConfig[i]=new ServerIpport();
    					serersFound.IpConfig[i].Sid=((Element)(obj_nod_list.item(i))).getAttribute("sid");
    					
    					// A failure for one server is caught, so the loop goes on to the next.
    					try
    					{	    						    						
    						
    		        		  Node n1=obj_nod_list.item(i);
    		        		  NodeList Ip = ((Element)n1).getElementsByTagName("ip");
    		        		  if(Ip !=null && Ip.getLength()>0)
    		        		  {		        			 
    		        			  Node el1= Ip.item(0);
    		        			  String IpAdd=(el1.getFirstChild()).getNodeValue();
    		        			  serersFound.IpConfig[i].Ip=IpAdd;
    		        		  }
    		        		  
    		        		  NodeList Ports = ((Element)n1).getElementsByTagName("port");
    		        		  if(Ports !=null && Ports.getLength()>0)
    		        		  {		        			 
    		        			  serersFound.IpConfig[i].Ports=new int[Ports.getLength()];
    		        			  
    		        			  // A running total of URLs over all servers, used to size ServerIpList.
    		        			  TotalsererCnt = TotalsererCnt + Ports.getLength();
    		        			  
    		        			  for(int j=0;j<Ports.getLength() ;j++){
    		        				 Element prt = (Element)Ports.item(j);
    		        					// Each port element holds its number as text. Where the
    		        					// text is not a number, the entry stays 0.
    		        					  try{
    		        						  serersFound.IpConfig[i].Ports[j]=Integer.parseInt((prt.getFirstChild()).getNodeValue());
    		        					  }catch(Exception ex){}
    		        			  }
    		        		  }else{
    		        			  // A server without ports gives one URL, without a port.
    		        			  TotalsererCnt = TotalsererCnt + 1;
    		        		  }
    					}catch(Exception ex) {}
    				}
    			}
    			
    			try
    			{
    				// Each value is the text of the first matching element anywhere below the
    				// root, or null when there is none.
    				String Mount=getValueOfNode(feed,"mount");
    				String Format=getValueOfNode(feed,"format");
    				String Bitrate=getValueOfNode(feed,"bitrate");
    				String Authe=getValueOfNode(feed,"authentication");
    				String Timeout=getValueOfNode(feed,"timeout");
    				
    				
    				{		    
    					// Mount and Format are set before the three number parses. A missing or
    					// non-numeric bitrate therefore still keeps the mount for building URLs,
    					// and the numbers after the one that failed stay 0.
    					serersFound.Mount=Mount;
    					serersFound.Format=Format;
    					
    					serersFound.Bitrate=Integer.parseInt(Bitrate);
    					
    					serersFound.Authentication=Integer.parseInt(Authe);
    					
    					serersFound.TimeOut=Integer.parseInt(Timeout);	    					
    					
    				}
    			}catch(Exception ex){}
    			
    		}
        	else{
        		serersFound=null;
        	}
        }else{
    		serersFound=null;
    	}
		
		return serersFound;
	}
	
	
	
	/**
	 * Finds the first element named val under arg_feed and returns its first child's text.
	 * Returns null if there is none.
	 */
	private String getValueOfNode(Element arg_feed,String val)
	{
		String retStr=null;
		if(val==null |  val.equals(""))
			return retStr;
		
		if(arg_feed == null)
			return retStr;
		
		// getElementsByTagName searches every depth, so the first match in document order wins,
		// even if it is nested inside another element.
		NodeList obj_nod_list = arg_feed.getElementsByTagName(val);
		
		if(obj_nod_list !=null && obj_nod_list.getLength()>0)
		{
			try{
				Node ele_mount = obj_nod_list.item(0);
				retStr =(ele_mount.getFirstChild()).getNodeValue();
	      	  
			}catch(Exception ex){}
		}
		return retStr;
	}
	

	
	/**
	 * Takes the host after an optional http prefix, the path after the first slash that follows
	 * it, and the port after the first colon that follows the prefix. For host:8000/abc after the
	 * prefix, the host is host, the port is 8000 and the path is abc; with no colon the port is
	 * 80. A URL ending in .pls is not parsed and publish is not called, so the fields keep their
	 * values.
	 */
	public void ParseUrls(String Bigurl)
	{		
			
			
			ProperChannel pc=new ProperChannel();			
			if(!Bigurl.endsWith(".pls"))
			{
			int s1 = Bigurl.indexOf("http://");
			if(-1==s1){
			// Without the prefix, parsing starts at index 0, so a bare host:port/path is accepted.
			s1=0;
			}else{
			s1="http://".length();
			}
			int s3 = Bigurl.indexOf("/",s1);
			if(-1 == s3){
				// With no slash, the host and port run to the end of the string and the path is
				// empty.
				s3=Bigurl.length();
				pc.KextStr="";
			}else{
				// A slash as the last character also gives an empty path.
				if(s3+1 < Bigurl.length()){
					pc.KextStr=Bigurl.substring(s3+1,Bigurl.length());
				}else{
					pc.KextStr="";
				}
			}
			
			
			
			int s2=Bigurl.indexOf(":",s1);
			if(-1 == s2){
				pc.Port="";
				pc.Port="80";
				pc.IpUri=Bigurl.substring(s1,s3);
			}else{
				pc.Port=Bigurl.substring(s2+1,s3);
				pc.IpUri=Bigurl.substring(s1,s2);
			}			
			pc.publish();
			
			}
	}
		
}
