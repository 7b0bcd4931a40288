/*
 * The way a screen's results go to the server: the framework's upload service.
 */
package com.drabelio.builder.upload;

import com.alipay.mobile.security.bio.service.BioUploadService;

public class UploadChannel {
    public final BioUploadService service;

    public UploadChannel(BioUploadService service) {
        this.service = service;
    }
}
