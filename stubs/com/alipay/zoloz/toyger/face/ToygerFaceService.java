/*
 * Stand-in for the face algorithm's service (the native engine is not part of the project). Fed
 * camera frames, it judges each one from its pixels (a face where the picture isn't flat, good when
 * it is neither too dark nor too bright) and reports the state, then runs the liveness actions it
 * was given in their order: each starts on its first good frame (-10, then -14, both with the
 * action's index), a colour-flash action shows a colour on each good frame (-15) and starts over
 * when the face is lost (-16), and each ends after a few good frames (-11). When the last one ends
 * it gives one face info per action, with that action's best frame, and goes on judging the frames
that follow. Callbacks run on the caller's
 * thread.
 */
package com.alipay.zoloz.toyger.face;

import com.alipay.zoloz.toyger.algorithm.TGFaceState;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.toyger.blob.BlobManager;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToygerFaceService {
    public static final int EVENT_ACTION_BEGIN = -10;
    public static final int EVENT_ACTION_TRACKING = -14;
    public static final int EVENT_COLOR = -15;
    public static final int EVENT_ACTION_END = -11;
    public static final int EVENT_NO_FACE = -16;
    static final int FRAMES_PER_ACTION = 3;
    private static final String[] COLORS = {"#FF0000", "#00FF00", "#0000FF"};

    private final ToygerFaceCallback callback;
    private final List<LivenessAction> actions;
    private final BlobManager blobManager = new BlobManager();
    private final Map<String, Object> extInfo = new HashMap<>();
    private final List<ToygerFaceInfo> faceInfos = new ArrayList<>();
    private int current;
    private int goodFrames;
    private int frames;
    private ToygerFaceInfo best;
    private volatile boolean paused;

    public ToygerFaceService(ToygerFaceCallback callback, List<LivenessAction> actions) {
        this.callback = callback;
        this.actions = new ArrayList<>(actions);
    }

    /**
     * Takes one frame; false once the pass has ended (the frame is still judged and its state
     * reported) or while paused.
     */
    public boolean processImage(TGFrame frame) {
        if (paused) {
            return false;
        }
        ToygerFaceAttr attr = judge(frame.data);
        TGFaceState state = new TGFaceState();
        state.hasFace = attr.hasFace;
        state.goodQuality = attr.hasFace && attr.brightness > 0.15f && attr.brightness < 0.9f;
        // The face's size on screen: -1 none, 0 right, 1 close (a sharp, full picture).
        state.iodUi = !attr.hasFace ? -1 : attr.quality >= 0.9f ? 1 : 0;
        if (current >= actions.size()) {
            callback.onStateUpdated(state, attr);
            return false;
        }
        frames++;
        LivenessAction action = actions.get(current);
        if (!state.isGoodState()) {
            if (!attr.hasFace && goodFrames > 0 && LivenessAction.ACTION_PHOTINUS.equals(action.name)) {
                goodFrames = 0;
                best = null;
                callback.onEvent(EVENT_NO_FACE, new HashMap<>());
            }
            callback.onStateUpdated(state, attr);
            return true;
        }
        if (goodFrames == 0) {
            Map<String, Object> begin = new HashMap<>();
            begin.put(StringDecoder.decode(26015), String.valueOf(action.index));
            callback.onEvent(EVENT_ACTION_BEGIN, begin);
            callback.onEvent(EVENT_ACTION_TRACKING, new HashMap<>(begin));
        }
        goodFrames++;
        state.progress = (float) goodFrames / FRAMES_PER_ACTION;
        state.ballProgress = state.progress;
        if (best == null || attr.quality > best.attr.quality) {
            best = new ToygerFaceInfo();
            best.action = action;
            best.frame = frame;
            best.attr = attr;
        }
        callback.onStateUpdated(state, attr);
        if (LivenessAction.ACTION_PHOTINUS.equals(action.name)) {
            Map<String, Object> color = new HashMap<>();
            color.put(StringDecoder.decode(26081), COLORS[(goodFrames - 1) % COLORS.length]);
            callback.onEvent(EVENT_COLOR, color);
        }
        if (goodFrames == FRAMES_PER_ACTION) {
            faceInfos.add(best);
            callback.onEvent(EVENT_ACTION_END, new HashMap<>());
            current++;
            goodFrames = 0;
            best = null;
            if (current == actions.size()) {
                extInfo.put("frames", String.valueOf(frames));
                extInfo.put("actions", String.valueOf(actions.size()));
                callback.onComplete(new ArrayList<>(faceInfos), extInfo);
            }
        }
        return true;
    }

    /** Brightness is the mean of the bytes; a face shows as spread around it. */
    private static ToygerFaceAttr judge(byte[] data) {
        ToygerFaceAttr attr = new ToygerFaceAttr();
        if (data == null || data.length == 0) {
            return attr;
        }
        double sum = 0;
        double squares = 0;
        for (byte b : data) {
            int v = b & 0xff;
            sum += v;
            squares += v * v;
        }
        double mean = sum / data.length;
        double deviation = Math.sqrt(Math.max(0, squares / data.length - mean * mean));
        attr.brightness = (float) (mean / 255);
        attr.quality = (float) Math.min(1, deviation / 64);
        attr.hasFace = deviation > 12;
        return attr;
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    public BlobManager getBlobManager() {
        return blobManager;
    }

    public void changeToygerMsgThreadStatus(boolean pause) {
        paused = pause;
    }
}
