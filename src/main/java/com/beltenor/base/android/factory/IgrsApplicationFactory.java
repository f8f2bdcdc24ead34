/*
 * Each call wraps a new IgrsApplicationImpl in a ProxyFactory proxy, so callers work only through
 * the IgrsApplication interface.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsApplication;

/**
 * 应用业务封装类
 *
 */
public final class IgrsApplicationFactory
{
	/**
	 * 取得IgrsApplication的代理实例.
	 * 
	 * @return IgrsApplication的代理实例
	 */
	public static IgrsApplication getProxy()
	{
		return (IgrsApplication) ProxyFactory
				.createProxy(new IgrsApplicationImpl());
	}
}
