/*
 * Builds a RequestEPGTVListIQ from an EPG programme list reply, as a Smack IQ provider. At each
 * program start tag, parseIQ lets fromXMLProgram read that element through its end tag, then
 * appends the result. Scanning ends at the end tag of EPG or query, or at the first parse or I/O
 * error, and the IQ is returned with the programmes read so far.
 */
package com.beltenor.base.providers.tvs;

import com.beltenor.base.lan.beans.EPGTvListBean.EPGProgram;
import com.beltenor.base.pakects.iqs.RequestEPGTVListIQ;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EPGTVListReplyIQProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) {
        RequestEPGTVListIQ iq = new RequestEPGTVListIQ();
        boolean done = false;
        while (!done) {
            try {
                int eventType = parser.next();
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equals("program")) {
                        // A program is appended even when reading it failed partway, so it can
                        // carry only some of its fields or none.
                        iq.getEpgProgramList().add(fromXMLProgram(parser));
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (name.equals("EPG")) {
                        done = true;
                    } else if (name.equals("query")) {
                        done = true;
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
        return iq;
    }

    private EPGProgram fromXMLProgram(XmlPullParser parser) {
        EPGProgram program = new EPGProgram();
        try {
            int eventType = parser.next();
            String name = parser.getName();
            // The loop stops at the first tag named program after the start, which in well-formed
            // input is this element's end tag, and parseIQ carries on from there.
            while (!"program".equals(name)) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equals("eventId")) {
                        program.setEventId(parser.nextText());
                    } else if (name.equals("serviceId")) {
                        program.setServiceId(parser.nextText());
                    } else if (name.equals("frequency")) {
                        program.setFrequency(parser.nextText());
                    } else if (name.equals("programName")) {
                        program.setProgramName(parser.nextText());
                    } else if (name.equals("date")) {
                        program.setDate(parser.nextText());
                    } else if (name.equalsIgnoreCase("startTime")) {
                        program.setStartTime(parser.nextText());
                    } else if (name.equalsIgnoreCase("duration")) {
                        program.setDuration(parser.nextText());
                    } else if (name.equalsIgnoreCase("description")) {
                        program.setDescription(parser.nextText());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (name.equals("program")) {
                        break;
                    }
                }
                eventType = parser.next();
                name = parser.getName();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return program;
    }
}
