package com.beltenor.base.services.callbacks;

/**
 * Callback that IPubSubService subscribers pass. PubSubService calls it once for each event of the
 * subscribed node.
 */
oneway interface ISubscribeCallback {
    /** itemsXml holds the XML of each item the event carries. */
    void onItems(String node, in List<String> itemsXml);
}
