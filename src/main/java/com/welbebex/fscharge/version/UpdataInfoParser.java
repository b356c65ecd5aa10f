/*
 * Reads an update-info XML stream with a pull parser into an UpdataInfo, copying the text of each
 * known tag into the matching field.
 */
package com.welbebex.fscharge.version;

import android.util.Xml;

import com.welbebex.fscharge.entity.UpdataInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 解析服务器上的version.xml：
 * <info><versioncode/><version/><upgrade_state/><url/><description/></info>
 */
public class UpdataInfoParser {

	public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// The stream is decoded as UTF-8 whatever the XML declaration says.
		parser.setInput(is, "utf-8");
		UpdataInfo info = new UpdataInfo();
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();
				// Tags are matched by name at any depth; a repeated tag leaves its last value, and
				// a missing tag leaves its field unset.
				if ("versioncode".equals(name)) {
					info.setVersioncode(parser.nextText());
				} else if ("version".equals(name)) {
					info.setVersion(parser.nextText());
				} else if ("upgrade_state".equals(name)) {
					info.setUpgrade_state(parser.nextText());
				} else if ("url".equals(name)) {
					info.setUrl(parser.nextText());
				} else if ("description".equals(name)) {
					info.setDescription(parser.nextText());
				}
			}
			// nextText has already moved to the END_TAG, so next goes on from after the element
			// just read.
			type = parser.next();
		}
		return info;
	}
}
