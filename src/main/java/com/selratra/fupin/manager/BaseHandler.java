/*
 * Base SAX handler whose result getters all return null; subclasses override the getters that
 * match what they parse.
 */
package com.selratra.fupin.manager;

import java.util.List;
import java.util.Map;

import org.xml.sax.helpers.DefaultHandler;

public class BaseHandler extends DefaultHandler {

	public static final String TAG_ROOT = "root";
	public static final String TAG_ITEM = "ITEM";

	public List<?> getObjectList() {
		return null;
	}

	public Object getObject() {
		return null;
	}

	public Map<?, ?> getObjectMap() {
		return null;
	}

	
}
