/*
 * Loads the station list for a country into the shared vectors of data_engine. It prefers an XML
 * file cached in external storage and falls back to an XML resource bundled with the app.
 * GetChannelsOfCountry sets the order: a cache no older than two days is parsed first. If the
 * cache is stale or missing, or gives no stations, the bundled file is parsed and a background
 * thread fetches a fresh copy over HTTP into the cache. The download never touches the vectors, so
 * its data is seen only by a later call that finds the new file.
 */
package com.solretra.android.radio.channel;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.radio.tamilradio.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GetTeluguChannels {


	Context AppContext=null;
	/**
	 * Built once per instance from the external storage root. Each cache file is this folder, then
	 * the country name, then one of the two suffixes below.
	 */
	private String directory_sdcrad=Environment.getExternalStorageDirectory()+"/AOR/";
	private String postChxmlStr="_channels.xml";
	private String postStxmlStr="_states.xml";
	public GetTeluguChannels(Context argContext)
	{
		AppContext=argContext;
	}
	
	

	/**
	 * Returns nothing: callers read the result from data_engine. Every path leaves the vectors
	 * refilled, or empty if every parse failed.
	 */
	public void GetChannelsOfCountry(String argCountryName)
	{
		if(CheckChannelXmlAvail(argCountryName))
		{
			boolean resp=populateCountryChannels(true, argCountryName);			
			if(!resp){
				// The cache looked fresh but gave no stations. The bundled data fills the vectors
				// now, and the download overwrites the cached file later.
				resp=populateCountryChannels(false, argCountryName);
				DownLoadChannelXml(argCountryName, false);
			}
		}else{
			populateCountryChannels(false, argCountryName);
			DownLoadChannelXml(argCountryName, false);
		}
	}

	
		/**
		 * Returns true only if the channels file exists and was modified at most 172,800,000 ms
		 * ago, which is two days. A file written 30 hours earlier is 108,000,000 ms old and
		 * passes. If only the states file exists, lastModified of the absent channels file is 0,
		 * the age becomes the whole clock value, and the result is false. Any exception gives
		 * false.
		 */
		private boolean CheckChannelXmlAvail(String argCountry){
			boolean Result=false;
			try{
				 File chxml=new File(directory_sdcrad+argCountry+postChxmlStr);
				 File stxml=new File(directory_sdcrad+argCountry+postStxmlStr); 
				  if(chxml.exists()|| stxml.exists()){
					  Long twoDays=2*24*60*60*1000L;
					  Long FileTime=chxml.lastModified();
					  Long CutTime=System.currentTimeMillis();
					  if(CutTime-FileTime<=twoDays){
						  Result=true;
					  }
				  }else{
					  // mkdirs creates the parent directories too; its result is ignored.
					  File dir=new File(directory_sdcrad);
					  dir.mkdirs();
				  }				 
			
			}catch(Exception ex){}
			return Result;
		}
		
		
		
		/**
		 * Replaces every data_engine vector with a new empty one first, so readers never see
		 * stations from an earlier call, even when this call fails. It parses the source and adds
		 * one entry per station element to each vector. An absent attribute gives the empty
		 * string, so all vectors keep equal lengths and index i describes the same station in
		 * each. Returns true if at least one station was added.
		 */
		public boolean populateCountryChannels(boolean sdcard,String CountryName)
		{
			InputStream obj_is=null;
			data_engine.Channel_Name_C = new Vector<String>();
			data_engine.Channel_Id_C = new Vector<String>();
			data_engine.Channel_Brate_C=new Vector<String>();
			data_engine.Channel_MType_C=new Vector<String>();
			data_engine.Channel_CT_C=new Vector<String>();
			data_engine.Channel_LC_C=new Vector<String>();
			
			data_engine.Channel_Genre_C = new Vector<String>();
			data_engine.Channel_URL_C = new Vector<String>();
			data_engine.Channel_state_C=new Vector<String>();
			
			data_engine.Channel_Desc=new Vector<String>();
			
			NodeList obj_nod_list = null;
			try
		    {
				DocumentBuilderFactory doc_build_fact =DocumentBuilderFactory.newInstance();
				DocumentBuilder doc_builder = doc_build_fact.newDocumentBuilder();
				
				// True reads the cached channels file. False reads a raw resource picked by app
				// name, and if the name matches neither, no stream is opened.
				if(sdcard)
				{
					File chXml=new File(directory_sdcrad+CountryName+postChxmlStr);	                	
					obj_is = new FileInputStream (chXml);
				}else{
					// RadioAppName is Tamilradio, so this opens the Tamil resource.
					if(DataEngine_Reg_Login.RadioAppName.equals("TeluguRadio")){
						obj_is = AppContext.getResources().openRawResource(R.raw.channels);	
					}
					 if(DataEngine_Reg_Login.RadioAppName.equals("Tamilradio")){
						 obj_is = AppContext.getResources().openRawResource(R.raw.tamilchannels);	
					 }
				}
				// Reached with no stream when neither app name matched.
				if(obj_is == null )
					return false;
				Document obj_doc = doc_builder.parse(obj_is);
				if(obj_doc != null )
				{
					Element feed=obj_doc.getDocumentElement();			      	
		      		// Matches station elements at any depth below the root, in document order.
		      		obj_nod_list = feed.getElementsByTagName("station");	
				}
		    }catch (IOException e) {
		      return false;
		    }catch (ParserConfigurationException e) {
		      return false;
		    
		}catch (SAXException e) {
		      return false;
		    }
		    catch (Exception e) {
		      return false;
		    }
			if( data_engine.Channel_Name_C != null && obj_nod_list != null  && obj_nod_list.getLength()>0)
			{	        	
		    	for(int i = 0; i <obj_nod_list.getLength(); i++)
		        {			    		
		    		data_engine.Channel_Name_C.add(((Element)(obj_nod_list.item(i))).getAttribute("name"));
		    			
		    		data_engine.Channel_Id_C.add(((Element)(obj_nod_list.item(i))).getAttribute("id"));
		    		
		    		data_engine.Channel_Brate_C.add(((Element)(obj_nod_list.item(i))).getAttribute("br"));
		    		
		    		data_engine.Channel_MType_C.add(((Element)(obj_nod_list.item(i))).getAttribute("mt"));
		    		
		    		data_engine.Channel_CT_C.add(((Element)(obj_nod_list.item(i))).getAttribute("ct"));
		    		
		    		data_engine.Channel_LC_C.add(((Element)(obj_nod_list.item(i))).getAttribute("lc"));
		    		
		    		data_engine.Channel_Genre_C.add(((Element)(obj_nod_list.item(i))).getAttribute("genre"));	
		    		// Filled from the id attribute, so it holds the same values as Channel_Id_C.
		    		data_engine.Channel_URL_C.add(((Element)(obj_nod_list.item(i))).getAttribute("id"));
		    		
		    		String State=((Element)(obj_nod_list.item(i))).getAttribute("state");
		    		
		    		// Only the state is trimmed; the other attributes are stored as read.
		    		data_engine.Channel_state_C.add(State.trim());
		    		
		    		data_engine.Channel_Desc.add(((Element)(obj_nod_list.item(i))).getAttribute("discription"));
		    		
	    		}
			}
			
			if(obj_is!=null){
				try{
					obj_is.close();
				}catch(Exception ex){};
			}
			
			return ( data_engine.Channel_Name_C != null && data_engine.Channel_Name_C.size()>0 );
		}
		
		
		/**
		 * Starts a thread and returns at once; nothing reports success or failure. The states flag
		 * picks the file suffix for both the request URL and the cache file. Both calls in this
		 * class pass false, so only the channels file is fetched.
		 */
		private void DownLoadChannelXml(final String CountryName,final boolean states){	
			
			
			Runnable downloadXml=new Runnable() {
				@Override
				public void run() {
					String channelXmlUrl;
					if(states){
						// Only the file name is URI-encoded; the country name in the folder part
						// is appended as it is.
						channelXmlUrl=DataEngine_Reg_Login.channelXmlLocation+CountryName+"/channelXmlFiles/"+Uri.encode(CountryName+postStxmlStr);
					}else{
						channelXmlUrl=DataEngine_Reg_Login.channelXmlLocation+CountryName+"/channelXmlFiles/"+Uri.encode(CountryName+postChxmlStr);
					}
					DefaultHttpClient httpclient = new DefaultHttpClient();
					   HttpPost httpost = new HttpPost(channelXmlUrl);	
					   	try {
							HttpResponse response=httpclient.execute(httpost);
							HttpEntity my_entity = response.getEntity();
							if(my_entity !=null)
							{
								InputStream input_Stream = my_entity.getContent();
								
								// getContentLength gives -1 when the server sends no length, and
								// then nothing is read or saved.
								int len = (int)my_entity.getContentLength();
								if(len>0){
									byte[] byteresp=new byte[len];
									
									int st_pos = 0,req_sz = len,bytes_toRead=len;
								   
								   
								   	int read_cnt = 0; 
								   	int read_now = 0;
								   
								   
								    // read may return fewer bytes than asked for, so the loop
								    // advances the offset and shrinks the remaining size until len
								    // bytes arrive or the stream ends. If the stream ends early,
								    // the rest of the buffer stays zero bytes and is saved that
								    // way.
								    while(read_cnt < bytes_toRead )
								    {
								    	read_now=0;
								        if(input_Stream != null )
								        	read_now = input_Stream.read(byteresp,st_pos,req_sz);
								        if(-1 == read_now)
								        	break;
								        read_cnt = read_cnt + read_now;
								        st_pos = st_pos + read_now; 
								        req_sz = bytes_toRead - read_cnt;
								    }
								    // The bytes are decoded as UTF-8 here and encoded as UTF-8
								    // again before writing.
								    String resp=new String(byteresp, "UTF-8");
								    
								    
								    try{  
								    	
								     	 File myXml;
								     	if(states){
								     		myXml=new File(directory_sdcrad+CountryName+postStxmlStr);
								     	}
								     	else{
								     		myXml=new File(directory_sdcrad+CountryName+postChxmlStr);			     		
								     	}				
								 	   if(!myXml.exists())
								 	   {				 		   
									     	myXml.createNewFile();
								 	   }
								 	  
								 	  
								          // FileOutputStream truncates an existing file, so the
								          // cache is replaced whole, and the new write time
								          // restarts the two-day window.
								          FileOutputStream fos = new FileOutputStream(myXml);
								          fos.write(resp.getBytes("UTF-8"));
								          fos.close();
								     }catch(Exception ex){
								    	 
								     }
								}
							}
					   	}catch (UnsupportedEncodingException e) {} catch (ClientProtocolException e) {} catch (IOException e) {}					
					   	// Releases the client's connections after the request, whether it
					   	// succeeded or hit one of the caught exceptions.
					   	httpclient.getConnectionManager().shutdown();
					
				}
			};
			new Thread(downloadXml).start();
			
		
		}
		
		
		
	
	
	
}
