package com.beltenor.base.android.factory;

/**
 * IQ报文监听
 *
 */
public interface IgrsIQListener {
    /**
     * 处理收到的IQ报文
     *
     * @param ns      IQ的命名空间
     * @param iq      IQ报文
     */
    public void processIQ(String ns, org.jivesoftware.smack.packet.IQ iq);
}
