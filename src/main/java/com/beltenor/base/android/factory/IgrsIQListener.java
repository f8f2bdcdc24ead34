package com.beltenor.base.android.factory;

/**
 * IQ报文监听
 *
 */
public interface IgrsIQListener {
    /**
     * 处理收到的IQ报文
     *
     * @param account 账号
     * @param iq      IQ报文
     */
    public void processIQ(String account, org.jivesoftware.smack.packet.IQ iq);
}
