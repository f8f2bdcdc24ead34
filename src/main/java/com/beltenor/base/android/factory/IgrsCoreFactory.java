/*
 * Each call wraps the object returned by IgrsCoreHolder.getInstance, rather than a new
 * implementation, in a fresh ProxyFactory proxy.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsCore;

public final class IgrsCoreFactory
{
	/**
	 * 获取IgrsCore的代理实例.
	 * 
	 * @return IgrsCore的代理实例
	 */
	public static IgrsCore getProxy()
	{
		return (IgrsCore) ProxyFactory.createProxy(IgrsCoreHolder
				.getInstance());
	}
}
