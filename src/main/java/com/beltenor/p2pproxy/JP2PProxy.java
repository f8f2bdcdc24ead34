package com.beltenor.p2pproxy;

import java.util.Map;

/**
 * <p>打洞代理的Java封装，具体实现在native层
 */
public abstract class JP2PProxy {

    /**
     * <p>createNativeInstance 返回的 native 实例句柄
     */
    private long nativeHandle = 0;

    /**
     * The native instance is created before any subclass constructor runs; the native methods rely
     * on nativeHandle.
     */
    public JP2PProxy() {
        nativeHandle = createNativeInstance();
    }
    /**
     * <p>设置打洞代理
     *
     *@param settings 代理配置参数
     */
    public native void setSettings(ProxySettings settings);

    /**
     * <p>启动打洞代理
     */
    public native void connect();

    /**
     * <p>获得打洞代理的当前服务状态。
     *
     * @return 当前服务的状态
     */
    public native int getState();

    /**
     * <p>打开一个代理连接,并为其设置连接属性
     * 
     * @param options   Key-Value形式的连接属性设置
     * 
     * @return 创建的JP2PConnection，可能为null
     *
     * @see JP2PConnection
     */
    public final JP2PConnection openConnection(String deviceID, String ip, int timeout, Map options) {
        // Connections opened here always use type 1.
        JP2PConnection c = this.createConnection(deviceID, ip, timeout, 
        		1);

        // createConnection may return null; options are set only on a real connection, and the
        // null goes back to the caller.
        if (c != null) {
            c.setOptions(options);
        }
        return c;
    }

    /**
     * <p>连接等待时间，单位由native层解释
     */
    private static final int CONNECT_TIMEOUT = 15000;

    /**
     * <p>打开到对端的连接
     *
     * @param peerJid  对端JID
     * @param listener 连接事件监听器
     */
    public final void connectToPeer(String peerJid, ConnectionListener listener) {
        startConnection(openConnection(peerJid, null, CONNECT_TIMEOUT, null), listener);
    }

    /**
     * <p>打开到对端目标地址的隧道
     *
     * @param options  peerJid, targetIp, targetPort, path
     * @param listener 连接事件监听器
     */
    public final void openTunnel(Map options, ConnectionListener listener) {
        startConnection(openConnection((String) options.get("peerJid"),
                (String) options.get("targetIp"), CONNECT_TIMEOUT, options), listener);
    }

    // openConnection may give null; then nothing is started and the listener is never told.
    private static void startConnection(JP2PConnection c, ConnectionListener listener) {
        if (c != null) {
            c.setListener(listener);
            c.connect();
        }
    }

    private native JP2PConnection createConnection(String deviceID, String ip, int timeout, int type);

    private native long createNativeInstance();
}
