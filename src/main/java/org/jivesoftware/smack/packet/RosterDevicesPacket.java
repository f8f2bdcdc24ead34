/*
 * Builds the device roster IQ. Items are added one by one, getRosterItems gives callers a
 * snapshot, and getChildElementXML serializes the current items inside a query element. The
 * rosterItems monitor guards every read and write, so one thread may add items while another
 * serializes.
 */
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * The device roster: roster items that also carry the device's type, vendor and model. Written
 * like a {@link RosterPacket}, each item with deviceType, deviceVendor and deviceModel children, in a
 * namespace of its own: Smack's PacketReader parses every jabber:iq:roster query itself.
 */
public class RosterDevicesPacket extends IQ {

    /**
     * Insertion order is kept and is the order in which items appear in the XML; adding the same
     * item twice writes it twice.
     */
    private final List<DeviceItem> rosterItems = new ArrayList<DeviceItem>();

    public void addRosterItem(DeviceItem item) {
        synchronized (rosterItems) {
            rosterItems.add(item);
        }
    }

    /**
     * Returns an unmodifiable copy of the items.
     */
    public Collection<DeviceItem> getRosterItems() {
        synchronized (rosterItems) {
            // Copied under the lock, so later additions neither show in nor disturb a list already
            // returned.
            return Collections.unmodifiableList(new ArrayList<DeviceItem>(rosterItems));
        }
    }

    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"http://www.igrs.org/roster#devices\">");
        // The lock is held for the whole loop, so an item added meanwhile waits instead of
        // breaking the iteration.
        synchronized (rosterItems) {
            for (DeviceItem item : rosterItems) {
                buf.append(item.toXML());
            }
        }
        buf.append("</query>");
        return buf.toString();
    }

    /**
     * One device of the roster.
     */
    public static class DeviceItem {

        private String user;
        private String name;
        private String deviceType;
        private String deviceVendor;
        private String deviceModel;

        public DeviceItem(String user, String name) {
            this.user = user;
            this.name = name;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getDeviceVendor() {
            return deviceVendor;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setDeviceVendor(String deviceVendor) {
            this.deviceVendor = deviceVendor;
        }

        /**
         * Null fields are left out.
         */
        public String toXML() {
            StringBuilder buf = new StringBuilder();
            // jid and name come only from the constructor. Values are escaped, so a name a<b is
            // written as a&lt;b.
            buf.append("<item jid=\"").append(StringUtils.escapeForXML(user)).append("\"");
            if (name != null) {
                buf.append(" name=\"").append(StringUtils.escapeForXML(name)).append("\"");
            }
            buf.append(">");
            // Children follow in a fixed order of type, vendor, model: an item with jid "a" and
            // only type "t" gives <item jid="a"><deviceType>t</deviceType></item>.
            if (deviceType != null) {
                buf.append("<deviceType>").append(StringUtils.escapeForXML(deviceType)).append("</deviceType>");
            }
            if (deviceVendor != null) {
                buf.append("<deviceVendor>").append(StringUtils.escapeForXML(deviceVendor)).append("</deviceVendor>");
            }
            if (deviceModel != null) {
                buf.append("<deviceModel>").append(StringUtils.escapeForXML(deviceModel)).append("</deviceModel>");
            }
            buf.append("</item>");
            return buf.toString();
        }
    }
}
