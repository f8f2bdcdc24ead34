/*
 * Dispatches incoming XMPP IQ packets by their concrete type. Multimedia and TV command IQs are
 * first acknowledged with a result IQ sent over the write worker's connection, then handed to the
 * respond business manager. A "track" TV command and an air command response are instead rewrapped
 * as result IQImpl packets under a fixed namespace and passed to the reader thread's
 * processPacket. Roster device packets are walked item by item. The respond business manager is
 * fetched from the service once, at construction.
 */
package com.beltenor.base.wan;

import android.content.ContentValues;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.beans.IgrsBaseBean;
import com.beltenor.base.pakects.TopBaseIQ;
import com.beltenor.base.pakects.iqs.AireCommandRespIQ;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.pakects.iqs.TvCommandIQ;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.providers.RespondBusinessManager;

import java.util.Iterator;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.RosterDevicesPacket;

public class InnerBasePacketListner implements PacketListener {

	private ProviderRemoteService context = null;
	private RespondBusinessManager respondBusinessManager = null;
	private Connection connection = null;

	public InnerBasePacketListner(Connection xmppConnection, ProviderRemoteService context) {
		this.connection = xmppConnection;
		this.context = context;
		// Cached here, so the service must already hold its manager when the listener is built; a
		// null manager would fail on the first multimedia or command packet.
		this.respondBusinessManager = this.context.getRespondBusinessManager();
	}

	@Override
	public void processPacket(Packet packet) {
		// Non-IQ packets are dropped before any type test, so a RosterDevicesPacket reaches its
		// branch only when it also passes this IQ check.
		if(!(packet instanceof IQ)) return;
		// Resource 多媒体Tv 命令
		if(packet instanceof ResourceMutltiMediaIQ) {
			// The acknowledgement goes out before the business handling, so the sender gets its
			// result even if that handling later throws.
			IQ result = IQ.createResultIQ((IQ)packet);
			this.context.getXmppWriteWorker().getXMPPConnection().sendPacket(result);
			
			this.respondBusinessManager.respondPacketMultiMedia((IQ)packet);
		}
		else if(packet instanceof TvCommandIQ) {
			IQ result = IQ.createResultIQ((IQ)packet);
			this.context.getXmppWriteWorker().getXMPPConnection().sendPacket(result);
			
			TvCommandIQ tvCmd = (TvCommandIQ)packet;
			
			// The match ignores case, so "TRACK" also takes the reader-thread path; any other
			// command type, or a null one, goes to the manager.
			if("track".equalsIgnoreCase(tvCmd.getCmdType())) {
				String ns = "http://www.igrs.org/av/control_resp";
				dealwithAppProcess(tvCmd,ns);
			} else {
				this.respondBusinessManager.respondPacketIQCommand(tvCmd);
			}
		}
		else if(packet instanceof RosterDevicesPacket) {
			RosterDevicesPacket deviceList = (RosterDevicesPacket)packet;
			
			Iterator<RosterDevicesPacket.DeviceItem>  items = deviceList.getRosterItems().iterator();
			while(items.hasNext()) {
				ContentValues cv = new ContentValues();
				RosterDevicesPacket.DeviceItem item = items.next();
				cv.put("deviceType", item.getDeviceType());
				cv.put("deviceVendor", item.getDeviceVendor());
				cv.put("deviceModel", item.getDeviceModel());
			}
		}
		else if(packet instanceof AireCommandRespIQ) {
			AireCommandRespIQ commandResponse = (AireCommandRespIQ)packet;
			
			String aireNS = "http://www.igrs.org/ac/command_responce";
			dealwithAppProcess(commandResponse, aireNS);
		}
		
	}
	
	/**
	 * Wraps the IQ payload in a result IQImpl and hands it to the reader thread,
	 * using specialNS as namespace when given.
	 */
	private void dealwithAppProcess(TopBaseIQ packet,String specialNS) {
		String namespace = "";
		// A null specialNS keeps the packet's own namespace; both callers here pass a fixed
		// string.
		if(specialNS == null) {
			namespace = packet.getNamespace(); 
		} else {
			namespace = specialNS;
		}
		IQImpl iq  = new IQImpl(packet.getElementName(),namespace,packet.payloadToXML());
		iq.setFrom(packet.getFrom());
		// Keeps the original sender and packet id on the rewrapped result.
		iq.setPacketID(packet.getPacketID());
		iq.setType(IQ.Type.RESULT);
		
		this.context.getReaderThreadWork().processPacket(iq);
	}
	
	private void dealwithAppProcessIgrsBaseBean(IgrsBaseBean bean) {
		// A null bean is ignored; unlike dealwithAppProcess, this also sets the recipient and
		// takes the namespace from the bean itself.
		if(bean != null) {
			IQImpl iq  = new IQImpl(bean.getChildElement(),bean.getNamespace(),bean.payloadToXML());
			iq.setFrom(bean.getFrom());
			iq.setPacketID(bean.getId());
			iq.setTo(bean.getTo());
			iq.setType(IQ.Type.RESULT);
			
			this.context.getReaderThreadWork().processPacket(iq);
		}
	}
}
