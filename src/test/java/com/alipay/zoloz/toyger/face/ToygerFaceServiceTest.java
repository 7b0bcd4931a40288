/*
 * Robolectric tests of ToygerFaceService driven by synthetic frames: random bytes are taken as a
 * frame with a face, and a frame filled with one value as a frame without one. The callback turns
 * every state update and event into a short string in seen, so a whole pass can be checked as one
 * ordered list. onComplete keeps the face infos and extra info. The second test feeds a finished
 * pass into the service's BlobManager and sends the sealed blob to the in-process
 * VerificationServer.
 */
package com.alipay.zoloz.toyger.face;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.security.bio.service.BioUploadItem;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.zoloz.toyger.algorithm.TGFaceState;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.toyger.blob.BlobManager;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.upload.UploadContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import verification.VerificationServer;

@RunWith(RobolectricTestRunner.class)
public class ToygerFaceServiceTest {
    private final List<String> seen = new ArrayList<>();
    private List<ToygerFaceInfo> finished;
    private Map<String, Object> finishedExt;

    private final ToygerFaceCallback callback = new ToygerFaceCallback() {
        @Override
        public void onStateUpdated(TGFaceState state, ToygerFaceAttr attr) {
            // Each state is recorded as good, poor (a face but not a good state) or none.
            seen.add(state.isGoodState() ? "good" : state.hasFace ? "poor" : "none");
        }

        @Override
        public void onEvent(int event, Map<String, Object> data) {
            // An event is recorded as its number, followed by the data map's values when the map
            // is not empty, e.g. event -10 with a map holding 0 gives "-10[0]".
            seen.add(event + (data.isEmpty() ? "" : String.valueOf(data.values())));
        }

        @Override
        public void onComplete(List<ToygerFaceInfo> faceInfos, Map<String, Object> extInfo) {
            finished = faceInfos;
            finishedExt = extInfo;
        }
    };

    private static LivenessAction action(String name, int index) {
        LivenessAction action = new LivenessAction();
        action.name = name;
        action.index = index;
        return action;
    }

    /**
     * The same seed always gives the same bytes, so face(42) can be built twice and compared byte
     * for byte.
     */
    private static TGFrame face(long seed) {
        TGFrame frame = new TGFrame();
        frame.data = new byte[64 * 48];
        new Random(seed).nextBytes(frame.data);
        frame.width = 64;
        frame.height = 48;
        return frame;
    }

    private static TGFrame blank() {
        TGFrame frame = face(0);
        java.util.Arrays.fill(frame.data, (byte) 90);
        return frame;
    }

    /**
     * One pass with a blink action then a photinus action: a blank start, three faces, face(4), a
     * blank that loses the face mid-action, then three faces that finish it, 9 frames in all,
     * which the "frames" extra info confirms.
     */
    private ToygerFaceService runPass() {
        ToygerFaceService service = new ToygerFaceService(callback,
                List.of(action(LivenessAction.ACTION_BLINK, 0), action(LivenessAction.ACTION_PHOTINUS, 1)));
        // Only the first call's return is checked: a running service accepts the frame.
        assertTrue(service.processImage(blank()));
        for (int i = 1; i <= 3; i++) {
            service.processImage(face(i));
        }
        service.processImage(face(4));
        service.processImage(blank());
        for (int i = 5; i <= 7; i++) {
            service.processImage(face(i));
        }
        return service;
    }

    @Test
    public void framesGiveStatesAndTheActionsEventsInOrderThenTheFaceInfos() {
        ToygerFaceService service = runPass();
        // The first action opens with -10 and -14 for index 0, then three good frames and -11; the
        // second action opens, and a lost face after its first -15 gives -16 and none, so it
        // reopens and emits -15 with each of three colours before the closing -11.
        assertEquals(List.of("none", "-10[0]", "-14[0]", "good", "good", "good", "-11",
                "-10[1]", "-14[1]", "good", "-15[#FF0000]", "-16", "none",
                "-10[1]", "-14[1]", "good", "-15[#FF0000]", "good", "-15[#00FF00]", "good", "-15[#0000FF]", "-11"), seen);
        // There is one face info per action, in the order the actions were given.
        assertEquals(2, finished.size());
        assertEquals(LivenessAction.ACTION_BLINK, finished.get(0).action.name);
        assertEquals(LivenessAction.ACTION_PHOTINUS, finished.get(1).action.name);
        assertTrue(finished.get(1).attr.hasFace);
        assertEquals("9", finishedExt.get("frames"));
        // Once the pass is complete, the service refuses further frames.
        assertFalse(service.processImage(face(8)));

        ToygerFaceService paused = new ToygerFaceService(callback, List.of(action(LivenessAction.ACTION_HEAD, 0)));
        // With the message thread status set to true, frames are refused from the first one.
        paused.changeToygerMsgThreadStatus(true);
        assertFalse(paused.processImage(face(1)));
    }

    @Test
    public void theFalconBlobSealsTheFaceAndExtraElementsForTheServer() {
        // The framework is started, as for every verification; it holds the server's key.
        BioServiceManager.createInstance(RuntimeEnvironment.getApplication());
        ToygerFaceService service = runPass();
        BlobManager blobs = service.getBlobManager();
        // The key exists only after a blob has been generated.
        assertNull(blobs.getKey());
        BlobElem extra = blobs.generateFaceElem(face(42), "screen");
        // An extra element carries the frame's raw bytes unchanged under the name given.
        assertArrayEquals(face(42).data, extra.content);
        // The blob combines the finished face infos, the service's extra info and the extra
        // element, and generating it creates the key.
        BlobElem blob = blobs.generateFalconBlob(finished, service.getExtInfo(), List.of(extra));
        assertNotNull(blobs.getKey());

        // UploadContent is built from the blob content, the key and the UTF-8 flag; the item
        // copies its content and signature and asks for a response.
        UploadContent upload = new UploadContent(blob.content, blobs.getKey(), blobs.isUTF8());
        BioUploadItem item = new BioUploadItem();
        item.content = upload.content;
        item.contentSig = upload.contentSig;
        item.isNeedSendResponse = true;
        VerificationServer server = new VerificationServer();
        List<BioUploadResult> answers = new ArrayList<>();
        // The callback stores each result, and the && false makes it return false whatever add
        // returns.
        server.addCallBack(result -> answers.add(result) && false);
        server.upload(item);
        assertEquals(VerificationServer.SUCCESS, answers.get(0).productRetCode);
        // For this blob, built from two face infos and one extra element, the server must answer
        // SUCCESS with a count of three pieces.
        assertEquals("3 pieces received", answers.get(0).subMsg);
    }
}
