/*
 * The document scan screen: it hosts the scan fragment for the verification whose token it was
 * started with, and tells the caller how the scan's upload was answered, or that the user left.
 */
package com.drabelio.android.phone.zdoc.activities;

import android.os.Bundle;

import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioAppManager;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.workspace.BioFragmentContainer;
import com.drabelio.android.phone.zdoc.fragment.ZdocAlgorithmFragment;

public class FalconCardNativeActivityNew extends BioFragmentContainer {
    static final int UPLOAD_SUCCESS = 1001;
    static final int SUCCESS = 1000;
    /** The response of a verification the user quit, as the face screens give it. */
    static final int QUIT = 301;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BioServiceManager manager = BioServiceManager.getCurrentInstance();
        String token = getIntent().getStringExtra(BioServiceManager.KEY_BIO_TOKEN);
        mBioAppDescription = manager == null ? null
                : manager.getBioService(BioAppManager.class).getBioAppDescription(token);
        if (mBioAppDescription == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ZdocAlgorithmFragment())
                    .commitNow();
        }
    }

    public BioAppDescription getBioAppDescription() {
        return mBioAppDescription;
    }

    /** The user leaves: the caller hears it once, and the screen ends. */
    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            sendResponseWithSubcode(QUIT, CodeConstants.USER_QUITE, null);
        }
        finish();
    }

    /** The server's answer to the scan: the caller hears it and the screen ends. */
    public void onScanUploaded(BioUploadResult result) {
        int code = result.productRetCode == UPLOAD_SUCCESS ? SUCCESS : result.productRetCode;
        sendResponseWithSubcode(code, result.subCode, result.subMsg);
        finish();
    }
}
