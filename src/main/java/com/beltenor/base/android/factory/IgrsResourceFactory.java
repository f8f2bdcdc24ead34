/*
 * Each call wraps a new IgrsResourceImpl in a ProxyFactory proxy and hands it out as IgrsResource.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsResource;

/**
 * PIM资源业务封装类
 *
 */
public class IgrsResourceFactory {

    /**
     * 获取PIM资源业务对象.
     *
     * @return 资源业务对象
     */
    public static IgrsResource getProxy() {
        return (IgrsResource) ProxyFactory.createProxy(new IgrsResourceImpl());
    }
}
