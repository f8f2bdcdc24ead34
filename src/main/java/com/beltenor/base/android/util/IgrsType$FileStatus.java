package com.beltenor.base.android.util;

/**
 * Has no numeric codes. Only the declaration order defines ordinal().
 */
public enum IgrsType$FileStatus{
	initial, 
	in_progress, 
	complete, 
	error, 
	cancelled, 
	refused;
}
