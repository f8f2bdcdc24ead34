/*
 * Round-trips packets through Smack's own parsing. Each test builds a stanza, turns it into XML,
 * parses it with the registered providers and compares the result with the original, often also
 * after indenting the XML. The first test brings up ProviderRemoteService and logs in, so every
 * provider registration is in place. The second registers the providers directly through
 * IgrsProviderManager. parse() and at() set up an MXParser with namespaces on, standing on the
 * root element, and indent() adds the whitespace an indenting sender would write.
 */
package com.beltenor.base.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.TestAccounts;
import com.beltenor.base.android.packet.IgrsFtpExt;
import com.beltenor.base.android.packet.IgrsUnBind;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.lan.beans.EPGTvListBean.EPGProgram;
import com.beltenor.base.lan.beans.RequstEpgChanelBean.EPGService;
import com.beltenor.base.lan.packet.IgrsLanTvCommandExt;
import com.beltenor.base.lan.packet.ResourceReplyExt;
import com.beltenor.base.lan.packet.ResourceRequestExt;
import com.beltenor.base.pakects.TopBaseIQ;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.pakects.extensions.AutoBindReplyPacketExtentsion;
import com.beltenor.base.pakects.extensions.CmdAckPacketExtension;
import com.beltenor.base.pakects.extensions.EpgProgramListRequestExt;
import com.beltenor.base.pakects.extensions.Epg_channel_requestExt;
import com.beltenor.base.pakects.extensions.LanAcCommandPacketExtension;
import com.beltenor.base.pakects.extensions.RequestEPGTVListExt;
import com.beltenor.base.pakects.extensions.RequestReplyEpgChanelExt;
import com.beltenor.base.pakects.extensions.RequestTVInfoExt;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.extensions.TvCommandPacketExtension;
import com.beltenor.base.pakects.iqs.EPGChannelIQ;
import com.beltenor.base.pakects.iqs.RequestEPGTVListIQ;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.pakects.iqs.TvCommandIQ;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.providers.tvs.EPGChannelRequestReplyIQProvider;
import com.beltenor.base.providers.tvs.EPGTVListReplyIQProvider;
import com.beltenor.base.providers.tvs.IGPTVLisRequestReplyExtProvider;
import com.beltenor.base.providers.tvs.IPGRequestReplyExtProvider;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;
import com.beltenor.base.services.fellowship.IgrsNetResourceExt;
import com.beltenor.base.services.provider.processPacket.MultilMediaIQ;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.RosterDevicesPacket;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class IgrsProviderManagerTest {

	@Test
	public void providersParseWhatTheTypesWriteIntoEqualObjects() throws Exception {
		// Logged in, every registration of the program is in place: the service's at start, the writer's at login.
		TestAccounts.useAccount(RuntimeEnvironment.getApplication(), TestAccounts.newAccount(), TestAccounts.PASSWORD);
		ServiceController<ProviderRemoteService> controller = Robolectric.buildService(ProviderRemoteService.class);
		IProviderExporterService binder = IProviderExporterService.Stub.asInterface(controller.create().get().onBind(null));
		final List<Integer> replies = new ArrayList<Integer>();
		// Each reply is folded into one int as what*100+arg1, so what 10 with arg1 21 gives the
		// 1021 awaited below.
		binder.connect(new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				replies.add(msg.what * 100 + msg.arg1);
			}
		}));
		// Nothing is parsed until that reply arrives, waiting up to 20000 ms.
		assertTrue(TestAccounts.await(() -> replies.contains(1021), 20000));

		// The payload mixes an escaped ampersand, a CDATA section and an empty element, and all
		// three must be written back the same way.
		IQImpl query = new IQImpl("query", "http://www.igrs.org/av/AAA-info",
				"<tv id=\"1\"><name>A &amp; B</name><![CDATA[<raw/>]]></tv><empty></empty>");
		query.setType(IQ.Type.SET);
		query.setFrom("me@localhost/igrs");
		// Comparing XML text rather than fields covers type, from, element, namespace and payload
		// at once.
		assertEquals(query.toXML(), ((IQImpl) parse(query.toXML())).toXML());

		RosterDevicesPacket roster = new RosterDevicesPacket();
		roster.setType(IQ.Type.RESULT);
		RosterDevicesPacket.DeviceItem tv = new RosterDevicesPacket.DeviceItem("tv1@localhost", "tv1@localhost");
		tv.setDeviceType("tv");
		// The ampersand in the vendor must be escaped on write and restored on read, or the two
		// XML strings differ.
		tv.setDeviceVendor("V & Co");
		tv.setDeviceModel("m1");
		roster.addRosterItem(tv);
		// A second item without type, vendor or model checks that an item lacking those attributes
		// round-trips too.
		roster.addRosterItem(new RosterDevicesPacket.DeviceItem("pad@localhost", "pad@localhost"));
		assertEquals(roster.toXML(), ((RosterDevicesPacket) parse(roster.toXML())).toXML());

		Message message = new Message("me@localhost");
		AutoBindReplyPacketExtentsion autobind = new AutoBindReplyPacketExtentsion();
		autobind.setVerifyCode("1234");
		autobind.setDeivceId("#tv1");
		message.addExtension(autobind);
		LanAcCommandPacketExtension acResponse = new LanAcCommandPacketExtension();
		acResponse.setData("<state power=\"on\"/>");
		acResponse.setCommandType("power");
		acResponse.setCommandID("7");
		message.addExtension(acResponse);
		CmdAckPacketExtension acAck = new CmdAckPacketExtension();
		acAck.setResult("ok");
		acAck.setCommandType("power");
		acAck.setCommandID("7");
		message.addExtension(acAck);
		Message got = (Message) parse(message.toXML());
		assertEquals(message.toXML(), got.toXML());
		// The indented copy must parse to the same XML, so whitespace between elements never ends
		// up in extension content.
		assertEquals(message.toXML(), parse(indent(message.toXML())).toXML());
		// ReaderThread and IgrsLanImpl cast what they get to these types.
		assertTrue(got.getExtension("query", "http://www.igrs.org/ac/autobind") instanceof AutoBindReplyPacketExtentsion);
		assertTrue(got.getExtension("query", "http://www.igrs.org/ac/command/response") instanceof LanAcCommandPacketExtension);
		assertTrue(got.getExtension("query", "http://www.igrs.org/ac/command/ack") instanceof CmdAckPacketExtension);

		// The recommend-media job's IQ: the receiver reads it as a ResourceMutltiMediaIQ.
		final CommonInfoRecommendBean bean = new CommonInfoRecommendBean();
		bean.setTitle("Tom & Jerry <HD>");
		bean.setImgurl("http://127.0.0.1/i.png?a=1&b=2");
		bean.setCid("c1");
		bean.setGid("g1");
		bean.setFilesize("1024");
		bean.setPlayType(IgrsType.FileType.pptv);
		bean.setTimestamp(42L);
		bean.setPlayNow("true");
		bean.setPwd("pw");
		// An anonymous TopBaseIQ wraps the bean's payload in the IQ envelope, and parse must pick
		// ResourceMutltiMediaIQ for it.
		String playto = new TopBaseIQ("tv1@localhost", "query", "http://www.igrs.org/av/playto") {
			public String payloadToXML() {
				return bean.payloadToXML();
			}
		}.toXML();
		ResourceMutltiMediaIQ media = (ResourceMutltiMediaIQ) parse(playto);
		// The timestamp 42L comes back as the string offset "42". The title and image URL carry
		// characters that need escaping and must still compare equal.
		assertEquals(Arrays.asList(bean.getTitle(), bean.getImgurl(), bean.getCid(), bean.getGid(), bean.getFilesize(), "42", "true", "pw"),
				Arrays.asList(media.getTitle(), media.getImgurl(), media.getCid(), media.getGid(), media.getFilesize(), media.getOffset(), media.getPlayNow(), media.getPwd()));
		assertEquals(bean.getPlayType(), media.getFileType());
		// The indented form must still yield the password.
		assertEquals("pw", ((ResourceMutltiMediaIQ) parse(indent(playto))).getPwd());

		// TV requests and replies, written by a sender that indents its XML.
		Message tvs = new Message("me@localhost");
		Epg_channel_requestExt channels = new Epg_channel_requestExt();
		channels.vendor = "v1";
		channels.pageSize = 9;
		tvs.addExtension(channels);
		EpgProgramListRequestExt programs = new EpgProgramListRequestExt("query", "http://www.igrs.org/av/epg-info-request");
		programs.serviceId = "s1";
		programs.eventId = "e1";
		tvs.addExtension(programs);
		RequestTVInfoExt tvInfo = new RequestTVInfoExt();
		tvInfo.setRequest(true);
		tvInfo.setFileType("1");
		tvInfo.setPwd("pw");
		tvs.addExtension(tvInfo);
		ResourceReplyExt resources = new ResourceReplyExt();
		resources.addResourceInfo(new ResourceInfo("a.mp4", "/a.mp4", "http://127.0.0.1/a.mp4", 5, false));
		((ResourceInfo) resources.getResourceList().get(0)).setType(IgrsType.FileType.video);
		tvs.addExtension(resources);
		tvs.addExtension(new IgrsFtpExt("http://www.igrs.org/spec2.0/ftp#send", "a.txt", "http://127.0.0.1/a.txt"));
		// Five extensions in one message, parsed in indented form; first is kept so it can be
		// compared after another parse.
		Packet first = parse(indent(tvs.toXML()));
		// a second FTP packet leaves the first one's extension as it was
		parse(tvs.toXML().replace("a.txt", "b.txt"));
		assertEquals(tvs.toXML(), first.toXML());
		TvCommandIQ commandIQ = new TvCommandIQ();
		commandIQ.setCmdValue("3");
		commandIQ.setType(IQ.Type.SET);
		assertEquals("3", ((TvCommandIQ) parse(indent(commandIQ.toXML()))).getCmdValue());
		Message command = new Message("me@localhost");
		command.addExtension(new TvCommandPacketExtension("volume", "set", "", "", "3"));
		// The command extension is found again by element and namespace in the indented message
		// and must carry its value.
		Message gotCommand = (Message) parse(indent(command.toXML()));
		assertEquals("3", ((TvCommandPacketExtension) gotCommand.getExtension("query", "http://www.igrs.org/av/control")).getCmdValue());
		String serviceList = indent("<query xmlns=\"n\"><serviceList><service><serviceId>1</serviceId><bouquets><bouquet>"
				+ "<bouquetName>Music</bouquetName></bouquet></bouquets></service></serviceList></query>");
		// The same indented serviceList XML goes through both the IQ provider and the extension
		// provider. at() leaves the parser on query, where both parse methods start, and one
		// bouquet must be found under the service.
		EPGChannelIQ channelIQ = (EPGChannelIQ) new EPGChannelRequestReplyIQProvider().parseIQ(at(serviceList));
		assertEquals(1, ((EPGService) channelIQ.getServices().get(0)).getBouquetList().size());
		RequestReplyEpgChanelExt channelExt = (RequestReplyEpgChanelExt) new IPGRequestReplyExtProvider().parseExtension(at(serviceList));
		assertEquals(1, ((EPGService) channelExt.getServices().get(0)).getBouquetList().size());
		String epg = indent("<query xmlns=\"n\"><EPG><program><eventId>e1</eventId><programName>News</programName></program></EPG></query>");
		// As above for the program list: both the IQ provider and the extension provider must read
		// the program name out of the indented EPG element.
		RequestEPGTVListIQ epgIQ = (RequestEPGTVListIQ) new EPGTVListReplyIQProvider().parseIQ(at(epg));
		assertEquals("News", ((EPGProgram) epgIQ.getEpgProgramList().get(0)).getProgramName());
		RequestEPGTVListExt epgExt = (RequestEPGTVListExt) new IGPTVLisRequestReplyExtProvider().parseExtension(at(epg));
		assertEquals("News", ((EPGProgram) epgExt.getEpgProgramList().get(0)).getProgramName());
		// An empty extension still writes its EPG element, opened and closed, with no program
		// children.
		assertEquals("<query xmlns=\"n\"><EPG></EPG></query>", new RequestEPGTVListExt("query", "n") {}.toXML());

		// Packets that report an error, and an unbind request, are well-formed XML of the right type.
		TopBaseIQ failed = new TopBaseIQ(null, "query", "n", null) {
			public String payloadToXML() {
				StringBuilder sb = new StringBuilder();
				addError(sb, "404", "item-not-found");
				return sb.toString();
			}
		};
		failed.setType(IQ.Type.RESULT);
		assertEquals(404, parse(failed.toXML()).getError().getCode());
		Message failedExt = new Message("me@localhost");
		failedExt.addExtension(new TopCommonPacketExtension("query", "n") {
			public String payloadToXML() {
				StringBuilder sb = new StringBuilder();
				addError(sb, "404", "item-not-found");
				return sb.toString();
			}
		});
		// Here parsing without an exception is the whole check.
		parse(failedExt.toXML());
		// IgrsUnBind must write itself as a set IQ.
		assertTrue(new IgrsUnBind("http://www.igrs.org/spec2.0/basic#unbind", "s", "v").toXML().contains("type=\"set\""));
		controller.destroy();
	}

	@Test
	public void lanAndMediaProvidersReadIndentedStanzasAndEscapedText() throws Exception {
		// Providers are registered directly on Smack's singleton ProviderManager, without a
		// service or login.
		new IgrsProviderManager().configureProviderManager(ProviderManager.getInstance());
		// The shared opening of each extension: a query wrapping an application element, whose
		// namespace suffix is appended per extension. Newlines and spaces sit between every tag.
		String lan = "\n <query xmlns=\"http://www.igrs.org/spec2.0/extenstion\">\n  <application xmlns=\"http://www.igrslink.com/";
		List<PacketExtension> got = new ArrayList<PacketExtension>(parse("<message to=\"tv1@localhost\">"
				+ lan + "resource#result\">\n   <root>\n    <resource>\n     <name>clip.mp4</name>\n     <url>http://h/clip.mp4</url>\n"
				+ "    </resource>\n   </root>\n  </application>\n </query>"
				+ lan + "video\">\n   <title>film</title>\n   <gid>http://h/film.mp4</gid>\n  </application>\n </query>"
				+ lan + "tv#command\">\n   <command class=\"volume\" value=\"7\"/>\n  </application>\n </query>"
				+ lan + "resource#get\">\n   <pageSize>10</pageSize>\n   <password>pw</password>\n  </application>\n </query>\n"
				+ " <application xmlns=\"http://www.igrs.org/spec2.0/extension\">\n  <url>http://h/p.jpg</url>\n </application>\n</message>").getExtensions());
		// Extensions are expected in document order: resource result, video, tv command, resource
		// get, then the bare application in the other namespace directly under message.
		ResourceInfo file = (ResourceInfo) ((ResourceReplyExt) got.get(0)).getResourceList().get(0);
		// Each value must come back without the surrounding indentation whitespace.
		assertEquals(Arrays.asList("clip.mp4", "http://h/clip.mp4", "film", "http://h/film.mp4", "7", "pw", "http://h/p.jpg"),
				Arrays.asList(file.getName(), file.getUrl(), ((ResourceMultiMediaPacketExtension) got.get(1)).getTitle(),
						((ResourceMultiMediaPacketExtension) got.get(1)).getGid(), ((IgrsLanTvCommandExt) got.get(2)).getCmdValue(),
						((ResourceRequestExt) got.get(3)).getPassword(), ((ResourceMultiMediaPacketExtension) got.get(4)).getGid()));

		MultilMediaIQ media = new MultilMediaIQ();
		// The title and image URL contain ampersands, so the round trip needs them escaped in
		// toXML and restored on parse.
		media.setTitile("Tom & Jerry");
		media.setImgUrl("http://h/i.png?a=1&b=2");
		media.setContentProvider("c1");
		media.setGid("g1");
		media.setPlayerType(2);
		assertEquals(media.toXML(), parse(media.toXML()).toXML());
		// The ampersand in the URL query must be written as &amp;.
		assertTrue(new IgrsNetResourceExt("application", "ns", "http://h/p.jpg?a=1&b=2").toXML().contains("a=1&amp;b=2"));
	}

	/** Parses a stanza with Smack's own parser, set up as its PacketReader sets it up. */
	private static Packet parse(String xml) throws Exception {
		XmlPullParser parser = at(xml);
		// The root element decides the parser: iq goes to parseIQ, with no connection, and
		// anything else is read as a message.
		return "iq".equals(parser.getName()) ? PacketParserUtils.parseIQ(parser, null) : PacketParserUtils.parseMessage(parser);
	}

	/** A parser standing on the first element of xml. */
	private static XmlPullParser at(String xml) throws Exception {
		XmlPullParser parser = new MXParser();
		// Namespace processing must be on, because providers are looked up by element and
		// namespace, and XmlPullParser reports no namespace without it.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(xml));
		// One next() moves from START_DOCUMENT to the root's START_TAG, the position the parse
		// methods expect.
		parser.next();
		return parser;
	}

	/** xml as a sender that indents writes it: whitespace after each tag that another tag follows, CDATA and empty elements left alone. */
	private static String indent(String xml) {
		// The first alternative matches a > not ending CDATA that is followed by an opening tag;
		// the second matches the > of an end tag (lookbehind bounded to 40 name characters, as
		// Java requires) followed by any tag. Example: <a><b>1</b></a> becomes <a>, newline,
		// space, <b>1</b>, newline, space, </a>. An empty <e></e> is left alone because neither
		// alternative matches it.
		return xml.replaceAll("(?<!]])>(?=<[^/!])|(?<=</[\\w:]{1,40})>(?=<)", ">\n ");
	}
}
