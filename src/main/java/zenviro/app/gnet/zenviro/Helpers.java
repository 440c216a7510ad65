/*
 * Static utilities used across the app: dd/MM/yyyy date parsing and formatting, a network check,
 * name tidying, splitting of comma-separated phone strings, memory-saving bitmap decoding, and
 * choice of the server address. The server functions read LocalData, where a stored
 * default_branch_address overrides the built-in host; DataAccess uses getSelectedServerAddr to set
 * the connector's address. The phone splitter expects the comma-separated form that DataAccess
 * produces.
 */
package zenviro.app.gnet.zenviro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Helpers {

	/* DATE FUNCTIONS */
	public static long subtractDatesHRS(String toDate, String fromDate) {
		// Unparseable inputs fall back to the current time, so a bad date yields a difference
		// against now. Integer division truncates toward zero: dates one day apart give 24, and a
		// negative result means toDate is earlier.
		Date d1 = Helpers.parseDateFromString(toDate);
		Date d2 = Helpers.parseDateFromString(fromDate);		
		
		 long diff = d1.getTime() - d2.getTime();
		 
		 return diff / (60 * 60 * 1000);
	}
	
	public static String getDateFormatted(java.util.Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		
		return sdf.format(date);
	}
	
	/**
	 * Parses and reformats with the same pattern, returning an empty string on failure. Lenient
	 * parsing means single-digit day or month fields come back zero-padded.
	 */
	public static String getDateFormatted(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		
		String out = "";
		
		java.util.Date d;
		try { 
			d = sdf.parse(date);
			out = getDateFormatted(d);
		} catch (Exception e) {}		
		
		return out;
	}
	
	public static java.util.Date parseDateFromString(String date) {
		// Starts as the current moment, so a failed parse returns now rather than null.
		java.util.Date out = new java.util.Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		
		try {
			out = sdf.parse(date);
		} catch (Exception e) {}
		
		return out;
	}
	
	public static boolean networkAvailable(Context context) {
		boolean out = false;
		
        ConnectivityManager conMgr =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo actNw = conMgr.getActiveNetworkInfo();
        
        // True only when an active network exists and reports itself connected.
        if (actNw != null && actNw.isConnected()) {
        	out = true;
        }
        
    	return out;
	}
	
	/**
	 * Cuts the name at the first tatweel (U+0640), underscore, dash, slash, backslash, parenthesis
	 * or bracket, checked in that order. It then rebuilds the name from the first, second and last
	 * words, each passed through capFirst, so AAA BBB CCC DDD becomes Aaa Bbb Ddd. A single word
	 * is returned without any case change.
	 */
	public static String cleanName(String name) {
		String original = name;
		name = ' ' + name;
		
		if (name.contains(String.valueOf('\u0640'))) {
			name = name.substring(0, name.indexOf('\u0640'));			
		}
		    
		if (name.contains("_")) {
			name = name.substring(0, name.indexOf('_'));			
		}		
		if (name.contains("-")) {
			name = name.substring(0, name.indexOf('-'));			
		}  
		if (name.contains("/")) {
			name = name.substring(0, name.indexOf('/'));			
		}    
		if (name.contains("\\")) {
			name = name.substring(0, name.indexOf('\\'));			
		}   
		if (name.contains(")")) {
			name = name.substring(0, name.indexOf(')'));			
		}       
		if (name.contains("(")) {
			name = name.substring(0, name.indexOf('('));			
		}
		if (name.contains("[")) {
			name = name.substring(0, name.indexOf('['));			
		}
		if (name.contains("]")) {
			name = name.substring(0, name.indexOf(']'));			
		}
		
		name = name.trim();
		
		String first = "";
		String middle = "";
		String last = "";
			
		if (name.length() == 0) {
			// nothing left after cleaning, keep the name as given
			name = original;
		} else if ( ! name.contains(" ")) {
		} else { 		
			first = name;
			
			int firstSpace = first.indexOf(' ');
			int secondSpace = first.indexOf(' ', firstSpace + 1);
			int lastSpace = first.lastIndexOf(' ');
			
			first = first.substring(0, firstSpace);
			
			if (secondSpace > -1) {
				middle = name.substring(firstSpace + 1, secondSpace);
				
				if (lastSpace > -1) {
					last = name.substring(lastSpace + 1);
				}
			} else {
				// With two words, the whole remainder becomes the middle word and last stays
				// empty; the trim below drops the trailing space this leaves.
				middle = name.substring(firstSpace + 1);
			}
			
			first = capFirst(first);
			middle = capFirst(middle);
			last = capFirst(last);    		
			
			name = first + " " + middle + " " + last;
			name = name.replace("   ", " ").trim();    		
		}   
		
		return name;
	}
	
	/**
	 * Strings of length 0 or 1 come back unchanged; longer ones get an upper-case first letter and
	 * a lower-case rest, so aBC gives Abc.
	 */
	public static String capFirst(String str) {
		String out;
		
		if (str.length() > 1) {           
			String st1 = str.substring(0,1);
		    String st2 = str.substring(1);
		    
		    out = st1.toUpperCase() + st2.toLowerCase();
		} else {
			out = str;
		}
		
		return out;
	}	
	
	// phone numbers
	public static String[] parsePhoneNumbers(String allNums) {
		// Splits on every comma and trims each piece. Empty pieces are kept and the last piece is
		// always added, so "1, 2," gives 1, 2 and an empty string, and an empty input gives one
		// empty string.
		List<String> numList = new ArrayList<String>();
		char ch;
		String numBuilder = "";
		
		for (int i=0; i<allNums.length(); i++) {
			ch = allNums.charAt(i);
			
			if (ch == ',') {
				numList.add(numBuilder.trim());
				numBuilder = "";
				
			} else {
				numBuilder += allNums.charAt(i);
			}
		}
		numList.add(numBuilder.trim());
		
		String[] phoneNums = new String[numList.size()];
		phoneNums = numList.toArray(phoneNums);
		
		return phoneNums;
	}
	
	/**
	 * Decodes twice. The first pass with inJustDecodeBounds only fills outWidth and outHeight,
	 * which choose a power-of-two sample size for the second, real decode.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resID, int reqWidth, int reqHeight) {
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(res, resID, options);
	         
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);	    
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeResource(res, resID, options);	    
	}
	
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;	 
	    // Doubles the sample size while both halved dimensions, divided by it, still reach the
	    // requested size. For a 2000x1000 image and a 500x250 request the halves are 1000 and 500;
	    // the size goes 1, 2, 4 and stops at 4, which decodes to 500x250.
	    if (height > reqHeight || width > reqWidth) {		 
	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;	 
	         
	        while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
	            inSampleSize *= 2;
	        }
	    }
	 
	    return inSampleSize;
	}
	
	//  SERVER SELECTION
	public static String getSelectedServerAddr(Context context) {
		String out = "";
		
		LocalData local = new LocalData(context);
		
		// A stored default_branch_address wins; otherwise the built-in default host is returned.
		if (local.keyExists("default_branch_address")) {
			out = local.getSetting("default_branch_address");
		} else {
			out = "sys.clinic-net.example";
		}
		
		return out;
	}
	
	public static boolean secondaryServerSelected(Context context) {
		boolean out = false;
		
		LocalData local = new LocalData(context);
		
		// Reports a secondary server as chosen whenever that key exists, whatever its value; this
		// is the same test getSelectedServerAddr uses.
		out = local.keyExists("default_branch_address");
		
		return out;
	}
	
	public static boolean secondaryServersExist(Context context) { 
		boolean out = false;
		
		LocalData local = new LocalData(context);
		
		if (local.keyExists("secondary_servers_exist")) {
			// Only the exact value yes counts; a missing key or any other value gives false.
			if (local.getSetting("secondary_servers_exist").equals("yes")) {
				out = true;
			}
		}
		
		return out;
	}
}
