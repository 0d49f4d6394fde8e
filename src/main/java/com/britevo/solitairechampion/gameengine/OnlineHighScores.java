/*
 * Holds online high scores as maps of string fields. updateFromXML appends one entry per "score"
 * element of an XML stream. load appends one entry per tab-separated line, then sorts all entries
 * by score from high to low, numbers ranks from 1 and trims the list to the number of lines read.
 * save writes the four stored fields in the line format that load reads.
 */
package com.britevo.solitairechampion.gameengine;

import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OnlineHighScores extends HighScores {

    /**
     * Appends entries in document order and, unlike load, neither sorts nor ranks them, so entries
     * already held are all kept.
     */
    public void updateFromXML(InputStream inputStream) {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // If the factory rejects one of these features, the ones after it are not set and parsing
        // goes on with the factory's defaults.
        try {
            // do not resolve external entities
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            // the parser does not support these features
        }
        try {
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(inputStream);
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getDocumentElement().getElementsByTagName("score");

            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node nNode = nList.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    String userName = eElement.getAttribute("name");
                    String country = eElement.getAttribute("country");
                    String userId = eElement.getAttribute("id");
                    String scoreValue = eElement.getAttribute("value");

                    HashMap<String, String> map = new HashMap<String, String>();

                    // The parser has already decoded entity references in attribute values. These
                    // replaces only affect names that were escaped twice, e.g. "&amp;lt;" in the
                    // XML arrives as "&lt;" and ends up as "<".
                    userName = userName.replace("&lt;", "<");
                    userName = userName.replace("&gt;", ">");
                    // Because this runs after the "&lt;" and "&gt;" replaces, a name arriving as
                    // "&amp;lt;" ends as "&lt;" rather than "<".
                    userName = userName.replace("&amp;", "&");
                    userName = userName.replace("&quot;", "\"");
                    userName = userName.replace("&apos;", "'");

                    map.put("name", userName);
                    map.put("id", userId);
                    map.put("country", country);
                    map.put("score", "" + scoreValue);
                    m_scores.add(map);
                }
            }
        } catch (Exception e) {
            // Any parse or read failure is printed and swallowed, and entries appended before it
            // stay in the list.
            e.printStackTrace();
        }
    }

    public List<? extends Map<String, ?>> load(String data) {
        Scanner scanner = new Scanner(data);
        int onlineScores = 0;
        while (scanner.hasNextLine()) {
            String[] items = scanner.nextLine().split("\t");
            // Lines with more or fewer than four tab-separated fields, such as a name holding a
            // tab, are skipped and not counted.
            if (items.length == 4) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", items[0]);
                map.put("id", items[1]);
                map.put("country", items[2]);
                // The description is added only for known country ids, and save never writes it
                // back.
                if (idToDesc.containsKey(items[2])) {
                    map.put("country_desc", idToDesc.get(items[2]));
                }
                map.put("score", "" + items[3]);
                m_scores.add(map);
                onlineScores++;
            }
        }

        Collections.sort(m_scores, new ScoreComparator());
        int rank = 1;
        for (HashMap<String, String> map : m_scores) {
            // Ranks are numbered before trimming, so the kept entries run 1, 2, 3 with no gaps.
            map.put("rank", "" + rank);
            rank++;
        }
        // Sorting covered entries already held, so this drops the lowest until the size equals the
        // lines read. For example, 3 held plus 2 read sorts 5 and keeps the top 2, and reading 0
        // lines empties the list.
        while (m_scores.size() > onlineScores && m_scores.size() > 0) { // keep only as many entries as were loaded
            m_scores.remove(m_scores.size() - 1);
        }
        return scores();
    }

    public String save() {
        StringBuilder builder = new StringBuilder();
        for(HashMap<String, String> map : m_scores) {
            builder.append(map.get("name")).append('\t').append(map.get("id")).append('\t');
            builder.append(map.get("country")).append('\t').append(map.get("score")).append(System.getProperty("line.separator"));
        }
        return builder.toString();
    }

    @Override
    public List<? extends Map<String, ?>> scores() {
        // Returns the stored list itself, so callers see and share every later change.
        return m_scores;
    }

    /**
     * Orders higher scores first: it returns -1 when the first score is larger, 1 when it is
     * smaller and 0 when they are equal.
     */
    private static class ScoreComparator implements Comparator<HashMap<String, String>> {
        @Override
        public int compare(HashMap<String, String> arg0, HashMap<String, String> arg1) {
            String score0String = arg0.get("score");
            String score1String = arg1.get("score");
            // A missing score counts as -1 and sorts after any non-negative score, while a
            // non-integer score makes parseInt throw out of the sort.
            int score0 = score0String != null ? Integer.parseInt(score0String) : -1;
            int score1 = score1String != null ? Integer.parseInt(score1String) : -1;
            int ret = -1;
            if(score0 < score1) {
                ret = 1;
            } else if(score0 <= score1) {
                ret = 0;
            }
            return ret;
        }
    }
}
