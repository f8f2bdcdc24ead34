/*
 * Callback that receives a whole batch of ResourceInfo entries in one call.
 */
package com.beltenor.base.lan.listener;

import com.beltenor.base.android.util.ResourceInfo;

import java.util.List;

public interface IgrsLanResourceListener {
	public void processResource(List<ResourceInfo> resources);
}
