/*
 * Answers incoming play requests on the device side. TV commands, whether carried in a LAN
 * extension or a WAN TvCommandIQ, go to a new PalyCmd. Media requests choose a player strategy by
 * file type on the shared PlayAdapterContext and then play through it. A media IQ whose cid is p2p
 * is not played at once: a STUN proxy is started, a p2p proxy is registered, and P2pProxyCallback
 * plays the request once the tunnel reports its local host and port. initialize must run first,
 * since it sets the service context every path uses and the preferences the p2p path reads.
 */
package com.beltenor.base.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsType.FileType;
import com.beltenor.base.common.BaseModule;
import com.beltenor.base.jingle.JingleP2pProxyManager;
import com.beltenor.base.jingle.JingleP2pProxyManager.TransferType;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.extensions.TvCommandPacketExtension;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.pakects.iqs.TvCommandIQ;
import com.beltenor.base.services.tv.PlayAdapterContext;
import com.beltenor.base.services.tv.format.PalyCmd;
import com.beltenor.base.services.tv.player.BestVPlayer;
import com.beltenor.base.services.tv.player.FilePlayer;
import com.beltenor.base.services.tv.player.ImagesPlayer;
import com.beltenor.base.services.tv.player.LeshiPadPlayer;
import com.beltenor.base.services.tv.player.MusicPlayer;
import com.beltenor.base.services.tv.player.PPTVPlayer;
import com.beltenor.base.services.tv.player.QiyiPlayer;
import com.beltenor.base.services.tv.player.VideoPlayer;
import com.beltenor.p2pproxy.ConnectionListener;

import org.jivesoftware.smack.packet.IQ;

public class RespondBusinessManager extends BaseModule {

	/**
	 * Process-wide instance from getInstance, shared with every other user of the p2p proxy.
	 */
	private JingleP2pProxyManager jingleP2pProxyManager = JingleP2pProxyManager
			.getInstance();
	/**
	 * Null until initialize runs. It is then passed to every player and PalyCmd built here, and it
	 * supplies the XMPP connection.
	 */
	private ProviderRemoteService context;
	/**
	 * One strategy holder for all requests. Every branch below sets the strategy on it immediately
	 * before the matching play call on the same object.
	 */
	private PlayAdapterContext playAdapterContext = new PlayAdapterContext();

	/**
	 * Read only by the p2p branch, for the pref_igrs_password entry.
	 */
	private SharedPreferences mPreferences;
	
	public RespondBusinessManager(String moduleName) {
		super(moduleName);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void initialize(ProviderRemoteService owner) {
		// Calls BaseModule's initialize before the fields are filled, keeping the base setup ahead
		// of this module's own.
		super.initialize(owner);
		this.context = owner;
		// This must run before respondPacketMultiMedia, because its p2p branch uses both context
		// and mPreferences.
		this.mPreferences = context.getSharedPreferences(
				"setting_infos", Context.MODE_PRIVATE);

	}

	/**
	 * 应答播放命令的依据类型进行播放
	 * @param from
	 * @param packetID
	 * @param tvCommandPacketExtension
	 */
	public void respondPacketCommand(String from, String packetID,
	TvCommandPacketExtension tvCommandPacketExtension) {
		// A new PalyCmd is built for each command rather than kept as a field, so no state carries
		// over from one command to the next.
		PalyCmd palyCmd = new PalyCmd(context);
		palyCmd.displayCommand(from, packetID, tvCommandPacketExtension);
	}

	/**
	 * WAN form of respondPacketCommand: the IQ's command is copied into the LAN extension type and
	 * answered the same way, with the sender and packet id.
	 */
	public void respondPacketIQCommand(TvCommandIQ tvCommandIQ) {
		// Copies the five command fields positionally into the LAN extension type, then the
		// password separately, so that LAN and WAN commands share one handling path.
		TvCommandPacketExtension tvCommandPacketExtension = new TvCommandPacketExtension(
				tvCommandIQ.getCmdClass(), tvCommandIQ.getCmdType(),
				tvCommandIQ.getCmdParam(), tvCommandIQ.getCmdCtrl(),
				tvCommandIQ.getCmdValue());
		tvCommandPacketExtension.setPwd(tvCommandIQ.getPwd());
		respondPacketCommand(tvCommandIQ.getFrom(), tvCommandIQ.getPacketID(),
				tvCommandPacketExtension);
	}

	/**
	 * 应答局域网播放
	 * @param packet
	 */
	public void respondPacketLanMultiMedia(
			ResourceMultiMediaPacketExtension packet) {
		// A null extension is ignored, so nothing is played.
		if (packet == null) {
			return;
		}
		String fileTypeValue = packet.getFileTypeValue();
		// The file type travels as a decimal string here. A missing or non-numeric value makes
		// Integer.parseInt throw NumberFormatException out of this method, before any player is
		// chosen.
		IgrsType.FileType fileType=IgrsType.FileType.getFileTypeByValue(Integer.parseInt(fileTypeValue));
		// The checks are equality tests on the enum. A value the lookup cannot map (null), or a
		// type with no branch, falls through every test and plays nothing.
		if (fileType != null && fileType == FileType.music) {
			playAdapterContext.choicePlayStrategy(new MusicPlayer(context));
			playAdapterContext.palyLanMedia(packet);
		} else if (fileType != null && fileType == FileType.pic) {
			playAdapterContext.choicePlayStrategy(new ImagesPlayer(context));
			playAdapterContext.palyLanMedia(packet);
		} else if (fileType != null && fileType == FileType.video) {
			playAdapterContext.choicePlayStrategy(new VideoPlayer(context));
			playAdapterContext.palyLanMedia(packet);
		} else if (fileType != null
				&& fileType == FileType.qiyiReference) {
			playAdapterContext.choicePlayStrategy(new QiyiPlayer(context));
			playAdapterContext.palyLanMedia(packet);
		} else if (fileType != null && fileType == FileType.leShi) {
			playAdapterContext
					.choicePlayStrategy(new LeshiPadPlayer(context));
			playAdapterContext.palyLanMedia(packet);
		} else if (fileType != null && fileType == FileType.bestV) {
			playAdapterContext.choicePlayStrategy(new BestVPlayer(context));
			playAdapterContext.palyLanMedia(packet);
		} else if (fileType != null && fileType == FileType.downResource) {
			playAdapterContext.choicePlayStrategy(new FilePlayer(context));
			playAdapterContext.palyLanMedia(packet);
		} else if (fileType != null && fileType == FileType.pptv) {
			playAdapterContext.choicePlayStrategy(new PPTVPlayer(context));
			playAdapterContext.palyLanMedia(packet);
		}

	}

	/**
	 * 根据接收到的数据包进行播放
	 * 
	 * @param packetQuery
	 */
	public void respondPacketMultiMedia(IQ packetQuery) {
		// instanceof is false for null, so only ResourceMutltiMediaIQ packets are handled and any
		// other IQ is ignored.
		if (packetQuery != null && 
				packetQuery instanceof ResourceMutltiMediaIQ) {
			ResourceMutltiMediaIQ iq = (ResourceMutltiMediaIQ) packetQuery;
			// Compared as "p2p".equals(...), so a null cid does not throw and takes the
			// direct-play branch.
			if ("p2p".equals(iq.getCid())) {
				// The logged-in full JID and the stored password are the STUN proxy's credentials.
				// An unsaved password yields an empty string rather than null.
				String fullJid = context.getXmppWriteWorker().getXMPPConnection()
						.getUser();
				String password = mPreferences.getString(
						"pref_igrs_password", "");

				// The proxy is started before the peer registration, so the tunnel machinery
				// exists before this incoming transfer is registered with it.
				jingleP2pProxyManager.startStunerProxy(fullJid, password);

				// registration peer-to-peer agents
				P2pProxyCallback callback = new P2pProxyCallback(this, iq);
				// Registered under the sender and gid as an incoming transfer. Playback is
				// deferred to the callback, so this method returns without playing anything.
				jingleP2pProxyManager.registerP2pProxy(iq.getFrom(),
						iq.getGid(), TransferType.IN_COMMING, callback);

			} else {
				invokeMultiPlayer(iq);
			}
		}
		
	}

	@Override
	public void start() {
		super.start();
	}

	private void invokeMultiPlayer(ResourceMutltiMediaIQ packetQuery) {

		// Unlike the LAN path, the player type arrives as a number, so no string parsing can fail
		// here; an unknown value maps to null and is skipped.
		IgrsType.FileType fileType = IgrsType.FileType.getFileTypeByValue(packetQuery.getPlayerType());
		if ( fileType != null ) {
			switch (fileType){
				case music:
					playAdapterContext.choicePlayStrategy(new MusicPlayer(
							context));
					playAdapterContext.palyNetMedia(packetQuery);
					break;
				case pic:
					playAdapterContext.choicePlayStrategy(new ImagesPlayer(
							context));
					playAdapterContext.palyNetMedia(packetQuery);
					break;
				case video:
					playAdapterContext.choicePlayStrategy(new VideoPlayer(
							context));
					playAdapterContext.palyNetMedia(packetQuery);
					break;
				case qiyiReference:
					playAdapterContext.choicePlayStrategy(new QiyiPlayer(
							context));
					playAdapterContext.palyNetMedia(packetQuery);
					break;
				case leShi:
					playAdapterContext.choicePlayStrategy(new LeshiPadPlayer(
							context));
					playAdapterContext.palyNetMedia(packetQuery);
					break;
				case bestV:
					playAdapterContext.choicePlayStrategy(new BestVPlayer(
							context));
					playAdapterContext.palyNetMedia(packetQuery);
					break;
				case pptv:
					playAdapterContext.choicePlayStrategy(new PPTVPlayer(
							context));
					playAdapterContext.palyNetMedia(packetQuery);
					break;
				case downResource:
					playAdapterContext
							.choicePlayStrategy(new FilePlayer(context));
					playAdapterContext.palyNetMedia(packetQuery);
					break;
				// Enum values without a player do nothing, matching the LAN path's fall-through.
				default:
					break;
			}
		} 
		
	}

	/**
	 * Told by the native tunnel once the p2p connection for iq stands: the gid url is pointed at
	 * the tunnel's local end and the resource is played as usual.
	 */
	private static class P2pProxyCallback implements ConnectionListener {

		private final RespondBusinessManager manager;
		/**
		 * The same iq the registration was made for; onConnected rewrites its gid in place before
		 * playing it.
		 */
		private final ResourceMutltiMediaIQ iq;

		P2pProxyCallback(RespondBusinessManager manager, ResourceMutltiMediaIQ iq) {
			this.manager = manager;
			this.iq = iq;
		}

		@Override
		public void onConnected(String host, int port) {
			// Only the authority is replaced; scheme, path and query stay the same. For example, a
			// gid with authority server:80 and path /a.mp4, connected with host h and port 5000,
			// becomes the same scheme with authority h:5000 and path /a.mp4.
			iq.setGid(Uri.parse(iq.getGid()).buildUpon()
					.encodedAuthority(host + ":" + port).build().toString());
			// The nested class can reach the private invokeMultiPlayer, so the tunnelled request
			// is played by the same file-type switch as a direct one.
			manager.invokeMultiPlayer(iq);
		}
	}

}
