/*
 * Takes a service name and a message body, both as plain strings.
 */
package com.beltenor.base.lan.listener;

public interface IgrsLanMessageListener {
	public void processMessage(String serviceName, String body);
}
