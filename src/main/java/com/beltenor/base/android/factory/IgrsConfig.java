/*
 * Registers parsers with the Smack ProviderManager passed to the constructor, covering chat
 * extensions, service discovery, multi-user chat, file transfer, ad-hoc commands, workgroup,
 * pubsub and a few others. The constructor runs the single registration method, so building an
 * instance is what performs the setup, and the object keeps no state afterwards. Each call maps an
 * element name and namespace pair to a provider, and IQ providers and extension providers sit in
 * separate tables. Checked entry by entry, no pair is registered twice in the same table, so the
 * order of the calls does not change the result.
 */
package com.beltenor.base.android.factory;

import org.jivesoftware.smackx.packet.Nick;
import org.jivesoftware.smackx.packet.OfflineMessageInfo;
import org.jivesoftware.smackx.packet.OfflineMessageRequest;
import org.jivesoftware.smackx.packet.SharedGroupsInfo;
import org.jivesoftware.smackx.GroupChatInvitation;
import org.jivesoftware.smackx.workgroup.packet.TranscriptSearch;
import org.jivesoftware.smackx.workgroup.packet.TranscriptsProvider;
import org.jivesoftware.smackx.workgroup.packet.WorkgroupInformation;
import org.jivesoftware.smackx.PrivateDataManager;

/**
 * Has no fields; an instance matters only for the registration done while it is constructed.
 */
public class IgrsConfig {

    /**
     * 加载扩展
     *
     * @param pm 扩展解析器的管理对象
     */
    public IgrsConfig(org.jivesoftware.smack.provider.ProviderManager pm) {
        // Registration writes straight into pm. In Smack's ProviderManager a later registration of
        // the same element and namespace replaces the earlier one, so any pair set up before this
        // runs is overridden for the pairs listed below.
        addProvider(pm);
    }

    /**
     * 注册IQ与扩展报文的解析器
     *
     * @param pm 扩展解析器的管理对象
     */
    private void addProvider(org.jivesoftware.smack.provider.ProviderManager pm) {

        // 自定义私有空间扩展协议
        pm.addIQProvider("query", "jabber:iq:private",
                new PrivateDataManager.PrivateDataIQProvider());
        // Time
        try {
            // The Time class is looked up by name at run time and passed as a Class object rather
            // than as a provider instance. If the class is absent, the exception is caught just
            // below and the remaining registrations still run.
            pm.addIQProvider("query", "jabber:iq:time",
                    Class.forName("org.jivesoftware.smackx.packet.Time"));
        } catch (ClassNotFoundException e) {
            // A failure is only printed to standard output. jabber:iq:time then gets no provider
            // from this method, and execution carries on with the next entry.
            System.out.println("add Time Provider Error:" + e.getMessage());
        }
        // Roster Exchange
        pm.addExtensionProvider("x", "jabber:x:roster", new org.jivesoftware.smackx.provider.RosterExchangeProvider());
        // Message Events回复事件通知功能
        pm.addExtensionProvider("x", "jabber:x:event", new org.jivesoftware.smackx.provider.MessageEventProvider());
        // Chat State(chat state notifications)聊天状态
        pm.addExtensionProvider("active", "http://jabber.org/protocol/chatstates",
                new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
        // composing, paused, inactive and gone use the same namespace as active. Each gets its own
        // new ChatStateExtension.Provider, and only the element name tells the states apart.
        pm.addExtensionProvider("composing", "http://jabber.org/protocol/chatstates",
                new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
        pm.addExtensionProvider("paused", "http://jabber.org/protocol/chatstates",
                new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
        pm.addExtensionProvider("inactive", "http://jabber.org/protocol/chatstates",
                new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
        // gone is the last of the five chat state elements. Adding a state means adding another
        // element name under the same namespace and provider class.
        pm.addExtensionProvider("gone", "http://jabber.org/protocol/chatstates",
                new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
        // XHTML
        pm.addExtensionProvider("html", "http://jabber.org/protocol/xhtml-im",
                new org.jivesoftware.smackx.provider.XHTMLExtensionProvider());
        // Group Chat Invitations
        pm.addExtensionProvider("x", "jabber:x:conference", new GroupChatInvitation.Provider());
        // Service Discovery   item
        pm.addIQProvider("query", "http://jabber.org/protocol/disco#items",
                new org.jivesoftware.smackx.provider.DiscoverItemsProvider());
        // Service Discovery   info
        pm.addIQProvider("query", "http://jabber.org/protocol/disco#info",
                new org.jivesoftware.smackx.provider.DiscoverInfoProvider());
        // Data Forms
        pm.addExtensionProvider("x", "jabber:x:data", new org.jivesoftware.smackx.provider.DataFormProvider());
        // MUC User
        pm.addExtensionProvider("x", "http://jabber.org/protocol/muc#user",
                new org.jivesoftware.smackx.provider.MUCUserProvider());
        // MUC Admin
        pm.addIQProvider("query", "http://jabber.org/protocol/muc#admin",
                new org.jivesoftware.smackx.provider.MUCAdminProvider());
        // MUC Owner
        pm.addIQProvider("query", "http://jabber.org/protocol/muc#owner",
                new org.jivesoftware.smackx.provider.MUCOwnerProvider());
        // Delayed Delivery
        pm.addExtensionProvider("x", "jabber:x:delay", new org.jivesoftware.smackx.provider.DelayInformationProvider());
        // Delayed Delivery
        pm.addExtensionProvider("delay", "urn:xmpp:delay", new org.jivesoftware.smackx.provider.DelayInfoProvider());
        // Version
        try {
            // Version is resolved by name in the same way as Time, with the same
            // catch-and-continue handling.
            pm.addIQProvider("query", "jabber:iq:version",
                    Class.forName("org.jivesoftware.smackx.packet.Version"));
        } catch (ClassNotFoundException e) {
            // Only the Version entry is skipped on failure; vCard and every later entry are still
            // registered.
            System.out.println("add Version Provider Error:" + e.getMessage());
        }
        // VCard
        pm.addIQProvider("vCard", "vcard-temp", new org.jivesoftware.smackx.provider.VCardProvider());
        // Offline Message Requests   获取离线消息xmlns=http://jabber.org/protocol/offline
        pm.addIQProvider("offline", "http://jabber.org/protocol/offline",
                new OfflineMessageRequest.Provider());
        // Offline Message Indicator  离线消息数量
        pm.addExtensionProvider("offline", "http://jabber.org/protocol/offline",
                new OfflineMessageInfo.Provider());

        // Last activity shares the query element name with many other IQ entries, so only the
        // jabber:iq:last namespace selects this provider.
        pm.addIQProvider("query", "jabber:iq:last", new org.jivesoftware.smackx.packet.LastActivity.Provider());

        // User search results are also carried in a query element; the jabber:iq:search namespace
        // is what routes them to UserSearch.Provider.
        pm.addIQProvider("query", "jabber:iq:search", new org.jivesoftware.smackx.search.UserSearch.Provider());


        // This entry uses its own element name, sharedgroup, rather than query, under a namespace
        // of its own.
        pm.addIQProvider("sharedgroup", "http://www.jivesoftware.org/protocol/sharedgroup", new SharedGroupsInfo.Provider());


        // XEP-33: Extended Stanza Addressing
        pm.addExtensionProvider("addresses", "http://jabber.org/protocol/address",
                new org.jivesoftware.smackx.provider.MultipleAddressesProvider());


        /* File Transfer XEP-096*/
        pm.addIQProvider("si", "http://jabber.org/protocol/si", new org.jivesoftware.smackx.provider.StreamInitiationProvider());
        // Bytestream negotiation is keyed to the bytestreams namespace with query as the element,
        // next to the si entry above that handles stream initiation.
        pm.addIQProvider("query", "http://jabber.org/protocol/bytestreams", new org.jivesoftware.smackx.bytestreams.socks5.provider.BytestreamsProvider());

        // 文件传输 XEP-047
        pm.addIQProvider("open", "http://jabber.org/protocol/ibb",
                new org.jivesoftware.smackx.bytestreams.ibb.provider.OpenIQProvider());
        // data is passed to both addIQProvider and addExtensionProvider, each with its own DataPacketProvider instance, while open and close go
        // through addIQProvider only.
        pm.addIQProvider("data", "http://jabber.org/protocol/ibb",
                new org.jivesoftware.smackx.bytestreams.ibb.provider.DataPacketProvider());
        // open, data and close all share the ibb namespace and differ only by element name, each
        // with its own provider class.
        pm.addIQProvider("close", "http://jabber.org/protocol/ibb",
                new org.jivesoftware.smackx.bytestreams.ibb.provider.CloseIQProvider());
        // This extension entry reuses the data element and ibb namespace of the IQ entry above.
        // Because IQ and extension providers are kept in separate tables, neither registration
        // replaces the other.
        pm.addExtensionProvider("data", "http://jabber.org/protocol/ibb",
                new org.jivesoftware.smackx.bytestreams.ibb.provider.DataPacketProvider());

        // Privacy
        pm.addIQProvider("query", "jabber:iq:privacy", new org.jivesoftware.smack.provider.PrivacyProvider());

        // command goes through addIQProvider. The error condition elements below share the commands namespace
        // and go through addExtensionProvider, each with a different class, and each element name must match exactly.
        pm.addIQProvider("command", "http://jabber.org/protocol/commands",
                new org.jivesoftware.smackx.provider.AdHocCommandDataProvider());
        // The error elements are parsed by classes nested inside AdHocCommandDataProvider rather
        // than by separate top-level providers, so their parsing code lives beside the command
        // provider registered just above.
        pm.addExtensionProvider("bad-action", "http://jabber.org/protocol/commands",
                new org.jivesoftware.smackx.provider.AdHocCommandDataProvider.BadActionError());
        pm.addExtensionProvider("malformed-actionn", "http://jabber.org/protocol/commands",
                new org.jivesoftware.smackx.provider.AdHocCommandDataProvider.MalformedActionError());
        pm.addExtensionProvider("bad-locale", "http://jabber.org/protocol/commands",
                new org.jivesoftware.smackx.provider.AdHocCommandDataProvider.BadLocaleError());
        pm.addExtensionProvider("bad-payload", "http://jabber.org/protocol/commands",
                new org.jivesoftware.smackx.provider.AdHocCommandDataProvider.BadPayloadError());
        pm.addExtensionProvider("bad-sessionid", "http://jabber.org/protocol/commands",
                new org.jivesoftware.smackx.provider.AdHocCommandDataProvider.BadSessionIDError());
        // session-expired is the last commands error element. Any other element name under this
        // namespace gets no extension provider from this method.
        pm.addExtensionProvider("session-expired", "http://jabber.org/protocol/commands",
                new org.jivesoftware.smackx.provider.AdHocCommandDataProvider.SessionExpiredError());

        // Workgroup entries use two different namespace strings: protocol/workgroup under
        // jabber.org and under jivesoftware.com. An entry is keyed to exactly one of them, so they
        // are not interchangeable.
        pm.addIQProvider("offer", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.OfferRequestProvider());
        // offer and offer-revoke both sit under the jabber.org workgroup namespace, each with its
        // own provider class.
        pm.addIQProvider("offer-revoke", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.OfferRevokeProvider());
        // agent-status-request is registered as an IQ. The similarly named agent-status further
        // down is an extension entry under the same jabber.org namespace, with a different
        // provider.
        pm.addIQProvider("agent-status-request", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.AgentStatusRequest.Provider());
        // transcripts and transcript are separate element names with separate providers, both
        // keyed to the jivesoftware.com namespace. A lookup matches the whole element name, so
        // neither covers the other.
        pm.addIQProvider("transcripts", "http://jivesoftware.com/protocol/workgroup",
                new TranscriptsProvider());
        pm.addIQProvider("transcript", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.TranscriptProvider());
        // workgroups switches back to the jabber.org namespace between entries keyed to the other
        // one.
        pm.addIQProvider("workgroups", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.AgentWorkgroups.Provider());
        pm.addIQProvider("agent-info", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.AgentInfo.Provider());
        // transcript-search and occupants-info continue under the jivesoftware.com namespace, each
        // with its own nested Provider class.
        pm.addIQProvider("transcript-search", "http://jivesoftware.com/protocol/workgroup",
                new TranscriptSearch.Provider());
        pm.addIQProvider("occupants-info", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.OccupantsInfo.Provider());

        // Workgroup配置
        pm.addIQProvider("chat-settings", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.settings.ChatSettings.InternalProvider());
        // These configuration entries all use the jivesoftware.com workgroup namespace and go
        // through addIQProvider.
        pm.addIQProvider("chat-notes", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.ext.notes.ChatNotes.Provider());
        // Most settings entries use a nested InternalProvider class; chat-notes above and
        // chat-metadata below use a nested Provider class instead.
        pm.addIQProvider("chat-sessions", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.ext.history.AgentChatHistory.InternalProvider());
        pm.addIQProvider("offline-settings", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.settings.OfflineSettings.InternalProvider());
        pm.addIQProvider("sound-settings", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.settings.SoundSettings.InternalProvider());
        // Although split over three lines, this entry registers like the others: element name,
        // namespace, provider.
        pm.addIQProvider("workgroup-properties",
                "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.settings.WorkgroupProperties.InternalProvider());
        pm.addIQProvider("search-settings", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.settings.SearchSettings.InternalProvider());
        pm.addIQProvider("workgroup-form", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.ext.forms.WorkgroupForm.InternalProvider());
        pm.addIQProvider("macros", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.ext.macros.Macros.InternalProvider());
        pm.addIQProvider("chat-metadata", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.ext.history.ChatMetadata.Provider());
        // generic-metadata is parsed by GenericSettings, so the element name and the class name
        // differ. Search by element name when tracing how it is handled.
        pm.addIQProvider("generic-metadata", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.settings.GenericSettings.InternalProvider());

        // monitor is the last workgroup entry through addIQProvider. The ones after it go through addExtensionProvider and mix
        // the jabber.org and jivesoftware.com namespaces.
        pm.addIQProvider("monitor", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.MonitorPacket.InternalProvider());
        // queue-status is the first workgroup extension entry. From here on, the workgroup
        // providers handle packet extensions rather than IQ payloads.
        pm.addExtensionProvider("queue-status", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.QueueUpdate.Provider());
        pm.addExtensionProvider("workgroup", "http://jabber.org/protocol/workgroup",
                new WorkgroupInformation.Provider());
        pm.addExtensionProvider("metadata", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.MetaDataProvider());
        pm.addExtensionProvider("session", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.SessionID.Provider());
        pm.addExtensionProvider("user", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.UserID.Provider());
        // agent-status has its own AgentStatus.Provider, separate from the AgentStatusRequest
        // provider used for the IQ above.
        pm.addExtensionProvider("agent-status", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.AgentStatus.Provider());
        // notify-queue-details and notify-queue are distinct element names with distinct
        // providers. Matching is on the whole name, so the shorter one does not capture the
        // longer.
        pm.addExtensionProvider("notify-queue-details", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.QueueDetails.Provider());
        pm.addExtensionProvider("notify-queue", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.QueueOverview.Provider());
        // invite and transfer stay under the jabber.org namespace and are parsed by the
        // RoomInvitation and RoomTransfer providers.
        pm.addExtensionProvider("invite", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.RoomInvitation.Provider());
        pm.addExtensionProvider("transfer", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.smackx.workgroup.packet.RoomTransfer.Provider());

        // The plural headers and singular header elements use different classes, and both go
        // through addExtensionProvider.
        pm.addExtensionProvider("headers", "http://jabber.org/protocol/shim",
                new org.jivesoftware.smackx.provider.HeadersProvider());
        pm.addExtensionProvider("header", "http://jabber.org/protocol/shim",
                new org.jivesoftware.smackx.provider.HeaderProvider());

        // pubsub节点定制xep-060
        pm.addIQProvider("pubsub", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.smackx.pubsub.provider.PubSubProvider());
        // Under the plain pubsub namespace, the pubsub container goes through addIQProvider and its child
        // elements through addExtensionProvider. create here and delete and purge in the event namespace share one
        // class.
        pm.addExtensionProvider("create", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.smackx.pubsub.provider.SimpleNodeProvider());
        // items and item are each registered twice in this method, once under pubsub and once
        // under pubsub#event, every time with fresh instances of the same provider classes.
        pm.addExtensionProvider("items", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.smackx.pubsub.provider.ItemsProvider());
        pm.addExtensionProvider("item", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.smackx.pubsub.provider.ItemProvider());
        // subscriptions and subscription, like affiliations and affiliation below, pair a plural
        // list element with a singular one, and every element in each pair has its own provider
        // class.
        pm.addExtensionProvider("subscriptions", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.smackx.pubsub.provider.SubscriptionsProvider());
        pm.addExtensionProvider("subscription", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.smackx.pubsub.provider.SubscriptionProvider());
        pm.addExtensionProvider("affiliations", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.smackx.pubsub.provider.AffiliationsProvider());
        pm.addExtensionProvider("affiliation", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.smackx.pubsub.provider.AffiliationProvider());
        // FormNodeProvider is reused for options here, for configure and default under
        // pubsub#owner, and for options again under pubsub#event.
        pm.addExtensionProvider("options", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.smackx.pubsub.provider.FormNodeProvider());

        // The owner namespace gets its own pubsub IQ entry with a second PubSubProvider instance.
        // Lookups match the namespace exactly, so the plain pubsub entry above does not cover
        // pubsub#owner.
        pm.addIQProvider("pubsub", "http://jabber.org/protocol/pubsub#owner",
                new org.jivesoftware.smackx.pubsub.provider.PubSubProvider());
        pm.addExtensionProvider("configure", "http://jabber.org/protocol/pubsub#owner",
                new org.jivesoftware.smackx.pubsub.provider.FormNodeProvider());
        pm.addExtensionProvider("default", "http://jabber.org/protocol/pubsub#owner",
                new org.jivesoftware.smackx.pubsub.provider.FormNodeProvider());
        // event is the container element for pubsub#event. Unlike the pubsub containers above, it
        // is registered as an extension rather than as an IQ.
        pm.addExtensionProvider("event", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.smackx.pubsub.provider.EventProvider());
        // configuration under pubsub#event uses ConfigEventProvider, a different class from the
        // FormNodeProvider used for configure under pubsub#owner.
        pm.addExtensionProvider("configuration", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.smackx.pubsub.provider.ConfigEventProvider());
        pm.addExtensionProvider("delete", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.smackx.pubsub.provider.SimpleNodeProvider());
        pm.addExtensionProvider("options", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.smackx.pubsub.provider.FormNodeProvider());
        pm.addExtensionProvider("items", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.smackx.pubsub.provider.ItemsProvider());
        pm.addExtensionProvider("item", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.smackx.pubsub.provider.ItemProvider());
        // retract is the only pubsub#event element with a provider class used nowhere else in this
        // method.
        pm.addExtensionProvider("retract", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.smackx.pubsub.provider.RetractEventProvider());
        // purge is the last pubsub#event entry.
        pm.addExtensionProvider("purge", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.smackx.pubsub.provider.SimpleNodeProvider());

        // Nick xep-0172 节点设置 http://jabber.org/protocol/nick
        pm.addExtensionProvider("nick", "http://jabber.org/protocol/nick", new Nick.Provider());

        // 添加xep-0224
        pm.addExtensionProvider("attention", "urn:xmpp:attention:0", new org.jivesoftware.smackx.packet.AttentionExtension.Provider());
    }
}
