/*
 * Seals blob elements with UploadEncryptor under the config's RSA public key and checks how the
 * upload service answers three items. One item is intact, one has a byte flipped after sealing,
 * and one holds no blobs. seal builds every BioUploadItem the same way, so the tampering or the
 * missing blob is the only difference. Answers come through a callback into a list, in upload
 * order.
 */
package com.drabelio.builder.upload;

import static org.junit.Assert.assertEquals;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadItem;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.service.BioUploadService;
import com.alipay.zoloz.config.ConfigCenter;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.blob.model.Meta;
import com.alipay.zoloz.toyger.upload.UploadContent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadEncryptorTest {
    private static BioUploadItem seal(BlobElem... blobs) {
        // A fresh encryptor for each item; its key and UTF-8 flag go into UploadContent with the
        // encrypted bytes.
        UploadEncryptor encryptor = new UploadEncryptor(ConfigCenter.getInstance().getRSAPublicKey());
        byte[] data = encryptor.encrypt(blobs, new Meta());
        UploadContent content = new UploadContent(data, encryptor.getKey(), encryptor.isUTF8());
        BioUploadItem item = new BioUploadItem();
        item.content = content.content;
        item.contentSig = content.contentSig;
        item.isNeedSendResponse = true;
        return item;
    }

    @Test
    public void theServerAcceptsASealedResultAndRefusesABrokenOne() {
        BioServiceManager manager = BioServiceManager.createInstance(RuntimeEnvironment.getApplication());
        // The service is taken from the channel of a new Uploader, and clearUp runs before the
        // test's callback is added.
        BioUploadService service = new Uploader(manager, null).channel.service;
        List<BioUploadResult> answers = new ArrayList<>();
        service.clearUp();
        service.addCallBack(answers::add);

        BlobElem blob = new BlobElem();
        blob.type = "nfc";
        blob.content = new byte[] {1, 2, 3};
        service.upload(seal(blob));
        BioUploadItem tampered = seal(blob);
        // Flips the lowest bit of the second-to-last content byte after contentSig was already
        // copied, so content and signature no longer match.
        tampered.content[tampered.content.length - 2] ^= 1;
        service.upload(tampered);
        service.upload(seal());

        assertEquals(3, answers.size());
        // The intact item gets 1001, while both the tampered item and the item with no blobs get
        // 2006.
        assertEquals(1001, answers.get(0).productRetCode);
        assertEquals(2006, answers.get(1).productRetCode);
        assertEquals(2006, answers.get(2).productRetCode);
    }
}
