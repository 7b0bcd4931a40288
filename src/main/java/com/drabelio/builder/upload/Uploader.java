/*
 * Sends a verification's results through the framework's upload service.
 */
package com.drabelio.builder.upload;

import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadService;

/**
 * Pairs the upload channel with the app description for one verification's upload.
 */
public class Uploader {
    public final UploadChannel channel;
    public final BioAppDescription description;

    public Uploader(BioServiceManager manager, BioAppDescription description) {
        // The upload service is looked up once, here, and every upload through this Uploader
        // reuses that instance.
        this.channel = new UploadChannel(manager.getBioService(BioUploadService.class));
        this.description = description;
    }
}
