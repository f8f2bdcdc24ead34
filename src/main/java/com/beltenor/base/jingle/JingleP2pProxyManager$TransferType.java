package com.beltenor.base.jingle;

	// 传送类型
	public enum JingleP2pProxyManager$TransferType {
		/**
		 * OUT_COMMIN connects by peer JID; any other value opens a tunnel from a URL.
		 */
		IN_COMMING, OUT_COMMIN
	}
