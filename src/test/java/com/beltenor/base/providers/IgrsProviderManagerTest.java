package com.beltenor.base.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.TestAccounts;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.lan.packet.IgrsLanTvCommandExt;
import com.beltenor.base.lan.packet.ResourceReplyExt;
import com.beltenor.base.lan.packet.ResourceRequestExt;
import com.beltenor.base.pakects.TopBaseIQ;
import com.beltenor.base.pakects.extensions.AutoBindReplyPacketExtentsion;
import com.beltenor.base.pakects.extensions.CmdAckPacketExtension;
import com.beltenor.base.pakects.extensions.LanAcCommandPacketExtension;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.protocol.IQImpl;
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
		binder.connect(new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				replies.add(msg.what * 100 + msg.arg1);
			}
		}));
		assertTrue(TestAccounts.await(() -> replies.contains(1021), 20000));

		IQImpl query = new IQImpl("query", "http://www.igrs.org/av/AAA-info",
				"<tv id=\"1\"><name>A &amp; B</name><![CDATA[<raw/>]]></tv><empty></empty>");
		query.setType(IQ.Type.SET);
		query.setFrom("me@localhost/igrs");
		assertEquals(query.toXML(), ((IQImpl) parse(query.toXML())).toXML());

		RosterDevicesPacket roster = new RosterDevicesPacket();
		roster.setType(IQ.Type.RESULT);
		RosterDevicesPacket.DeviceItem tv = new RosterDevicesPacket.DeviceItem("tv1@localhost", "tv1@localhost");
		tv.setDeviceType("tv");
		tv.setDeviceVendor("V & Co");
		tv.setDeviceModel("m1");
		roster.addRosterItem(tv);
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
		ResourceMutltiMediaIQ media = (ResourceMutltiMediaIQ) parse(new TopBaseIQ("tv1@localhost", "query", "http://www.igrs.org/av/playto") {
			public String payloadToXML() {
				return bean.payloadToXML();
			}
		}.toXML());
		assertEquals(Arrays.asList(bean.getTitle(), bean.getImgurl(), bean.getCid(), bean.getGid(), bean.getFilesize(), "42", "true", "pw"),
				Arrays.asList(media.getTitle(), media.getImgurl(), media.getCid(), media.getGid(), media.getFilesize(), media.getOffset(), media.getPlayNow(), media.getPwd()));
		assertEquals(bean.getPlayType(), media.getFileType());
		controller.destroy();
	}

	@Test
	public void lanAndMediaProvidersReadIndentedStanzasAndEscapedText() throws Exception {
		new IgrsProviderManager().configureProviderManager(ProviderManager.getInstance());
		String lan = "\n <query xmlns=\"http://www.igrs.org/spec2.0/extenstion\">\n  <application xmlns=\"http://www.igrslink.com/";
		List<PacketExtension> got = new ArrayList<PacketExtension>(parse("<message to=\"tv1@localhost\">"
				+ lan + "resource#result\">\n   <root>\n    <resource>\n     <name>clip.mp4</name>\n     <url>http://h/clip.mp4</url>\n"
				+ "    </resource>\n   </root>\n  </application>\n </query>"
				+ lan + "video\">\n   <title>film</title>\n   <gid>http://h/film.mp4</gid>\n  </application>\n </query>"
				+ lan + "tv#command\">\n   <command class=\"volume\" value=\"7\"/>\n  </application>\n </query>"
				+ lan + "resource#get\">\n   <pageSize>10</pageSize>\n   <password>pw</password>\n  </application>\n </query>\n"
				+ " <application xmlns=\"http://www.igrs.org/spec2.0/extension\">\n  <url>http://h/p.jpg</url>\n </application>\n</message>").getExtensions());
		ResourceInfo file = (ResourceInfo) ((ResourceReplyExt) got.get(0)).getResourceList().get(0);
		assertEquals(Arrays.asList("clip.mp4", "http://h/clip.mp4", "film", "http://h/film.mp4", "7", "pw", "http://h/p.jpg"),
				Arrays.asList(file.getName(), file.getUrl(), ((ResourceMultiMediaPacketExtension) got.get(1)).getTitle(),
						((ResourceMultiMediaPacketExtension) got.get(1)).getGid(), ((IgrsLanTvCommandExt) got.get(2)).getCmdValue(),
						((ResourceRequestExt) got.get(3)).getPassword(), ((ResourceMultiMediaPacketExtension) got.get(4)).getGid()));

		MultilMediaIQ media = new MultilMediaIQ();
		media.setTitile("Tom & Jerry");
		media.setImgUrl("http://h/i.png?a=1&b=2");
		media.setContentProvider("c1");
		media.setGid("g1");
		media.setPlayerType(2);
		assertEquals(media.toXML(), parse(media.toXML()).toXML());
		assertTrue(new IgrsNetResourceExt("application", "ns", "http://h/p.jpg?a=1&b=2").toXML().contains("a=1&amp;b=2"));
	}

	/** Parses a stanza with Smack's own parser, set up as its PacketReader sets it up. */
	private static Packet parse(String xml) throws Exception {
		XmlPullParser parser = new MXParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(xml));
		parser.next();
		return "iq".equals(parser.getName()) ? PacketParserUtils.parseIQ(parser, null) : PacketParserUtils.parseMessage(parser);
	}
}
