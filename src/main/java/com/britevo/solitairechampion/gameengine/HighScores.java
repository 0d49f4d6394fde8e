/*
 * Keeps a bounded high-score table as a list of string-keyed rows, with the highest score first.
 * add walks the rows and writes the new entry into the first row it strictly beats. Each displaced
 * row is carried one slot down, and the last carried row is appended only while the list is below
 * capacity. The query methods read the same list and parse the SCORE strings back to ints.
 * serialize and deserialize turn the whole list into a string through Java object serialization
 * and ByteString. A static table, filled by the first constructor call, supplies COUNTRY_DESC from
 * COUNTRY.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.ByteString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HighScores {

	/**
	 * Used by the no-argument constructor; each instance keeps its own limit in m_capacity.
	 */
	protected static final int DEFAULT_CAPACITY = 15;
	
	/**
	 * Keys of each row map. Every value is stored as a String, so SCORE and TIME are parsed with
	 * Integer.parseInt wherever they are read, and a row without SCORE makes that parse throw
	 * NumberFormatException.
	 */
	protected static final String USER_ID = "id";
	protected static final String USER_NAME = "name";
	protected static final String COUNTRY = "country";
	protected static final String COUNTRY_DESC = "country_desc";
	protected static final String SCORE = "score";	
	/**
	 * Written only when a row is appended, as its 1-based slot. add swaps the other fields between
	 * rows but never moves RANK, so it stays tied to the slot rather than to the player.
	 */
	protected static final String RANK = "rank";
	protected static final String FB_ID = "fb_id";	
	protected static final String TIME = "time";
	/**
	 * Shared by all instances and filled only while it is still null, so the first HighScores
	 * constructed builds it and later ones reuse it. Keys are two-letter lowercase codes and
	 * values are three-letter uppercase codes.
	 */
	protected static TreeMap<String, String> idToDesc;
	
	/**
	 * Rows kept in descending SCORE order by add, so position 0 is the highest. TIME and
	 * COUNTRY_DESC may be absent from a row.
	 */
	protected ArrayList<HashMap<String, String>> m_scores =  new ArrayList<HashMap<String, String>>();
	
	/**
	 * Upper bound on the rows add will create; once it is reached, the row pushed off the end is
	 * dropped.
	 */
	protected int m_capacity;
	
	public HighScores(int capacity) 
	{
		m_capacity = capacity;
		
		if(idToDesc == null)
		{
			idToDesc = new TreeMap<String, String>();
			
			
			idToDesc.put("af", "AFG");
			idToDesc.put("al", "ALB");
			idToDesc.put("dz", "DZA");
			idToDesc.put("as", "ASM");
			idToDesc.put("ad", "AND");
			idToDesc.put("ao", "AGO");
			idToDesc.put("ai", "AIA");
			idToDesc.put("aq", "ATA");
			idToDesc.put("ag", "ATG");
			idToDesc.put("ar", "ARG");
			idToDesc.put("am", "ARM");
			idToDesc.put("aw", "ABW");
			idToDesc.put("au", "AUS");
			idToDesc.put("at", "AUT");
			idToDesc.put("az", "AZE");
			idToDesc.put("bs", "BHS");
			idToDesc.put("bh", "BHR");
			idToDesc.put("bd", "BGD");
			idToDesc.put("bb", "BRB");
			idToDesc.put("by", "BLR");
			idToDesc.put("be", "BEL");
			idToDesc.put("bz", "BLZ");
			idToDesc.put("bj", "BEN");
			idToDesc.put("bm", "BMU");
			idToDesc.put("bt", "BTN");
			idToDesc.put("bo", "BOL");
			idToDesc.put("ba", "BIH");
			idToDesc.put("bw", "BWA");
			idToDesc.put("bv", "BVT");
			idToDesc.put("br", "BRA");
			idToDesc.put("io", "IOT");
			idToDesc.put("bn", "BRN");
			idToDesc.put("bg", "BGR");
			idToDesc.put("bf", "BFA");
			idToDesc.put("bi", "BDI");
			idToDesc.put("kh", "KHM");
			idToDesc.put("cm", "CMR");
			idToDesc.put("ca", "CAN");
			idToDesc.put("cv", "CPV");
			idToDesc.put("ky", "CYM");
			idToDesc.put("cf", "CAF");
			idToDesc.put("td", "TCD");
			idToDesc.put("cl", "CHL");
			idToDesc.put("cn", "CHN");
			idToDesc.put("cx", "CXR");
			idToDesc.put("cc", "CCK");
			idToDesc.put("co", "COL");
			idToDesc.put("km", "COM");
			idToDesc.put("cg", "COG");
			idToDesc.put("cd", "COD");
			idToDesc.put("ck", "COK");
			idToDesc.put("cr", "CRI");
			idToDesc.put("ci", "CIV");
			idToDesc.put("hr", "HRV");
			idToDesc.put("cu", "CUB");
			idToDesc.put("cy", "CYP");
			idToDesc.put("cz", "CZE");
			idToDesc.put("dk", "DNK");
			idToDesc.put("dj", "DJI");
			idToDesc.put("dm", "DMA");
			idToDesc.put("do", "DOM");
			idToDesc.put("tp", "TMP");
			idToDesc.put("ec", "ECU");
			idToDesc.put("eg", "EGY");
			idToDesc.put("sv", "SLV");
			idToDesc.put("gq", "GNQ");
			idToDesc.put("er", "ERI");
			idToDesc.put("ee", "EST");
			idToDesc.put("et", "ETH");
			idToDesc.put("fk", "FLK");
			idToDesc.put("fo", "FRO");
			idToDesc.put("fj", "FJI");
			idToDesc.put("fi", "FIN");
			idToDesc.put("fr", "FRA");
			idToDesc.put("fx", "FXX");
			idToDesc.put("gf", "GUF");
			idToDesc.put("pf", "PYF");
			idToDesc.put("tf", "ATF");
			idToDesc.put("ga", "GAB");
			idToDesc.put("gm", "GMB");
			idToDesc.put("ge", "GEO");
			idToDesc.put("de", "DEU");
			idToDesc.put("gh", "GHA");
			idToDesc.put("gi", "GIB");
			idToDesc.put("gr", "GRC");
			idToDesc.put("gl", "GRL");
			idToDesc.put("gd", "GRD");
			idToDesc.put("gp", "GLP");
			idToDesc.put("gu", "GUM");
			idToDesc.put("gt", "GTM");
			idToDesc.put("gn", "GIN");
			idToDesc.put("gw", "GNB");
			idToDesc.put("gy", "GUY");
			idToDesc.put("ht", "HTI");
			idToDesc.put("hm", "HMD");
			idToDesc.put("va", "VAT");
			idToDesc.put("hn", "HND");
			idToDesc.put("hk", "HKG");
			idToDesc.put("hu", "HUN");
			idToDesc.put("is", "ISL");
			idToDesc.put("in", "IND");
			idToDesc.put("id", "IDN");
			idToDesc.put("ir", "IRN");
			idToDesc.put("iq", "IRQ");
			idToDesc.put("ie", "IRL");
			idToDesc.put("il", "ISR");
			idToDesc.put("it", "ITA");
			idToDesc.put("jm", "JAM");
			idToDesc.put("jp", "JPN");
			idToDesc.put("jo", "JOR");
			idToDesc.put("kz", "KAZ");
			idToDesc.put("ke", "KEN");
			idToDesc.put("ki", "KIR");
			idToDesc.put("kp", "PRK");
			idToDesc.put("kr", "KOR");
			idToDesc.put("kw", "KWT");
			idToDesc.put("kg", "KGZ");
			idToDesc.put("la", "LAO");
			idToDesc.put("lv", "LVA");
			idToDesc.put("lb", "LBN");
			idToDesc.put("ls", "LSO");
			idToDesc.put("lr", "LBR");
			idToDesc.put("ly", "LBY");
			idToDesc.put("li", "LIE");
			idToDesc.put("lt", "LTU");
			idToDesc.put("lu", "LUX");
			idToDesc.put("mo", "MAC");
			idToDesc.put("mk", "MKD");
			idToDesc.put("mg", "MDG");
			idToDesc.put("mw", "MWI");
			idToDesc.put("my", "MYS");
			idToDesc.put("mv", "MDV");
			idToDesc.put("ml", "MLI");
			idToDesc.put("mt", "MLT");
			idToDesc.put("mh", "MHL");
			idToDesc.put("mq", "MTQ");
			idToDesc.put("mr", "MRT");
			idToDesc.put("mu", "MUS");
			idToDesc.put("yt", "MYT");
			idToDesc.put("mx", "MEX");
			idToDesc.put("fm", "FSM");
			idToDesc.put("md", "MDA");
			idToDesc.put("mc", "MCO");
			idToDesc.put("mn", "MNG");
			idToDesc.put("ms", "MSR");
			idToDesc.put("ma", "MAR");
			idToDesc.put("mz", "MOZ");
			idToDesc.put("mm", "MMR");
			idToDesc.put("na", "NAM");
			idToDesc.put("nr", "NRU");
			idToDesc.put("np", "NPL");
			idToDesc.put("nl", "NLD");
			idToDesc.put("an", "ANT");
			idToDesc.put("nc", "NCL");
			idToDesc.put("nz", "NZL");
			idToDesc.put("ni", "NIC");
			idToDesc.put("ne", "NER");
			idToDesc.put("ng", "NGA");
			idToDesc.put("nu", "NIU");
			idToDesc.put("nf", "NFK");
			idToDesc.put("mp", "MNP");
			idToDesc.put("no", "NOR");
			idToDesc.put("om", "OMN");
			idToDesc.put("pk", "PAK");
			idToDesc.put("pw", "PLW");
			idToDesc.put("pa", "PAN");
			idToDesc.put("pg", "PNG");
			idToDesc.put("py", "PRY");
			idToDesc.put("pe", "PER");
			idToDesc.put("ph", "PHL");
			idToDesc.put("pn", "PCN");
			idToDesc.put("pl", "POL");
			idToDesc.put("pt", "PRT");
			idToDesc.put("pr", "PRI");
			idToDesc.put("qa", "QAT");
			idToDesc.put("re", "REU");
			idToDesc.put("ro", "ROM");
			idToDesc.put("ru", "RUS");
			idToDesc.put("rw", "RWA");
			idToDesc.put("kn", "KNA");
			idToDesc.put("lc", "LCA");
			idToDesc.put("vc", "VCT");
			idToDesc.put("ws", "WSM");
			idToDesc.put("sm", "SMR");
			idToDesc.put("st", "STP");
			idToDesc.put("sa", "SAU");
			idToDesc.put("sn", "SEN");
			idToDesc.put("sc", "SYC");
			idToDesc.put("sl", "SLE");
			idToDesc.put("sg", "SGP");
			idToDesc.put("sk", "SVK");
			idToDesc.put("si", "SVN");
			idToDesc.put("sb", "SLB");
			idToDesc.put("so", "SOM");
			idToDesc.put("za", "ZAF");
			idToDesc.put("gs", "SGS");
			idToDesc.put("es", "ESP");
			idToDesc.put("lk", "LKA");
			idToDesc.put("sh", "SHN");
			idToDesc.put("pm", "SPM");
			idToDesc.put("sd", "SDN");
			idToDesc.put("sr", "SUR");
			idToDesc.put("sj", "SJM");
			idToDesc.put("sz", "SWZ");
			idToDesc.put("se", "SWE");
			idToDesc.put("ch", "CHE");
			idToDesc.put("sy", "SYR");
			idToDesc.put("tw", "TWN");
			idToDesc.put("tj", "TJK");
			idToDesc.put("tz", "TZA");
			idToDesc.put("th", "THA");
			idToDesc.put("tg", "TGO");
			idToDesc.put("tk", "TKL");
			idToDesc.put("to", "TON");
			idToDesc.put("tt", "TTO");
			idToDesc.put("tn", "TUN");
			idToDesc.put("tr", "TUR");
			idToDesc.put("tm", "TKM");
			idToDesc.put("tc", "TCA");
			idToDesc.put("tv", "TUV");
			idToDesc.put("ug", "UGA");
			idToDesc.put("ua", "UKR");
			idToDesc.put("ae", "ARE");
			idToDesc.put("gb", "GBR");
			idToDesc.put("us", "USA");
			idToDesc.put("um", "UMI");
			idToDesc.put("uy", "URY");
			idToDesc.put("uz", "UZB");
			idToDesc.put("vu", "VUT");
			idToDesc.put("ve", "VEN");
			idToDesc.put("vn", "VNM");
			idToDesc.put("vg", "VGB");
			idToDesc.put("vi", "VIR");
			idToDesc.put("wf", "WLF");
			idToDesc.put("eh", "ESH");
			idToDesc.put("ye", "YEM");
			idToDesc.put("zm", "ZMB");
			idToDesc.put("zw", "ZWE");

			
		}

	}
	
	public HighScores() 
	{
		this(DEFAULT_CAPACITY);
	}

	public boolean isEmpty()
	{
		return m_scores.isEmpty();
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller that removes or edits rows changes
	 * this table.
	 */
	public List<? extends Map<String, ?>> scores()
	{
		return m_scores; 
	}
	
    /**
     * A score qualifies when the table has room, or when it is strictly greater than some stored
     * score. With capacity 15, a full table whose lowest score is 100 gives false for 100 and true
     * for 101. Capacity 0 with an empty table gives false, because the loop has nothing to beat.
     */
    public boolean isHighScore(int score)
    {
    	if(scoresCount() >= m_capacity)
    	{
        	Iterator<HashMap<String, String>> itScores = m_scores.iterator();
	    	
    		while(itScores.hasNext())
    		{
    			HashMap<String, String> current = itScores.next();
    			
    			int currentScore = Integer.parseInt(current.get(SCORE));
    			
    			if(score > currentScore) return true;
    		}
    		
    		return false;
    	}
    	
    	
    	return true;
    	
    }
    
    /**
     * True unless some stored score is strictly greater, so a tie with the top score counts as the
     * highest, and so does an empty table.
     */
    public boolean isHighestScore(int score)
    {
    	boolean bIsBest = true;
    	
    	Iterator<HashMap<String, String>> itScores = m_scores.iterator();
    	
    	while(itScores.hasNext())
    	{
    		HashMap<String, String> current = itScores.next();
    		
    		int currentScore = Integer.parseInt(current.get(SCORE));
    		
    		if(score < currentScore)
    		{
    			bIsBest = false;
    			break;
    		}
    	}
    	
    	return bIsBest;
    }
    
    /**
     * Compares only against rows whose USER_ID equals playerID. A player with no rows, or whose
     * rows are all at or below score, gets true; rows with no USER_ID never match.
     */
    public boolean isPersonalBest(String playerID, int score)
    {
    	boolean bIsBest = true;
    	
    	Iterator<HashMap<String, String>> itScores = m_scores.iterator();
    	
    	while(itScores.hasNext())
    	{
    		HashMap<String, String> current = itScores.next();
    		
    		int currentScore = Integer.parseInt(current.get(SCORE));
    		String currentPlayerID = current.get(USER_ID);
    		
    		if(score < currentScore && playerID.equals(currentPlayerID))
    		{
    			bIsBest = false;
    			break;
    		}
    	}
    	
    	return bIsBest;
    }
    
    public int scoresCount()
    {
    	return m_scores.size();
    }
    
    /**
     * pos is a 0-based index into the descending list, so 0 is the top score. An index outside the
     * list throws IndexOutOfBoundsException from ArrayList.get; the same holds for the other
     * position accessors.
     */
    public String playerNameAtPosition(int pos)
    {
    	return m_scores.get(pos).get(USER_NAME);
    }

    public String playerIdAtPosition(int pos)
    {
    	return m_scores.get(pos).get(USER_ID);
    }

    public int scoreAtPosition(int pos)
    {
    	return Integer.parseInt(m_scores.get(pos).get(SCORE));
    }
    
    /**
     * 0 means no TIME was recorded, as for rows loaded from the online scores.
     */
    public int timeAtPosition(int pos)
    {
    	String date = m_scores.get(pos).get(TIME);
    	
    	if(date == null) return 0;
    	else return Integer.parseInt(m_scores.get(pos).get(TIME));
    }
    
    public String playerNationalityAtPosition(int pos)
    {
    	return m_scores.get(pos).get(COUNTRY);
    }
    
    /**
     * Changes only COUNTRY; COUNTRY_DESC keeps whatever add last stored for the earlier value.
     */
    public void updateNationalityAtPosition(int pos, String country)
    {
    	m_scores.get(pos).put(COUNTRY, country);
    }
    
    /**
     * Places the entry by carrying it down the list: at each row whose score is strictly lower,
     * the carried fields and the row's fields swap. With scores 300, 200, 100 and a new 250, the
     * 200 row takes 250 and 200 is carried on. The 100 row then takes 200, and 100 is carried to
     * the end. Equal scores never displace, so a tie lands below the entries already there.
     */
    public void add(String playerID, String playerName, String nationality, int score)
    {
    	String tempName = playerName;
    	String tempId = playerID;
		String tempNationality = nationality;
		int tempScore = score;
		
		Date date = new Date();
		
		long dateLong = date.getTime();
		dateLong /= 1000;				// milliseconds to hours
		dateLong /= 60;
		dateLong /= 60;
		// The new entry gets the current time; displaced entries carry their own.
		String tempTime = "" + dateLong;

		Iterator<HashMap<String, String>> itScores = m_scores.iterator();
    	
    	while(itScores.hasNext())
    	{
    		HashMap<String, String> current = itScores.next();
    		
    		int currentScore = Integer.parseInt(current.get(SCORE));
    		
    		if(tempScore > currentScore)
    		{
    			// insert here and carry the displaced entry further down the table
    			String tempTempName = current.get(USER_NAME);
    			String tempTempId = current.get(USER_ID);
    			String tempTempNationality = current.get(COUNTRY);
    			String tempTempTime = current.get(TIME);
    			
    			current.put(SCORE, "" + tempScore);
    			current.put(USER_NAME, tempName);
    			current.put(USER_ID, tempId);
    			current.put(COUNTRY, tempNationality);
    			
    			// Reset on every swap so that a row never keeps the description of the country it
    			// held before; a code missing from idToDesc leaves the key out.
    			if(idToDesc.containsKey(tempNationality))
    				current.put(COUNTRY_DESC, idToDesc.get(tempNationality));
    			else
    				current.remove(COUNTRY_DESC);
    			
    			current.put(TIME, tempTime);
    			
    			// The row's old values become the carried entry. Later rows are compared against
    			// this displaced score, so it keeps moving down until it meets a strictly lower
    			// row.
    			tempScore = currentScore;
    			tempName = tempTempName;
    			tempId = tempTempId;
    			tempNationality = tempTempNationality;
    			tempTime = tempTempTime;
    		}
    	}
    	
    	// Appends whatever is still carried: the new entry if it beat nobody, otherwise the former
    	// last row. RANK is the 1-based slot, e.g. size 3 gives "4".
    	if(m_scores.size() < m_capacity)
    	{
    		// Reached only while below capacity. At capacity the carried values are discarded, so
    		// a full table loses its lowest row, or ignores a score that beat nobody.
    		HashMap<String, String> map = new HashMap<String, String>();
    		
    		map.put(RANK, "" + (m_scores.size()+1));
    		map.put(USER_NAME, tempName);
			map.put(USER_ID, tempId);
    		map.put(COUNTRY, tempNationality);
    		map.put(TIME, tempTime);
    		
    		if(idToDesc.containsKey(tempNationality))
    			map.put(COUNTRY_DESC, idToDesc.get(tempNationality));
    		
    		map.put(SCORE, "" + tempScore);
    		
    		m_scores.add(map);
    	}
    }
    
    /**
     * Writes the whole row list with Java object serialization and returns ByteString's string
     * form of the bytes, which deserialize reads back. An IOException is only printed.
     */
    public String serialize()
    {
    	ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
    	
    	try 
    	{
    		ObjectOutputStream oos = new ObjectOutputStream(byteOutputStream);
    		oos.writeObject(m_scores);
    	} catch (IOException e) 
    	{
    		e.printStackTrace();
    	}
    	
    	ByteString s = new ByteString(byteOutputStream.toByteArray());
    	
    	return s.getString();
    }
    
    /**
     * Replaces m_scores with the list read back from a string produced by serialize. Each caught
     * exception is only printed and leaves the current list unchanged, because the assignment runs
     * only after readObject returns. The cast is unchecked, and the loaded list keeps whatever
     * size and order it was stored with.
     */
    @SuppressWarnings("unchecked")
	public void deserialize(String serialized)
    {
		ByteString s = new ByteString(serialized);
		
		ByteArrayInputStream byteInputStream = new ByteArrayInputStream(s.getBytes());
    	
		try 
		{
			ObjectInputStream ois = new ObjectInputStream(byteInputStream);
			
			m_scores = (ArrayList<HashMap<String, String>>)ois.readObject();
		}
		catch (StreamCorruptedException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		} catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		}
		
    }
    
    /**
     * Looks players up by USER_NAME rather than USER_ID and returns the largest of their scores.
     * It returns 0 when the name has no rows, or when none of its scores is above 0.
     */
    public int personalBest(String playerName)
    {
    	int personalBest = 0;
    	
       	Iterator<HashMap<String, String>> itScores = m_scores.iterator();
    	
    	while(itScores.hasNext())
    	{
    		HashMap<String, String> current = itScores.next();
    		
    		int currentScore = Integer.parseInt(current.get(SCORE));
    		String currentPlayerName = current.get(USER_NAME);
    		
    		if(personalBest < currentScore && playerName.equals(currentPlayerName))
    		{
    			personalBest = currentScore;
    		}
    	}
    	
    	return personalBest;
    }

}
