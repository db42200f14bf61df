/*
 * Holds fixed channel tables: a drawable table chosen once at class load by the app name, parallel
 * name and stream address arrays, and a case-insensitive lookup from name to index. Static
 * initializers run in text order, so the static block at the end runs after both drawable tables
 * exist. If the app name matches neither branch, ChannelImageData stays null.
 */
package com.solretra.android.radio.channel;

import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.radio.tamilradio.R;

public class Channeldetails {

	
	/**
	 * Null until the static block points it at one of the two tables below. Callers then share
	 * that same array object, so writes through it change the table itself.
	 */
	public static int [] ChannelImageData=null;
	
	/**
	 * Holds no entries, so any index into it is out of range.
	 */
	public static int ChannelImageDatatelugu[]=new int[]{
		
		};
	
	/**
	 * Drawable ids in display order. One drawable is listed twice in a row, so two positions show
	 * the same image.
	 */
	public static int ChannelImageDatatamil[]=new int[]{
            R.drawable.tamilstar,
            R.drawable.njtamil,
            R.drawable.s4radio,
            R.drawable.islamic,
            R.drawable.oldtamil,
            R.drawable.devotional,
            R.drawable.ilc,
            R.drawable.fox_logo,//8
            R.drawable.kathalfm,
            R.drawable.tamilnn,
   		 	R.drawable.rahaman,
            R.drawable.royaldaily,
            R.drawable.tamilfms001,
            R.drawable.radionri002,
            R.drawable.lankasrifm003,
            R.drawable.suryan006,
            R.drawable.shakthifm007,
            R.drawable.techofm008,
            R.drawable.trtoli009,
            R.drawable.gokulnathheader010,
            R.drawable.thuthi_fm011,
            R.drawable.gtbctop012,
            R.drawable.tamilradioonline014,
   			R.drawable.tamilarkural015,
            R.drawable.melisai016,
            R.drawable.tamilkuyil017,
            R.drawable.wavesofp018,
            R.drawable.kalasam019,
            R.drawable.tamilfmroot021,
   			R.drawable.deccan023,            
            R.drawable.onlinttamilsongs024,
            R.drawable.tamilaruvi025,
            R.drawable.tamilaruvi025,            
            R.drawable.ungal027,
            R.drawable.tamilrise028,
            R.drawable.tamilfmroot029,
            R.drawable.londontamil030,
            R.drawable.tamilrise031,
            R.drawable.eelam032,
            R.drawable.tamilrise033,
		};
	
	
	 
	
	
	/**
	 * Station names searched by getChannelposition. The same name sits at index 2 and at index 5,
	 * and the search stops at the first hit, so it returns 2 for either.
	 */
	public static final  String [] EspnChannels=new String []{
	"TeluguOne Radio,TORI(PST)",
	"TeluguOne Radio,TORI(EST)",
	"TeluguOne Radio,TORI",
	"TeluguOne Radio,TORI(IST)",
	"TeluguOne Radio,TORI(Australia)",
	"TeluguOne Radio,TORI",
	"TeluguOne Radio,TORI(Ghantasala Era)",
	"TeluguOne Radio,TORi(SPB/Ilayaraja Era)",
	"TeluguOne Radio,TORi(Rehman Era)",
	"TeluguOne Radio,TORi(Latest Hits)",
	"Teluguone Radio,TORi(All Time Hits)",
	"SouthMania",
	"RadioKhushi.Com"
	};
	
	
	/**
	 * Trims and lowercases the argument, lowercases each entry without trimming it, and returns
	 * the first index that is equal, or -1 if none is. A name with extra spaces or other letter
	 * case that matches the entry at index 11 returns 11. A null name throws NullPointerException
	 * on the first pass, where trim is called on it.
	 */
	public static int getChannelposition(String channelName)
	{
		int Position=-1;
		for(int iCh=0;iCh<EspnChannels.length;iCh++)
		{
			if(channelName.trim().toLowerCase().equals(EspnChannels[iCh].toLowerCase()))
			{
				Position=iCh;
				break;
			}
		}		
		return Position;
	}
	
	/**
	 * Same names in the same order as EspnChannels, so an index from getChannelposition also picks
	 * the matching entry here.
	 */
	public static final  String [] ChannelsNames=new String []{
		"TeluguOne Radio,TORI(PST)",
		"TeluguOne Radio,TORI(EST)",
		"TeluguOne Radio,TORI",
		"TeluguOne Radio,TORI(IST)",
		"TeluguOne Radio,TORI(Australia)",
		"TeluguOne Radio,TORI",
		"TeluguOne Radio,TORI(Ghantasala Era)",
		"TeluguOne Radio,TORi(SPB/Ilayaraja Era)",
		"TeluguOne Radio,TORi(Rehman Era)",
		"TeluguOne Radio,TORi(Latest Hits)",
		"Teluguone Radio,TORi(All Time Hits)",
		"SouthMania",
		"RadioKhushi.Com"
		};
    
    /**
     * Has as many entries as EspnChannels, so an index from getChannelposition is always in range
     * here.
     */
    public static String [] EspnSiteurls=new String []{
    	"http://38.101.195.5:8432/",
    	"http://38.101.195.5:8332/",
    	"http://38.101.195.5:8232/" ,
    	"http://38.101.195.5:8132",
		"http://38.101.195.5:8032",
    	"http://38.101.195.5:9196",
    	"http://38.101.195.5:8596",
    	"http://38.101.195.5:8696",
    	"http://38.101.195.5:8796",
    	"http://38.101.195.5:8896",
    	"http://38.101.195.5:8996",
    	"http://66.232.105.235:8000/",
    	"http://174.123.84.219:9020"
    	};
    
    static {
    	// RadioAppName is Tamilradio, so ChannelImageData is the Tamil table.
    	if(DataEngine_Reg_Login.RadioAppName.equals("Tamilradio")){
    		ChannelImageData=ChannelImageDatatamil;
    	}else if(DataEngine_Reg_Login.RadioAppName.equals("TeluguRadio")){
    		ChannelImageData=ChannelImageDatatelugu;
    	}
    }
}
