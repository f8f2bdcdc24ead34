/*
 * Each call wraps a new IgrsVideoImpl in a ProxyFactory proxy, returned as IgrsVideo.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsVideo;

/**
 * PIM视频业务封装类
 *
 */
public class IgrsVideoFactory {

    /**
     * 获取视频业务实体对象
     *
     * @return 视频业务对象的代理实例
     */
    public static IgrsVideo getProxy() {
        return (IgrsVideo) ProxyFactory.createProxy(new IgrsVideoImpl());
    }
}
