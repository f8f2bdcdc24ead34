/*
 * Callback through which LAN code hands results to the local client side, in one of three forms
 * depending on what it has: a raw extension with its sender and packet ID, a built IQImpl, or a
 * parsed bean.
 */
package com.beltenor.base.providers.tvs;

import com.beltenor.base.beans.IgrsBaseBean;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.protocol.IQImpl;

/**
 * Receives what the LAN side reports to the local clients: an extension from a device, a
 * ready IQ, or a bean.
 */
public interface DevicesInfoCallback {

    public void packetExtcallback(String from, String packetID, TopCommonPacketExtension topCommonPacketExtension);

    public void packetIQcallback(IQImpl iq);

    public void packetBeanCallback(IgrsBaseBean igrsBaseBean);
}
