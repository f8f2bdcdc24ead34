/*
 * Each call wraps a new IgrsBookMarkImpl in a ProxyFactory proxy and hands it out as IgrsBookMark.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsBookMark;

/**
 * PIM书签业务封装类
 *
 */
public class IgrsBookMarkFactory
{

	/**
	 * 取得IgrsBookMark的代理实例.
	 * 
	 * @return IgrsBookMark的代理实例
	 */
	public static IgrsBookMark getProxy()
	{
		return (IgrsBookMark) ProxyFactory
				.createProxy(new IgrsBookMarkImpl());
	}

}
