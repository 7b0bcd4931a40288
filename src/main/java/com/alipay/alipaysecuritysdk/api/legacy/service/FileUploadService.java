/*
 * Uploads files for the SDK and answers with the server's reply.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service;

public interface FileUploadService extends ThirdPartyService {
    String uploadFiles(String files);
}
