package com.beltenor.p2pproxy;

import java.util.Map;

/**
 * <p>打洞会话的连接，由JP2PProxy创建
 */
public class JP2PConnection {
    // native 对象句柄
    private long nativeHandle = 0;
    // 连接事件监听器
    private ConnectionListener listener = null;
    // 连接属性
    private Map options = null;

    /**
     * <p>没有提供公开的构造函数
     */
    private JP2PConnection() {

    }

    /**
     * <p>缓存连接属性
     * 
     * @param options 连接属性
     * 
     * @return 本连接
     */
    public final JP2PConnection setOptions(Map options) {
        // Only stores the map and returns this for chaining.
        this.options = options;
        return this;
    }

    /**
     * <p>设置连接事件监听器
     * 
     * @param listener 连接事件监听器
     * 
     * @see ConnectionListener
     */
    public final void setListener(ConnectionListener listener) {
        // Holds one listener; a later call replaces the earlier one.
        this.listener = listener;
    }

    /**
     * <p>开始连接
     */
    public native void connect();

    /**
     * <p>获取连接状态
     * 
     * @return 当前连接状态
     */
    public native int getState();

}
