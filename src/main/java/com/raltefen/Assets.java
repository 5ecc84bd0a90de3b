package com.raltefen;

import android.content.Context;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * Reads a bundled xml asset into a SAX handler: the parsers of the local data (texts, languages,
 * in-app countries) use it.
 */
final class Assets {

	private Assets() {
	}

	static void parse(Context context, String name, DefaultHandler handler) throws Exception {
		ParserAdapter pa = new ParserAdapter(SAXParserFactory.newInstance().newSAXParser().getParser());
		pa.setContentHandler(handler);
		InputStream in = context.getResources().getAssets().open(name);
		try {
			pa.parse(new InputSource(in));
		} finally {
			in.close();
		}
	}
}
