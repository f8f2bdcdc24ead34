/*
 * Carries the IP address, port, file path and format of a file to receive as a query payload.
 * fromXML fills the fields from a pull parser, and payloadToXML writes them back as single child
 * elements.
 */
package com.beltenor.base.jingle.beans;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JingleAccpetFileBean extends IgrsBaseBean {

	private static final long serialVersionUID = 4185176938725990869L;

	private String fullPort;

	private String fullIP;

	/**
	 * Stays SingleFile unless an application element or setFileFormat changes it.
	 */
	private JingleAccpetFileBean.FileFormat fileFormat = JingleAccpetFileBean.FileFormat.SingleFile;

	private String filePath;

	@Override
	public void fromXML(XmlPullParser parse) {
		// Reads events until the closing query tag. Child elements may come in any order, and
		// unknown ones are skipped. A parser or I/O error ends the loop and keeps whatever fields
		// were already read.
		boolean isFeatureDone = false;
		while (!isFeatureDone) {
			try {
				int eventType = parse.next();
				// Read for every event but only compared on start and end tags, where a name
				// exists.
				String name = parse.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (name.equals("ipAddress")) {
						fullIP = parse.nextText();
					} else if (name.equals("application")) {
						// The text must be exactly one FileFormat name, such as Voice; valueOf
						// throws IllegalArgumentException for any other text.
						fileFormat = JingleAccpetFileBean.FileFormat
								.valueOf(parse.nextText());
					} else if (name.equals("port")) {
						fullPort = parse.nextText();
					}
					else if (name.equals("file")) {
						filePath = parse.nextText();
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (name.equals("query")) {
						isFeatureDone = true;
						break;
					}
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	public JingleAccpetFileBean.FileFormat getFileFormat() {
		return fileFormat;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFullIP() {
		return fullIP;
	}

	public String getFullPort() {
		return fullPort;
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/jingle/receive_file";
	}

	@Override
	public String payloadToXML() {
		StringBuilder builder = new StringBuilder(100);
		addSingleItem(builder, "ipAddress", fullIP);
		addSingleItem(builder, "port", fullPort);
		addSingleItem(builder, "file", filePath);
		addSingleItem(builder, "application", fileFormat.name());
		return builder.toString();
	}

	public void setFileFormat(JingleAccpetFileBean.FileFormat fileFormat) {
		this.fileFormat = fileFormat;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFullIP(String fullIP) {
		this.fullIP = fullIP;
	}

	public void setFullPort(String fullPort) {
		this.fullPort = fullPort;
	}

    	public enum FileFormat {
    		SingleFile, Vedio, Voice
    	}
}
