/*
 * Holds the fields of a multimedia IQ and serialises them as a query element in a fixed namespace,
 * wrapping one application element. ReferenceMultilMediaProiver fills it through the setters when
 * parsing. The string fields are optional: a null field is left out, an empty string becomes a
 * self-closing tag, and any other value is written as XML-escaped text. type and timestamp are
 * primitives, so they are always written.
 */
package com.beltenor.base.services.provider.processPacket;

import com.beltenor.base.protocol.IQImpl;
import org.jivesoftware.smack.util.StringUtils;

public class MultilMediaIQ extends IQImpl {
    private String titile;
    private String imgUrl;
    /**
     * Kept as the raw string from the filesize element, with no numeric parsing.
     */
    private String fileSize;
    private String gid;
    private String contentProvider;
    /**
     * Written as the type element; the parser sets 0 when the text is absent or not an integer.
     */
    private int playerType;
    /**
     * Written and parsed as the timestamp element, not as an element named offset.
     */
    private long offset;

    /**
     * Return the iq title
     */
    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }
    /**
     * Return the picture url
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }




    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Return the gid
     */
    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    /**
     * Return the content provider id
     */
    public String getContentProvider() {
        return contentProvider;
    }

    public void setContentProvider(String contentProvider) {
        this.contentProvider = contentProvider;
    }


    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        // The parser only looks at element names, so this namespace does not affect reading the
        // packet back.
        buf.append("<query xmlns=\"").append("http://www.igrs.org/extension#c3ti#video\">");
        buf.append("<").append("application").append(">");
        // null and "" give different output: null omits titile entirely, while "" writes
        // <titile/>. The same pattern holds for the four string fields below.
        if (titile != null) {
            if (titile.equals("")) {
                buf.append("<titile/>");
            } else {
                buf.append("<titile>").append(StringUtils.escapeForXML(titile)).append("</titile>");
            }
        }
        if (imgUrl != null) {
            if (imgUrl.equals("")) {
                buf.append("<imgurl/>");
            } else {
                buf.append("<imgurl>").append(StringUtils.escapeForXML(imgUrl)).append("</imgurl>");
            }
        }
        if (contentProvider != null) {
            if (contentProvider.equals("")) {
                buf.append("<cid/>");
            } else {
                buf.append("<cid>").append(StringUtils.escapeForXML(contentProvider)).append("</cid>");
            }
        }
        if (gid != null) {
            if (gid.equals("")) {
                buf.append("<gid/>");
            } else {
                buf.append("<gid>").append(StringUtils.escapeForXML(gid)).append("</gid>");
            }
        }
        if (fileSize != null) {
            if (fileSize.equals("")) {
                buf.append("<filesize/>");
            } else {
                buf.append("<filesize>").append(StringUtils.escapeForXML(fileSize)).append("</filesize>");
            }
        }
        // Always emitted, even on a fresh object, which yields
        // <type>0</type><timestamp>0</timestamp>.
        buf.append("<type>").append(playerType).append("</type>");
        buf.append("<timestamp>").append(offset).append("</timestamp>");
        buf.append("</").append("application").append(">");
        buf.append("</query>");
        return buf.toString();
    }
}
