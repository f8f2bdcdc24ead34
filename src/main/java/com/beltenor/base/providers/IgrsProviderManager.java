/*
 * Registers the client's packet parsers with a Smack ProviderManager in a single pass. Each
 * registration maps an element name and namespace pair either to an IQ provider, which parses the
 * child of an iq stanza, or to an extension provider, which parses child elements of other
 * packets. The pairs cover standard XMPP extensions from Smack (discovery, data forms, vCard, chat
 * states, file transfer, privacy, ping) and the igrs namespaces for media control, resources, TV
 * and EPG exchanges, A/C commands and wifi settings. Many igrs pairs have no typed bean and go to
 * the generic IQImplProvider or ExtensionImplProvider instead. Where a pair repeats in the same
 * table, order matters, because the later call replaces the earlier one.
 */
package com.beltenor.base.providers;

import com.beltenor.base.android.bookmark.BookMarkProvider;
import com.beltenor.base.android.provider.IgrsFtpExtProvider;
import com.beltenor.base.android.provider.PingProvider;
import com.beltenor.base.lan.packet.IgrsLanExtProvider;
import com.beltenor.base.pakects.iqs.AireCommandRespIQ;
import com.beltenor.base.protocol.ExtensionImplProvider;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.protocol.IQImplProvider;
import com.beltenor.base.providers.recommd.AcCommandACKProvider;
import com.beltenor.base.providers.recommd.AcCommandExtensionProvider;
import com.beltenor.base.providers.recommd.CommandExtensionProvider;
import com.beltenor.base.providers.recommd.CommandIQProvider;
import com.beltenor.base.providers.recommd.MultiMeadiExtensionProvider;
import com.beltenor.base.providers.recommd.MultiMeadiIQProvider;
import com.beltenor.base.providers.resources.ResourceQuestExtProvider;
import com.beltenor.base.providers.resources.ResourceReplyExtProvider;
import com.beltenor.base.providers.tvs.EPG_Chanell_Request_ExtProvider;
import com.beltenor.base.providers.tvs.EPG_Playing_ExtProvider;
import com.beltenor.base.providers.tvs.EpgProgramListRequestExtProvider;
import com.beltenor.base.providers.tvs.TvInfoReadExtensionProvider;
import com.beltenor.base.services.provider.ReferenceMultilMediaProiver;
import com.beltenor.base.services.tv.UPpicPlayerProvider;

import org.jivesoftware.smackx.packet.OfflineMessageInfo;
import org.jivesoftware.smackx.packet.OfflineMessageRequest;
import org.jivesoftware.smackx.packet.SharedGroupsInfo;
import org.jivesoftware.smackx.PrivateDataManager;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PrivacyProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.bytestreams.socks5.provider.BytestreamsProvider;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.jivesoftware.smackx.provider.DelayInformationProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.MessageEventProvider;
import org.jivesoftware.smackx.provider.MultipleAddressesProvider;
import org.jivesoftware.smackx.provider.RosterExchangeProvider;
import org.jivesoftware.smackx.provider.StreamInitiationProvider;
import org.jivesoftware.smackx.provider.VCardProvider;
import org.jivesoftware.smackx.provider.XHTMLExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 打包 和 拆包管理器
 */
public class IgrsProviderManager {

	/**
	 * Run this on the ProviderManager before the connection starts receiving, since each incoming
	 * packet is parsed with whatever provider is registered for its element and namespace at that
	 * moment. Nothing here checks for existing entries: every call is a plain put into the IQ or
	 * extension table, so calling the method again just writes the same entries again.
	 */
	public void configureProviderManager(ProviderManager pm) {

		// Referenced multimedia
		pm.addIQProvider("query", "http://www.igrs.org/extension#c3ti#video",
				new ReferenceMultilMediaProiver());
		// The same query/playto IQ pair is registered again further down with
		// MultiMeadiIQProvider. That later call replaces this entry, so in the IQ table
		// ReferenceMultilMediaProiver is left serving only the c3ti video namespace above.
		pm.addIQProvider("query", "http://www.igrs.org/av/playto",
				new ReferenceMultilMediaProiver());

		// FTP send
		pm.addExtensionProvider("query", "http://www.igrs.org/spec2.0/ftp#send",
				new IgrsFtpExtProvider());

		// Bookmark
		pm.addIQProvider("query",
				"http://www.igrs.org/spec2.0/basic#bookmark#get",
				new BookMarkProvider());

		// LAN extension
		pm.addExtensionProvider("query",
				"http://www.igrs.org/spec2.0/extenstion",
				new IgrsLanExtProvider());

		// Private Data Storage
		pm.addIQProvider("query", "jabber:iq:private",
				new PrivateDataManager.PrivateDataIQProvider());

		// Time
		try {
			// Passes a Class loaded by name rather than a provider instance. Smack's provider
			// manager accepts an IQ subclass this way and fills its bean properties from the child
			// elements. Because the class is looked up reflectively, a missing class is caught and
			// the remaining registrations still run.
			pm.addIQProvider("query", "jabber:iq:time",
					Class.forName("org.jivesoftware.smackx.packet.Time"));
		} catch (ClassNotFoundException e) {
			// Only this lookup reports its failure; the Version lookup below ignores it silently.
			e.printStackTrace();
		}

		// Roster Exchange
		
		pm.addExtensionProvider("x", "jabber:iq:roster",
				new RosterExchangeProvider());

		// Message Events
		pm.addExtensionProvider("x", "jabber:x:event",
				new MessageEventProvider());

		// Chat State
		
		pm.addExtensionProvider("active",
				"http://jabber.org/protocol/chatstates",
				new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
		// Every chat state is its own element name in the same namespace, so one provider type is
		// registered once per name, with a new instance each time. The composing, paused, inactive
		// and gone entries differ from active only in element name.
		pm.addExtensionProvider("composing",
				"http://jabber.org/protocol/chatstates",
				new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
		pm.addExtensionProvider("paused",
				"http://jabber.org/protocol/chatstates",
				new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
		pm.addExtensionProvider("inactive",
				"http://jabber.org/protocol/chatstates",
				new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
		pm.addExtensionProvider("gone",
				"http://jabber.org/protocol/chatstates",
				new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());

		// XHTML
		pm.addExtensionProvider("html", "http://jabber.org/protocol/xhtml-im",
				new XHTMLExtensionProvider());

		// Service Discovery # Items
		pm.addIQProvider("query",
				"http://jabber.org/protocol/disco#items",
				new DiscoverItemsProvider());

		// Service Discovery # Info
		pm.addIQProvider("query",
				"http://jabber.org/protocol/disco#info",
				new DiscoverInfoProvider());

		// Data Forms
		pm.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());

		// Delayed Delivery
		pm.addExtensionProvider("x", "jabber:x:delay", new DelayInformationProvider());

		// Version
		try {
			// Same Class-based registration as Time. If the class is absent, the empty catch drops
			// the error and jabber:iq:version is simply left without a provider.
			pm.addIQProvider("query", "jabber:iq:version",
					Class.forName("org.jivesoftware.smackx.packet.Version"));
		} catch (ClassNotFoundException e) {
		}

		// VCard
		pm.addIQProvider("vCard", "vcard-temp", new VCardProvider());

		// Offline Message Requests
		pm.addIQProvider("offline",
				"http://jabber.org/protocol/offline",
				new OfflineMessageRequest.Provider());
		// Offline Message Indicator
		pm.addExtensionProvider("offline",
				"http://jabber.org/protocol/offline",
				new OfflineMessageInfo.Provider());

		// Last Activity
		pm.addIQProvider("query", "jabber:iq:last", new org.jivesoftware.smackx.packet.LastActivity.Provider());

		// User Search
		pm.addIQProvider("query", "jabber:iq:search",
				new org.jivesoftware.smackx.search.UserSearch.Provider());

		// Shared groups
		pm.addIQProvider("sharedgroup",
				"http://www.jivesoftware.org/protocol/sharedgroup",
				new SharedGroupsInfo.Provider());

		// JEP-33: Extended Stanza Addressing
		pm.addExtensionProvider("addresses",
				"http://jabber.org/protocol/address",
				new MultipleAddressesProvider());

		// FileTransfer
		pm.addIQProvider("si", "http://jabber.org/protocol/si", new StreamInitiationProvider());
		// Pairs with the si registration just above: stream initiation negotiates a file transfer,
		// and this query carries the SOCKS5 bytestream details for it.
		pm.addIQProvider("query", "http://jabber.org/protocol/bytestreams",
				new BytestreamsProvider());

		// Privacy
		pm.addIQProvider("query", "jabber:iq:privacy", new PrivacyProvider());

		// Ping
		pm.addIQProvider("ping", "urn:xmpp:ping", new PingProvider());

		// ===========================================================================
		// 接收包===========================================================================
		// 获取指令
		pm.addIQProvider("query", "http://www.igrs.org/av/control",
				new CommandIQProvider());
		// Same pair as the IQ provider just above, but in the extension table, which is kept
		// separately. The IQ provider serves a query that is the child of an iq stanza; this one
		// serves a query nested in a message or presence, so both coexist without replacing each
		// other.
		pm.addExtensionProvider("query", "http://www.igrs.org/av/control",
				new CommandExtensionProvider());
		// A/C command response and ack, which IgrsLanImpl's interceptors take as extensions
		pm.addExtensionProvider("query", "http://www.igrs.org/ac/command/response",
				new AcCommandExtensionProvider());
		// The ack is registered only as an extension; no IQ provider for the ack namespace is
		// added in this method.
		pm.addExtensionProvider("query", "http://www.igrs.org/ac/command/ack",
				new AcCommandACKProvider());
		// ... and the same response as an IQ over the internet, its inner XML kept as the body;
		// InnerBasePacketListner hands it on as ac/command_responce
		pm.addIQProvider("query", "http://www.igrs.org/ac/command/response", new IQProvider() {
			// An anonymous provider that borrows IQImplProvider's parsing loop. That loop consumes
			// tokens until the closing query tag, so the parser is left where Smack expects it
			// when an IQ provider returns.
			public IQ parseIQ(XmlPullParser parser) throws Exception {
				// A fresh AireCommandRespIQ is made for every packet. Only its body is set here;
				// Smack's IQ parsing fills in id, from, to and type from the iq element after this
				// method returns.
				AireCommandRespIQ iq = new AireCommandRespIQ();
				// The cast holds because IQImplProvider.parseIQ always returns an IQImpl. The null
				// namespace only affects that throwaway object, since nothing but its payload text
				// is kept.
				iq.setBody(((IQImpl) new IQImplProvider(null, "query").parseIQ(parser)).toXMPPIQ().payload);
				return iq;
			}
		});

		// 接收推荐信息
		pm.addIQProvider("query", "http://www.igrs.org/av/playto",
				new MultiMeadiIQProvider());
		// The IQ line just above is the later playto IQ registration and so the one in effect.
		// This extension entry is the only playto extension registration.
		pm.addExtensionProvider("query", "http://www.igrs.org/av/playto",
				new MultiMeadiExtensionProvider());

		// 获取资源
		pm.addExtensionProvider("query", "http://www.igrs.org/av/browse",
				new ResourceQuestExtProvider());
		// 应答资源
		pm.addExtensionProvider("query", "http://www.igrs.org/av/resources",
				new ResourceReplyExtProvider());
		// 应答电视信息
		pm.addExtensionProvider("query", "http://www.igrs.org/av/AAA-info",
				new TvInfoReadExtensionProvider());

		// AAA-info is handled by both tables: TvInfoReadExtensionProvider for extensions and the
		// generic IQImplProvider for iq stanzas. Note that IQImplProvider's constructor takes the
		// namespace first and the element name second, the reverse of addIQProvider's argument
		// order.
		pm.addIQProvider("query", "http://www.igrs.org/av/AAA-info",
				new IQImplProvider("http://www.igrs.org/av/AAA-info","query"));

		// 电视频道扩展get
		pm.addExtensionProvider("query", "http://www.igrs.org/av/epg-service-request",
				new EPG_Chanell_Request_ExtProvider());

		// 电视频道扩展res
		pm.addExtensionProvider(
				"query",
				"http://www.igrs.org/av/epg-service-response",
				new ExtensionImplProvider(
						"http://www.igrs.org/av/epg-service-response", "query"));

		// 电视某频道节目get
		pm.addExtensionProvider("query", "http://www.igrs.org/av/epg-info-request",
				new EpgProgramListRequestExtProvider("http://www.igrs.org/av/epg-info-request"));
		// 电视某频道节目的res
		pm.addExtensionProvider(
				"query",
				"http://www.igrs.org/av/epg-info-response",
				new ExtensionImplProvider(
						"http://www.igrs.org/av/epg-info-response", "query"));

		// 电视频道的extension
		pm.addIQProvider(
				"query",
				"http://www.igrs.org/av/epg-service-response",
				new IQImplProvider(
						"http://www.igrs.org/av/epg-service-response", "query"));
		// 获得电视某频道的节目
		pm.addIQProvider(
				"query",
				"http://www.igrs.org/av/epg-info-response",
				new IQImplProvider("http://www.igrs.org/av/epg-info-response",
						"query"));

		// 电视端播放某节目的获取节目链接get
		pm.addExtensionProvider("query", "http://www.igrs.org/av/epg-play-request",
				new EPG_Playing_ExtProvider());
		// 电视端播放某节目的获取节目链接res
		pm.addExtensionProvider(
				"query",
				"http://www.igrs.org/av/epg-play-response",
				new ExtensionImplProvider(
						"http://www.igrs.org/av/epg-play-response", "query"));

		// 电视端轮询时移进度响应
		pm.addExtensionProvider("query", "http://www.igrs.org/av/ts-response",
				new ExtensionImplProvider(
						"http://www.igrs.org/av/ts-response", "query"));

		// App发送并请求下载（UP端下载）
		pm.addExtensionProvider("application", "http://www.igrs.org/spec2.0/extension",
				new UPpicPlayerProvider());

		// epg电视频道总数据
		pm.addExtensionProvider("query",
				"http://www.igrs.org/av/epg-channel-total-request",
				new ExtensionImplProvider(
						"http://www.igrs.org/av/epg-channel-total-request",
						"query"));

		// epg电视频道总数据的响应
		pm.addExtensionProvider("query",
				"http://www.igrs.org/av/epg-channel-total-response",
				new ExtensionImplProvider(
						"http://www.igrs.org/av/epg-channel-total-response",
						"query"));

		// epg电视频道的更新条数
		pm.addExtensionProvider(
				"query",
				"http://www.igrs.org/av/epg-channel-version-response",
				new ExtensionImplProvider(
						"http://www.igrs.org/av/epg-channel-version-response",
						"query"));

		// wifi热点信息
		pm
				.addExtensionProvider("query", "http://www.igrs.org/wifi_spot_setting_REPONSE",
						new ExtensionImplProvider(
								"http://www.igrs.org/wifi_spot_setting_REPONSE", "query"));

	}

}
