package com.beltenor.base.lan.listener;

import java.util.List;

public interface IgrsLanResourceListener {
	public void processResource(List resources);
}
