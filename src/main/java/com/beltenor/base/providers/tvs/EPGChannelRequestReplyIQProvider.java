/*
 * Builds an EPGChannelIQ from an EPG channel reply, as a Smack IQ provider. parseIQ scans forward
 * and hands each serviceList element to fromXMLToEPGService, which turns every service child into
 * an EPGService and passes each bouquets block to fromXMLBouquet. The three methods share one
 * parser, and each consumes events up to its own closing tag before control returns to the caller.
 * For example,
 * <serviceList><service><serviceId>7</serviceId><bouquets><bouquet><bouquetName>A</bouquetName></bouquet></bouquets></service></serviceList>
 * yields one service with ID 7 and one bouquet named A.
 */
package com.beltenor.base.providers.tvs;

import com.beltenor.base.lan.beans.RequstEpgChanelBean;
import com.beltenor.base.lan.beans.RequstEpgChanelBean.EPGService;
import com.beltenor.base.pakects.iqs.EPGChannelIQ;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EPGChannelRequestReplyIQProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) {
        EPGChannelIQ iq = new EPGChannelIQ();
        boolean done = false;
        // The loop ends at an end tag named serviceList or query. The helper already consumes the
        // serviceList end tag it reads, so after a normal list the loop runs on to the end of
        // query. A parse or I/O error breaks out and returns what was collected.
        while (!done) {
            try {
                int eventType = parser.next();
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equals("serviceList")) {
                        fromXMLToEPGService(parser, iq);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (name.equals("serviceList")) {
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

    private void fromXMLToEPGService(XmlPullParser parser, EPGChannelIQ iq) {
        EPGService epgService = null;
        boolean done = false;
        while (!done) {
            try {
                int eventType = parser.next();
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    // Child values go to the service most recently opened by a service start tag.
                    // That service joins the IQ's list only when its end tag is reached.
                    if (name.equals("service"))
                        epgService = new RequstEpgChanelBean.EPGService();
                    else if (name.equals("serviceId")) {
                        epgService.setServiceId(parser.nextText());
                    } else if (name.equals("frequency")) {
                        epgService.setFrequency(parser.nextText());
                    } else if (name.equals("serviceName")) {
                        epgService.setServiceName(parser.nextText());
                    } else if (name.equals("type")) {
                        epgService.setType(parser.nextText());
                    } else if (name.equals("bouquets")) {
                        fromXMLBouquet(parser, epgService);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (name.equals("service")) {
                        if (epgService != null)
                            iq.getServices().add(epgService);
                    }
                    // Returning here leaves the parser on the serviceList end tag, and the next
                    // call in parseIQ moves past it.
                    if (name.equals("serviceList")) {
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

    }

    /**
     * Reads bouquet entries into the given service's bouquet list. Each bouquet start tag creates
     * a fresh bouquet, filled from bouquetName and bouquetId matched in any letter case and added
     * at its end tag; name or ID tags before any bouquet are ignored. It returns on the bouquets
     * end tag, or on any tag named service, and leaves the parser there. Errors are printed and
     * end the read.
     */
    void fromXMLBouquet(XmlPullParser parser, EPGService epgService) {
        RequstEpgChanelBean.Bouquet bouquet = null;
        try {
            int eventType = parser.next();
            String name = parser.getName();
            while (!"service".equals(name)) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equals("bouquet")) {
                        bouquet = new RequstEpgChanelBean.Bouquet();
                    } else if (name.equalsIgnoreCase("bouquetName")) {
                        if (bouquet != null) {
                            bouquet.setBouquetName(parser.nextText());
                        }
                    } else if (name.equalsIgnoreCase("bouquetId")) {
                        if (bouquet != null) {
                            bouquet.setBouquetId(parser.nextText());
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (name.equals("bouquet")) {
                        if (bouquet != null) {
                            epgService.getBouquetList().add(bouquet);
                        }
                    }
                    if (name.equals("bouquets")) {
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
    }
}
