package com.beltenor.base.services.filetransfer;

/**
 * Returned by IProviderExporterService.getFileTransferService. No client calls it, so it has no
 * methods.
 */
interface IFileTransferService {
}
