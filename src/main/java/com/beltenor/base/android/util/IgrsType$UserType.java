package com.beltenor.base.android.util;

/**
 * Carries no numeric code.
 */
public enum IgrsType$UserType
{
	normal,
	unknown
}
