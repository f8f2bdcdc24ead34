package com.beltenor.p2pproxy;

/**
 * <p>连接事件监听器，由native层回调
 */
public interface ConnectionListener {

    /**
     * <p>连接已建立：对端资源可经本地 host:port 访问
     *
     * @param host 本地代理地址
     * @param port 本地代理端口
     */
    void onConnected(String host, int port);
}
