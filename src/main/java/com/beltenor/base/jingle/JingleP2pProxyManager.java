/*
 * Holds one shared JP2PProxy for the process and drives it in two steps. First, resetProxy or
 * startStunerProxy builds the proxy on first use and, unless its state already reads 2, gives it
 * settings and calls connect(). Then registerP2pProxy waits for that state and either connects to
 * a peer JID or opens a tunnel to a host and port taken from a URL. setContext has to come before
 * the first start call, because the context is handed to the proxy constructor at that point.
 */
package com.beltenor.base.jingle;

import android.net.Uri;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.util.CommonModelUtil;
import com.beltenor.p2pproxy.ConnectionListener;
import com.beltenor.p2pproxy.JP2PProxy;
import com.beltenor.p2pproxy.ProxySettings;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public class JingleP2pProxyManager {
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static JingleP2pProxyManager jingleP2pProxyManager = new JingleP2pProxyManager();

	private static final String TAG = JingleP2pProxyManager.class.getSimpleName();

	private JingleP2pProxyManager() {
	}

	// 获取单例信息
	public static JingleP2pProxyManager getInstance() {
		return jingleP2pProxyManager;
	}

	/**
	 * Set only while null, so whichever of resetProxy and startStunerProxy runs first fixes the
	 * proxy kind for the life of the manager.
	 */
	private JP2PProxy defaultJP2PProxy = null;

	public JP2PProxy getDefaultJP2PProxy() {
		return defaultJP2PProxy;
	}

	/**
	 * 
	 * 注册P2pProxy
	 */
	public void registerP2pProxy(String jid,
			String url, JingleP2pProxyManager.TransferType transferType,ConnectionListener connectionListener) {
		// 最多等待 15 秒，直到代理状态为 2
		for (int i = 0; i < 15; i++) {
			// Blocks the caller, polling once a second up to 15 times (about 15 s) and stopping
			// early once the state reads 2. If it never does, the method returns without calling
			// the proxy or the listener.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (defaultJP2PProxy.getState() == 2) {
				break;
			}
		}
		// 代理状态为 2 时才注册
		if (defaultJP2PProxy.getState() == 2) {

			// 将要被连接到的PeerJID
			if (JingleP2pProxyManager.TransferType.OUT_COMMIN == transferType) {
				// Only OUT_COMMIN takes this path; IN_COMMING and a null type both fall through to
				// the tunnel branch.
				defaultJP2PProxy.connectToPeer(jid, connectionListener);
				return;
			} else {

				Uri uri = Uri.parse(url);
				String targetIp = uri.getHost();
				int targetPort = uri.getPort();
				String path = uri.getPath();
				Map<String, String> options = new HashMap<String, String>();
				// The domain text in the peer JID is swapped for the proxy domain with a plain
				// substring replace.
				options.put("peerJid",
						jid.replace("p2plink.example", "stun.p2plink.example"));
				options.put("targetIp", targetIp);
				options.put("targetPort", String.valueOf(targetPort));
				options.put("path", path);
				defaultJP2PProxy.openTunnel(options,connectionListener);
				return;
			}

		}
	}

	public void resetProxy(String fulljid, String username, String pwd) {
		if (defaultJP2PProxy == null) {
			defaultJP2PProxy = new ResetP2pProxy(JingleP2pProxyManager.this,context);
		}
		if (defaultJP2PProxy.getState() != 2) {
			ProxySettings settings = new ProxySettings();
			settings.setHost("stun.p2plink.example");
			settings.setDomain("stun.p2plink.example");
			settings.setAccount(CommonModelUtil.getBareJIDName(
					StringUtils.parseName(fulljid), "stun.p2plink.example"), username, pwd);
			defaultJP2PProxy.setSettings(settings);
			defaultJP2PProxy.connect();
		}
	}

	private ProviderRemoteService context;

	public void setContext(ProviderRemoteService context) {
		this.context = context;
	}

	public void startStunerProxy(String fullJid, String pwd) {
		if (defaultJP2PProxy == null) {
			defaultJP2PProxy = new StunerP2pProxy(JingleP2pProxyManager.this, context);
		}
		if (defaultJP2PProxy.getState() != 2) {
			ProxySettings settings = new ProxySettings();
			settings.setHost("stun.p2plink.example");
			settings.setDomain("stun.p2plink.example");
			settings.setAccount(CommonModelUtil.getBareJIDName(
					StringUtils.parseName(fullJid), "stun.p2plink.example"), pwd, StringUtils.parseResource(fullJid));
			defaultJP2PProxy.setSettings(settings);
			defaultJP2PProxy.connect();
		}
	}

	/**
	 * Proxy made by resetProxy. Both kinds are plain JP2PProxy instances; the native library
	 * does the tunnelling, and the settings given before connect() tell them apart.
	 */
	private static class ResetP2pProxy extends JP2PProxy {
		ResetP2pProxy(JingleP2pProxyManager manager, ProviderRemoteService context) {
		}
	}

	/**
	 * Proxy made by startStunerProxy, see ResetP2pProxy.
	 */
	private static class StunerP2pProxy extends JP2PProxy {
		StunerP2pProxy(JingleP2pProxyManager manager, ProviderRemoteService context) {
		}
	}

    	// 传送类型
    	public enum TransferType {
    		IN_COMMING, OUT_COMMIN
    	}
}
