/*
 * Downloads an XML document into memory with RssParserPull, then parse turns every element whose
 * name equals str_Name into one row: a map from each child element's name to its text. The two
 * calls share the content array, so parse must come after RssParserPull. Before that call, or
 * after a failed fetch, the parser gets an empty array and an empty list is returned.
 */
package com.torriza.findurgentcare;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads an XML answer of the web service: each str_Name element becomes one row, a map from its
 * child elements' names to their text.
 */
public class XmlReaderSkumar {

	/**
	 * parse compares each start and end tag with this field, so it must be set before parse runs;
	 * while it is null no tag matches and no rows are produced.
	 */
	public String str_Name;

	private byte[] content = new byte[0];

	/**
	 * Fetches the URL; on failure the answer stays empty.
	 */
	public void RssParserPull(String url) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			// content is replaced only after the whole stream has been read, so a failure part way
			// through leaves the previous answer in place.
			content = out.toByteArray();
		} catch (Exception e) {
			Log.e("XmlReaderSkumar", url + ": " + e);
		}
	}

	public List<HashMap<String, String>> parse() {
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(content), "UTF-8");
			HashMap<String, String> row = null;
			String child = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					if (parser.getName().equals(str_Name)) {
						row = new HashMap<String, String>();
					} else if (row != null) {
						child = parser.getName();
						row.put(child, "");
					}
				} else if (event == XmlPullParser.TEXT && row != null && child != null) {
					// The text of one element can arrive in several TEXT events, and each is
					// appended to the current child's value.
					row.put(child, row.get(child) + parser.getText());
				} else if (event == XmlPullParser.END_TAG) {
					if (parser.getName().equals(str_Name)) {
						rows.add(row);
						row = null;
					}
					// Clearing child on every end tag keeps the whitespace between sibling
					// elements out of the previous child's value.
					child = null;
				}
			}
		} catch (Exception e) {
			// On a parse error, the rows completed before it are still returned.
			Log.e("XmlReaderSkumar", "parse: " + e);
		}
		return rows;
	}
}
