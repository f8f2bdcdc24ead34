package com.beltenor.base.android.factory;

/**
 * PIM扩展协议监听
 *
 */
public interface IgrsExtListener {
    /**
     * 数据
     *
     * @param from           发送者
     * @param nameSpace      扩展的命名空间
     * @param ext            扩展报文
     */
    public void processExt(String from, String nameSpace,
                           org.jivesoftware.smack.packet.PacketExtension ext);
}
