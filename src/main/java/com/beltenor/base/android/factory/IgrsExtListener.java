package com.beltenor.base.android.factory;

/**
 * PIM扩展协议监听
 *
 */
public interface IgrsExtListener {
    /**
     * 数据
     *
     * @param extns          String
     * @param data_namespace String
     * @param ext            扩展报文
     */
    public void processExt(String extns, String data_namespace,
                           org.jivesoftware.smack.packet.PacketExtension ext);
}
