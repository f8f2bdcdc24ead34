package com.beltenor.base.android.util;

/**
 * IgrsTypeHelper maps each constant to and from a value of type g.
 */
public enum IgrsType$RealTimeMsgType
{
	get,
	set,
	result
}
