/*
 * Reports whether the LAN service is running plus an integer reason code. Both are read from
 * status and lanServiceStatus elements and written back under the same names.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LanLoadingResultBean extends IgrsBaseBean {

    private static final long serialVersionUID = 7085353587345338155L;
    private boolean isLanSerivceRunning = false;
    /**
     * Public and defaults to 0; read and written as a decimal string.
     */
    public int reason=0;

    @Override
    public void fromXML(XmlPullParser parser) {
        boolean done = false;
        while (done == false) {
            try {
                int eventType = parser.next();
                String elementName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (elementName.equals("status")) {
                        // nextText consumes the status end tag, so the status check below does not
                        // fire for this element. A lanServiceStatus after it is still read, and
                        // the loop then stops at the query end tag.
                        String status = parser.nextText();
                        if (status == null)
                            isLanSerivceRunning = false;
                        else
                            isLanSerivceRunning = Boolean.parseBoolean(status);
                    }
                    else if (elementName.equals("lanServiceStatus")) {
                        // parseInt throws NumberFormatException on empty or non-numeric text. The
                        // catches below don't handle it, so it leaves fromXML, keeping the running
                        // flag if status came first.
                        reason = Integer.parseInt(parser.nextText());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (elementName.equals("status")) {
                        done = true;
                    } else if (elementName.equals("query"))
                        done = true;
                }
            } catch (XmlPullParserException e) {
                // Parser and I/O errors print the trace and end parsing, keeping the fields parsed
                // so far.
                e.printStackTrace();
                done = true;
            } catch (IOException e) {
                e.printStackTrace();
                done = true;
            }
        }
    }

    @Override
    public String getChildElement() {
        return "query";
    }

    @Override
    public String getNamespace() {
        return "http://www.igrs.org/service_status_running";
    }

    public boolean isLanSerivceRunning() {
        return isLanSerivceRunning;
    }

    @Override
    public String payloadToXML() {
        StringBuilder buf = new StringBuilder(100);
        addSingleItem(buf, "status", String.valueOf(isLanSerivceRunning));
        // For example, a running service with reason 3 writes status "true" and lanServiceStatus
        // "3".
        addSingleItem(buf, "lanServiceStatus", String.valueOf(reason));
        return buf.toString();
    }

    public void setLanSerivceRunning(boolean isLanSerivceRunning) {
        this.isLanSerivceRunning = isLanSerivceRunning;
    }

}
