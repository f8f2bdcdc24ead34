package com.beltenor.base.android.factory;

/**
 * Presence报文监听
 *
 */
public interface IgrsPresenceListener {
    /**
     * 处理收到的Presence报文
     *
     * @param account 账号
     * @param p       Presence报文
     */
    public void processPresence(String account, org.jivesoftware.smack.packet.Presence.Type p);
}
