/*
 * Downloads the XML feed named by the feed_link1 resource in the background and turns each item
 * element into a RadioSong. doInBackground calls fetchXML, which opens the stream with
 * getDataStream and hands it to parseXml. parseXml calls readSong for each item and collects the
 * results in mListSong. Errors are printed and swallowed, so a failed fetch yields an empty or
 * partial list. The result is null only when the URL is empty. onPostExecute always calls the
 * subclass's broadcast, whatever the outcome.
 */
package com.base.services;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.base.MyApplication;
import com.base.R;
import com.base.models.RadioSong;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Get the recent songs of the station playlist
 *
 */
public abstract class BaseGetRecentPlaylist extends AsyncTask<Void, Void, List<RadioSong>> {
	public static final String ACTION_GET_LIST_RADIO_SONG_COMPLETE = "com.voh.android.GET_SONG_LIST_COMPLETE";
	/**
	 * The same list object is cleared on each parse and returned as the task result.
	 */
	protected List<RadioSong> mListSong = new ArrayList<>();
	protected Context mContext = MyApplication.getContext();

	/**
	 * This field initializer runs at construction. An empty resource makes doInBackground return
	 * null without touching the network.
	 */
	private String mFeedUri = mContext.getString(R.string.feed_link1);
	
	protected BaseGetRecentPlaylist() {
	}
	
	@Override
	protected List<RadioSong> doInBackground(Void... params) {
		if (TextUtils.isEmpty(mFeedUri))
			return null;
		fetchXML(mFeedUri);
		return mListSong;
	}
	
	@Override
	protected void onPostExecute(List<RadioSong> radioSongs) {
		super.onPostExecute(radioSongs);
		// The broadcast goes out after a failed or empty fetch too, so a receiver cannot tell
		// success from the Intent alone.
		broadcast();
	}
	
	protected abstract void broadcast();

	/**
	 * Get the data stream from web service
	 * 
	 * @param url
	 * @return the stream, or null on failure
	 */
	private InputStream getDataStream(String url) {
		InputStream in = null;
		try {
			URL webURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) webURL.openConnection();
			// Both the connect and read timeouts are 15 seconds. Any exception, including a
			// timeout or an HTTP error stream, leaves in as null.
			conn.setReadTimeout(15000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			in = conn.getInputStream();
			// The stream is decompressed only when the server declares gzip Content-Encoding.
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
	private void fetchXML(String apiURL) {
		// Try-with-resources closes the stream even if parsing fails, and it skips the close when
		// getDataStream returned null.
		try (InputStream inputXmlStream = getDataStream(apiURL)) {
			if (inputXmlStream != null) {
				XmlPullParserFactory xmlPullObject = XmlPullParserFactory.newInstance();
				XmlPullParser xmlParser = xmlPullObject.newPullParser();

				// With namespace processing off, a prefixed name such as media:thumbnail comes
				// back as one literal string, which is what readSong compares against.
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
	private void parseXml(XmlPullParser xmlPullParser) {
		// Clearing first makes the list hold this parse only. An exception partway through keeps
		// the items already added.
		mListSong.clear();
		try {
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = xmlPullParser.getName();
				// readSong reads events up to the item's end tag, so the following next() resumes
				// after that item.
				if (eventType == XmlPullParser.START_TAG && "item".equalsIgnoreCase(name)) {
					RadioSong radioSong = readSong(xmlPullParser);
					if (radioSong != null) {
						mListSong.add(radioSong);
					}
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * read RadioSong
	 * 
	 * @param xmlParser
	 * @return the song, or null if it has no title
	 */
	private RadioSong readSong(XmlPullParser xmlParser) {
		RadioSong radioSong = null;
		String title = null;
		String guid = null;
		String description = null;
		String thumbUrl = null;

		String text = null;
		try {
			// The label lets the break inside the switch leave the whole loop when the item ends.
			loop: while (true) {
				int eventType = xmlParser.next();
				if (eventType == XmlPullParser.END_DOCUMENT)
					break;

				String name = xmlParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("media:thumbnail".equalsIgnoreCase(name)) {
						thumbUrl = xmlParser.getAttributeValue(null, "url");
					}
					break;
				case XmlPullParser.TEXT:
					// text keeps the last TEXT event seen. A closing title or description tag
					// therefore takes the text just before it, and an element with no text of its
					// own inherits earlier text.
					text = xmlParser.getText();
					break;
				case XmlPullParser.END_TAG:
					if (name.equalsIgnoreCase("item")) {
						break loop;
					}
					if ("title".equalsIgnoreCase(name)) {
						title = text;
					}
					if ("guid".equalsIgnoreCase(name)) {
						guid = text;
					}
					if ("description".equalsIgnoreCase(name)) {
						description = text;
					}
					break;
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// An exception drops the half-read item, because radioSong is still null here.
			return radioSong;
		}

		// Only a non-empty title is required. For example, an item with a title but no
		// media:thumbnail gives a song with a null thumbnail URL and empty strings for the last
		// four constructor arguments.
		if (title != null && title.length() > 0) {
			radioSong = new RadioSong(title, description, thumbUrl, "", "", "", "");
			return radioSong;
		}
		return radioSong;
	}

}
