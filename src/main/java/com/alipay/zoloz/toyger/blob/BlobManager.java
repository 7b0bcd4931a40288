/*
 * Builds the face pass's upload: a face element per frame or picture, and the falcon blob that
 * seals the face infos' frames with the extra elements collected after detection, under the pass's
 * ext info, by the framework's upload encryption (the key for the server comes with it).
 */
package com.alipay.zoloz.toyger.blob;

import android.graphics.Bitmap;

import com.alipay.zoloz.config.ConfigCenter;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.blob.model.FaceBlobElement;
import com.alipay.zoloz.toyger.blob.model.Meta;
import com.alipay.zoloz.toyger.face.ToygerFaceInfo;
import com.drabelio.builder.upload.UploadEncryptor;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlobManager {
    static final String TYPE_FACE = "face";
    static final String TYPE_FALCON = "falcon";

    private UploadEncryptor encryptor;

    public FaceBlobElement generateFaceElem(TGFrame frame, String subType) {
        FaceBlobElement element = new FaceBlobElement();
        element.type = TYPE_FACE;
        element.subType = subType;
        element.content = frame.data;
        return element;
    }

    public FaceBlobElement generateFaceElem(Bitmap bitmap, String subType) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        FaceBlobElement element = new FaceBlobElement();
        element.type = TYPE_FACE;
        element.subType = subType;
        element.content = out.toByteArray();
        return element;
    }

    public BlobElem generateFalconBlob(List<ToygerFaceInfo> faceInfos, Map extInfo, List<BlobElem> others) {
        List<BlobElem> elements = new ArrayList<>();
        for (ToygerFaceInfo info : faceInfos) {
            elements.add(generateFaceElem(info.frame, info.action == null ? TYPE_FACE : info.action.name));
        }
        if (others != null) {
            elements.addAll(others);
        }
        Meta meta = new Meta();
        meta.type = TYPE_FALCON;
        meta.extInfo = new HashMap<>();
        if (extInfo != null) {
            for (Object entry : extInfo.entrySet()) {
                Map.Entry<?, ?> pair = (Map.Entry<?, ?>) entry;
                meta.extInfo.put(String.valueOf(pair.getKey()), String.valueOf(pair.getValue()));
            }
        }
        encryptor = new UploadEncryptor(ConfigCenter.getInstance().getRSAPublicKey());
        BlobElem blob = new BlobElem();
        blob.type = TYPE_FALCON;
        blob.subType = TYPE_FACE;
        blob.content = encryptor.encrypt(elements.toArray(new BlobElem[0]), meta);
        return blob;
    }

    /** The sealed key of the last falcon blob, for the server. */
    public byte[] getKey() {
        return encryptor == null ? null : encryptor.getKey();
    }

    public boolean isUTF8() {
        return encryptor == null || encryptor.isUTF8();
    }
}
