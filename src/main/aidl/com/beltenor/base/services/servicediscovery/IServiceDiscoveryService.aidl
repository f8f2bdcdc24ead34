package com.beltenor.base.services.servicediscovery;

/**
 * Returned by IProviderExporterService.getServiceDiscoveryService. No client calls it, so it has no
 * methods.
 */
interface IServiceDiscoveryService {
}
