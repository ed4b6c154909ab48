/*
 * A background task that downloads the XML feed named by the soundcloud_feed_link resource and
 * turns each item into an OndemandFile. Each file takes its image from the item's own itunes:image
 * href, not from a channel-level logo, and its pubDate is cut by six characters. fetchXML opens
 * the stream with getDataStream and passes it to parseXml, which calls readFile for each item.
 * Failures are printed and swallowed, leaving an empty or partial list. onPostExecute always sends
 * the completion broadcast.
 */
package com.base.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.base.R;
import com.base.models.OndemandFile;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetSoundcloudFiles extends AsyncTask<Void, Void, List<OndemandFile>> {
	/**
	 * This matches GetOndemandFiles' action string, so one receiver hears both tasks finish.
	 */
	public static final String ACTION_GET_ONDEMAND_FILES_COMPLETE = "real.com.getfiles.webservice.GET_ONDEMAND_FILES_COMPLETE";
	List<OndemandFile> mFiles = new ArrayList<>();
	protected String mApiUrl;
	
	protected Context mContext;

	/**
	 * for getting Soundcloud feed
	 */
	public GetSoundcloudFiles(Context context) {
		mContext = context.getApplicationContext();
		// The URL is read once, at construction. An empty value makes new URL throw inside
		// getDataStream, which returns null, so nothing is parsed and the list stays empty.
		mApiUrl = context.getString(R.string.soundcloud_feed_link);
	}

	@Override
	protected List<OndemandFile> doInBackground(Void... params) {
		fetchXML(mApiUrl);
		return mFiles;
	}

	@Override
	protected void onPostExecute(List<OndemandFile> files) {
		super.onPostExecute(files);
		if (mContext != null) {
			// The broadcast carries no extras, so a receiver must ask the task's owner for the
			// files.
			mContext.sendBroadcast(new Intent(ACTION_GET_ONDEMAND_FILES_COMPLETE));
		}
	}

	/**
	 * Get the data stream from web service
	 * 
	 * @param url
	 * @return the stream, or null on failure
	 */
	protected InputStream getDataStream(String url) {
		InputStream in = null;
		try {
			URL webURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) webURL.openConnection();
			conn.setReadTimeout(15000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			in = conn.getInputStream();
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return in;
	}

	/**
	 * Fetch the xml from web service
	 * 
	 * @param apiURL
	 */
	protected void fetchXML(String apiURL) {
		try (InputStream inputXmlStream = getDataStream(apiURL)) {
			if (inputXmlStream != null) {
				XmlPullParserFactory xmlPullObject = XmlPullParserFactory.newInstance();
				XmlPullParser xmlParser = xmlPullObject.newPullParser();

				xmlParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				xmlParser.setInput(inputXmlStream, null);
				parseXml(xmlParser);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Parse the xml
	 * 
	 * @param xmlPullParser
	 */
	protected void parseXml(XmlPullParser xmlPullParser) {
		// Clearing first makes the list hold this parse only. Items added before an exception are
		// kept.
		mFiles.clear();
		try {
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = xmlPullParser.getName();
				// Unlike GetOndemandFiles, no channel-level tags are read here; images come only
				// from inside items.
				if (eventType == XmlPullParser.START_TAG && "item".equalsIgnoreCase(name)) {
					OndemandFile aFile = readFile(xmlPullParser);
					if (aFile != null) {
						mFiles.add(aFile);
					}
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * read OndemandFile
	 * 
	 * @param xmlParser
	 * @return the file, or null if it has no title
	 */
	protected OndemandFile readFile(XmlPullParser xmlParser) {
		OndemandFile aFile = null;
		String title = null;
		String pubDate = null;
		String fileUrl = null;
		String imageUrl = null;

		String text = null;
		try {
			loop: while (true) {
				int eventType = xmlParser.next();
				if (eventType == XmlPullParser.END_DOCUMENT)
					break;

				String name = xmlParser.getName();
				switch (eventType) {
				// Start tags do not reset text, so each closing tag takes the last text node seen.
				// The URL and image attributes are read at the start tag of their element.
				case XmlPullParser.START_TAG:
					if ("enclosure".equalsIgnoreCase(name)) {
						fileUrl = xmlParser.getAttributeValue(null, "url");
					}
					if ("itunes:image".equalsIgnoreCase(name)) {
						// An item without its own itunes:image gets a null image URL.
						imageUrl = xmlParser.getAttributeValue(null, "href");
					}
					break;
				case XmlPullParser.TEXT:
					text = xmlParser.getText();
					break;
				case XmlPullParser.END_TAG:
					if (name.equalsIgnoreCase("item")) {
						break loop;
					}
					if ("title".equalsIgnoreCase(name)) {
						title = text;
					}
					if ("pubDate".equalsIgnoreCase(name)) {
						pubDate = text;
					}
					break;
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// An exception drops the half-read item and returns null, which parseXml skips.
			return aFile;
		}

		if (title != null && title.length() > 0) {
			// The last six characters are cut from pubDate. For example, a 31-character value
			// becomes 25 characters, exactly six characters becomes empty, and anything shorter is
			// kept whole.
			if (pubDate != null && pubDate.length() >= 6) {
				pubDate = pubDate.substring(0, pubDate.length() - 6);
			}
			// Only a non-empty title is required; the file URL, image and date may each be null.
			aFile = new OndemandFile(title, pubDate, fileUrl, imageUrl);
			return aFile;
		}
		return aFile;
	}
}
