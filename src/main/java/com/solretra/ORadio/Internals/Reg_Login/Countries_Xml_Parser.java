/*
 * Loads the bundled all_countries XML resource and returns the text of each country element under
 * the first countries element as a String array. set_Owner_Countries_Xml_Parser must be called
 * first, because the resource is opened through that Context; without it the lookup throws and
 * null is returned.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import android.content.Context;

import com.solretra.android.radio.tamilradio.R;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Countries_Xml_Parser 
{
	Context ownerContext=null;
	public void set_Owner_Countries_Xml_Parser(Context arg_Context)
	{
		ownerContext=arg_Context;
		return;
	}
	
	public String[] getAll_Countries()
	{
		Document obj_doc = null;
		NodeList obj_nod_list;
		String[] Countries_list=null;

		try	{			

			DocumentBuilderFactory doc_build_fact=DocumentBuilderFactory.newInstance();
			DocumentBuilder doc_builder = doc_build_fact.newDocumentBuilder();
			InputStream obj_is = ownerContext.getResources().openRawResource(R.raw.all_countries);

			if (obj_is != null){obj_doc = doc_builder.parse(obj_is);	}

		}
		
		catch(IOException | ParserConfigurationException | SAXException ex){	return null;}
		catch(Exception ex){	return null; }
		
		
		
		// A failure while loading returned null above; failures from here on are swallowed and the
		// array is returned as far as it was filled.
		try
		{ 
			Element feed = obj_doc.getDocumentElement();
			obj_nod_list = feed.getElementsByTagName("countries");

			// With no countries element the array is never created and null is returned.
			if(obj_nod_list !=null && obj_nod_list.getLength()>0)
			{
				Element el;
				el = (Element) obj_nod_list.item(0);

				obj_nod_list=el.getElementsByTagName("country");

				Countries_list=new String[obj_nod_list.getLength()];

				for (int j = 0; j < obj_nod_list.getLength(); j++) {

					if (obj_nod_list != null && obj_nod_list.getLength() > 0)
					{
						el = (Element) obj_nod_list.item(j);
						// A country element with no child node throws here, so that entry and all
						// later ones stay null in the returned array.
						Countries_list[j]=el.getFirstChild().getNodeValue();
					}

				}
			}	
		}
		
		catch(Exception el){}
		
		return Countries_list;
	}
}
