/*
 * The server's answer to a face pass's upload, with the data that was sent.
 */
package com.alipay.zoloz.zface.beans;

import com.alipay.mobile.security.bio.service.BioUploadResult;

public class UploadData {
    private final BioUploadResult bioUploadResult;
    private final String originalData;

    public UploadData(BioUploadResult bioUploadResult, String originalData) {
        this.bioUploadResult = bioUploadResult;
        this.originalData = originalData;
    }

    public BioUploadResult getBioUploadResult() {
        return bioUploadResult;
    }

    public String getOriginalData() {
        return originalData;
    }
}
