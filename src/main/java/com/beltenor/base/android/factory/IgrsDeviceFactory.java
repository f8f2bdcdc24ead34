/*
 * Each call wraps a new IgrsDeviceImpl in a ProxyFactory proxy, returned as IgrsDevice.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsDevice;

/**
 * PIM设备业务对象的类.
 *
 */
public class IgrsDeviceFactory {

    /**
     * 构造实例.
     *
     * @return 设备业务对象的代理实例
     */
    public static IgrsDevice getProxy() {
        return (IgrsDevice) ProxyFactory.createProxy(new IgrsDeviceImpl());
    }
}
