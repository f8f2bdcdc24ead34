/*
 * Carries a file path, a remote user JID and a playback file type as a query payload. fromXML
 * reads them from a pull parser in any order until the closing query tag, and payloadToXML writes
 * them as file, user and playerType elements.
 */
package com.beltenor.base.jingle.beans;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JingleFileTransferBean extends IgrsBaseBean {

	private static final long serialVersionUID = 8546794820385675658L;

	private String remoteUserJid;

	private String transferFilePath;

	/**
	 * Defaults to pic, which payloadToXML writes out when no playerType was read or set.
	 */
	private IgrsType.FileType fileType = IgrsType.FileType.pic;

	@Override
	public void fromXML(XmlPullParser parse) {
		boolean isFeatureDone = false;
		// A parser or I/O error ends the loop early; fields read before it keep their new values,
		// and the others stay as they were.
		while (!isFeatureDone) {
			try {
				int eventType = parse.next();
				String name = parse.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (name.equals("file")) {
						// nextText() moves the parser to the element's end tag, so the next turn
						// of the loop starts after it.
						transferFilePath = parse.nextText();
					} else if (name.equals("user")) {
						remoteUserJid = parse.nextText();
					} else if (name.equals("playerType")) {
						// The text must match an IgrsType.FileType constant name exactly; other
						// text leaves fileType as it was.
						try {
							fileType = IgrsType.FileType.valueOf(parse.nextText());
						} catch (IllegalArgumentException e) {
						}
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

	public IgrsType.FileType getFileType() {
		return fileType;
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/jingle/transfer_file";
	}

	public String getRemoteUserJid() {
		return remoteUserJid;
	}

	public String getTransferFilePath() {
		return transferFilePath;
	}

	@Override
	public String payloadToXML() {
		StringBuilder builder = new StringBuilder(100);
		addSingleItem(builder, "file", transferFilePath);
		addSingleItem(builder, "user", remoteUserJid);
		// The type goes out by constant name, the same form that fromXML turns back with valueOf.
		addSingleItem(builder, "playerType", fileType.name());
		return builder.toString();
	}

	public void setFileType(IgrsType.FileType fileType) {
		this.fileType = fileType;
	}

	public void setRemoteUserJid(String remoteUserJid) {
		this.remoteUserJid = remoteUserJid;
	}

	public void setTransferFilePath(String transferFilePath) {
		this.transferFilePath = transferFilePath;
	}

}
