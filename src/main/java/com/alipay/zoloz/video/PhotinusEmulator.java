/*
 * Drives a VideoWriter through a state machine guarded by STATE_LOCK_TOKEN. initialize accepts
 * only a terminal state, opens the output file and moves to READY; begin moves READY to
 * AWAITING_FRAMES; addFrame forwards frames only in AWAITING_FRAMES; complete closes the file from
 * AWAITING_COMPLETION and arms a three-second timeout. Only setCurrentState can reach
 * AWAITING_COMPLETION. The writer answers through the OnVideoListener methods, which are relayed
 * to every registered PhotinusCallbackListener outside the lock. onWriteComplete stores the
 * encoded bytes and marks COMPLETED, and discard or reset return to INVALID so initialize can run
 * again.
 */
package com.alipay.zoloz.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.config.util.FileUtil;

import hienvt.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PhotinusEmulator implements VideoWriter.OnVideoListener {
    private static final String TAG = null;
    /**
     * Bound to the main looper, so the encoding timeout always runs on the main thread whichever
     * thread called complete.
     */
    private final Handler _mainHandler;
    /**
     * Every read and write of _currentState goes through this lock except the one inside
     * complete's failure loop.
     */
    private final Object STATE_LOCK_TOKEN;
    private final Runnable _videoEncodingTimeoutBlock;
    private Context mContext;
    /**
     * Created on the first addCallbackListener and set back to null by removeCallbackListeners;
     * every relay checks for null first.
     */
    private List<PhotinusCallbackListener> _listeners;
    private String mFileName;
    private State _currentState;
    private Uri _videoFileUri;
    private VideoWriter _videoWriter;
    /**
     * Counts addFrame calls, not frames written.
     */
    private int _frameIndex;
    private int _videoWidth;
    private int _videoHeight;
    private byte[] videoBytes;

    static {
        StringDecoder.init(PhotinusEmulator.class, 715);
    }

    public PhotinusEmulator() {
        STATE_LOCK_TOKEN = new Object();
        _currentState = State.INVALID;
        _listeners = null;
        _mainHandler = new Handler(Looper.getMainLooper());
        // Fires when the encoder has not finished within the allowed time after closeFile
        _videoEncodingTimeoutBlock = new Runnable() {
            @Override
            public void run() {
                // If onWriteComplete already set COMPLETED, the timeout does nothing; otherwise it
                // records AT_FAULT and tells each listener with a null Uri.
                synchronized (STATE_LOCK_TOKEN) {
                    if (_currentState != State.COMPLETED) {
                        _currentState = State.AT_FAULT;
                    } else {
                        return;
                    }
                }
                if (_listeners != null) {
                    Iterator<PhotinusCallbackListener> iterator = _listeners.iterator();

                    while (iterator.hasNext()) {
                        PhotinusCallbackListener listener = iterator.next();
                        listener.onEncoderMsgReport( StringDecoder.decode(3411));
                        listener.onFilesReady(null,  StringDecoder.decode(3412));
                    }
                }

            }
        };
    }

    /**
     * A listener added twice stays in the list twice and is notified twice.
     */
    public void addCallbackListener(PhotinusCallbackListener listener) {
        if (_listeners == null) {
            _listeners = new ArrayList<>();
        }

        _listeners.add(listener);
    }

    public void addFrame(Frame frame) {
        // Incremented before the state check, so frames dropped outside AWAITING_FRAMES still
        // count toward getFrameNums.
        ++_frameIndex;
        synchronized (STATE_LOCK_TOKEN) {
            if (_currentState == State.AWAITING_FRAMES) {
                _videoWriter.addFrame(frame);
            }
        }
    }

    public void begin() {
        synchronized (STATE_LOCK_TOKEN) {
            // Calls in any state other than READY return silently, so a second begin does not
            // notify listeners again.
            if (_currentState != State.READY) {
                return;
            } else {
                _currentState = State.AWAITING_FRAMES;
            }
        }
       if (_listeners != null) {
           Iterator<PhotinusCallbackListener> iterator = _listeners.iterator();

           while (iterator.hasNext()) {
               PhotinusCallbackListener listener = iterator.next();
               // Sent only after the state has moved to AWAITING_FRAMES.
               listener.onLockCameraParameterRequest();
           }

       }

    }

    /**
     * Requires a writer from initialize; after discard _videoWriter is null.
     */
    public void complete() {
        BioLog.d( StringDecoder.decode(19802),  StringDecoder.decode(19803) + this +  StringDecoder.decode(19804) + _videoWriter);
        // Read before the lock is taken; the same value decides both the close path and the
        // failure path below.
        boolean videoWriterIsRunning = _videoWriter.isRunning();
        synchronized (STATE_LOCK_TOKEN) {
            if (_currentState == State.AWAITING_COMPLETION) {
                _currentState = State.IN_COMPLETION;
                // The timeout is posted only after closeFile; onWriteComplete removes it, and if
                // it fires first the state becomes AT_FAULT.
                if (videoWriterIsRunning) {
                    _videoWriter.closeFile(  StringDecoder.decode(19805));
                    _mainHandler.postDelayed(_videoEncodingTimeoutBlock, 3 * 1000L);
                }
            }
        }
        // Runs whatever the current state is: each listener gets an error report and a null Uri,
        // and the state is set to AT_FAULT.
        if (!videoWriterIsRunning) {
            synchronized (STATE_LOCK_TOKEN) {
                _currentState = State.AT_FAULT;
            }
            if (_listeners != null) {
                Iterator<PhotinusCallbackListener> iterator = _listeners.iterator();

                while (iterator.hasNext()) {
                    PhotinusCallbackListener listener = iterator.next();
                    listener.onEncoderMsgReport( StringDecoder.decode(19806));
                    _currentState = State.AT_FAULT;
                    listener.onFilesReady(null,  StringDecoder.decode(19807));
                }
            }
        }

    }

    /**
     * Also clears the frame counter; INVALID is terminal, so initialize will accept the next call.
     */
    public void discard() {
        _frameIndex = 0;
        synchronized (STATE_LOCK_TOKEN) {
            _mainHandler.removeCallbacks(_videoEncodingTimeoutBlock);
            if (_videoWriter != null) {
                _videoWriter.closeFile(  StringDecoder.decode(19808));
                _videoWriter = null;
            }

            _currentState = State.INVALID;
        }
    }

    public State getCurrentState() {
        synchronized (STATE_LOCK_TOKEN) {
            return _currentState;
        }
    }

    public int getFrameNums() {
        return _frameIndex;
    }

    /**
     * Null until onWriteComplete has run for the current writer.
     */
    public byte[] getVideoBytes() {
        return videoBytes;
    }

    public boolean initialize(Context context, int videoWidth, int videoHeight, VideoConfig videoConfig) {
        // Reset before the state check, so even a rejected call zeroes the counter.
        _frameIndex = 0;
        synchronized (STATE_LOCK_TOKEN) {
            // Only INVALID, AT_FAULT and COMPLETED pass; for example, calling initialize twice
            // without discard returns false on the second call and leaves the first writer alone.
            if (!_currentState.isTerminalState) {
                return false;
            }
            mContext = context;
            // A new recording has no bytes until its writer completes.
            videoBytes = null;
            Uri workingDirectory = FileUtil.getWorkingDirectory(context);
            File workingDirctoryFile = new File(workingDirectory.getPath());
            boolean directoryReady = true;
            if (!workingDirctoryFile.exists()) {
                // A failed mkdir only stops the file from being opened; the state still becomes
                // READY.
                directoryReady = workingDirctoryFile.mkdir();
            }
            _videoWidth = videoWidth;
            _videoHeight = videoHeight;
            // An empty or null name falls back to a decoded default, and a name set by setFileName
            // is kept across sessions.
            if(TextUtils.isEmpty(mFileName)) {
                mFileName =  StringDecoder.decode(19809);
            }
            _videoFileUri = Uri.withAppendedPath(workingDirectory, mFileName +  StringDecoder.decode(19810));
            _videoWriter = new VideoWriter(this, videoConfig);
            File output = new File(_videoFileUri.getPath());
            // An output file left from an earlier run is deleted first; openNewFile runs only if
            // that removal succeeded.
            if (output.exists()) {
                FileUtil.delete(output);
            }
            if (directoryReady && !output.exists()) {
                BioLog.d( StringDecoder.decode(19811),
                         StringDecoder.decode(19812) + _videoWidth +  StringDecoder.decode(19813) + _videoHeight +
                         StringDecoder.decode(19814) + _videoFileUri);
                _videoWriter.openNewFile(_videoFileUri, _videoWidth, _videoHeight);
            }

            _currentState = State.READY;
        }
        return true;
    }

    /**
     * onAddFrameMsg, onLogStart, onLogEnd, onLogMessage and onWriteException only relay to the
     * listeners, renaming the calls as onRecordStart, onRecordEnd, onEncoderMsgReport and
     * onEncodeError.
     */
    @Override
    public void onAddFrameMsg(Frame frame, boolean added) {
        if (_listeners != null) {
            Iterator<PhotinusCallbackListener> iterator = _listeners.iterator();

            while (iterator.hasNext()) {
                PhotinusCallbackListener listener = iterator.next();
                listener.onAddFrameMsg(frame, added);
            }

        }
    }

    @Override
    public void onLogEnd(HashMap<String, String> map) {
        if (_listeners != null) {
            Iterator<PhotinusCallbackListener> iterator = _listeners.iterator();

            while (iterator.hasNext()) {
                PhotinusCallbackListener listener = iterator.next();
                listener.onRecordEnd(map);
            }

        }
    }

    @Override
    public void onLogMessage(String message) {
        if (_listeners != null) {
            Iterator<PhotinusCallbackListener> iterator = _listeners.iterator();

            while (iterator.hasNext()) {
                PhotinusCallbackListener listener = iterator.next();
                listener.onEncoderMsgReport(message);
            }

        }
    }

    @Override
    public void onLogStart(HashMap<String, String> map) {
        if (_listeners != null) {
            Iterator<PhotinusCallbackListener> iterator = _listeners.iterator();

            while (iterator.hasNext()) {
                PhotinusCallbackListener listener = iterator.next();
                listener.onRecordStart(map);
            }

        }
    }

    @Override
    public void onWriteComplete(VideoWriter writer, String msg) {
        synchronized (STATE_LOCK_TOKEN) {
            // Accepted when the callback comes from the current writer or the emulator is in
            // IN_COMPLETION; removing the pending timeout here keeps it from turning a finished
            // run into AT_FAULT.
            if (writer == _videoWriter || _currentState == State.IN_COMPLETION) {
                _mainHandler.removeCallbacks(_videoEncodingTimeoutBlock);
                // Bytes are always read from the current _videoWriter, not from the writer
                // argument.
                videoBytes = _videoWriter.getFileBytes();
                _currentState = State.COMPLETED;
            } else {
                return;
            }
        }
        if (_listeners != null) {
            Iterator<PhotinusCallbackListener> iterator = _listeners.iterator();

            while (iterator.hasNext()) {
                PhotinusCallbackListener listener = iterator.next();
                // Sent after the lock is released, with the Uri built in initialize.
                listener.onFilesReady(_videoFileUri, msg);
            }
        }

    }

    @Override
    public void onWriteException(String errorType, String errorMessage) {
        if (_listeners != null) {
            Iterator<PhotinusCallbackListener> iterator = _listeners.iterator();

            while (iterator.hasNext()) {
                PhotinusCallbackListener listener = iterator.next();
                listener.onEncodeError(errorType, errorMessage);
            }
        }
    }

    public void removeCallbackListeners() {
        if (_listeners != null) {
            _listeners.clear();
            _listeners = null;
        }
    }

    public void reset() {
        discard();
        // Unlike discard, also drops the Context stored by initialize.
        mContext = null;
    }

    /**
     * Sets the state without any transition check.
     */
    public void setCurrentState(State state) {
        synchronized (STATE_LOCK_TOKEN) {
            _currentState = state;
        }
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    /**
     * isTerminalState marks the states initialize accepts (INVALID, AT_FAULT, COMPLETED);
     * isComplete is true for IN_COMPLETION and COMPLETED.
     */
    public static enum State {
        INVALID(false, true),
        READY(false, false),
        AWAITING_FRAMES(false, false),
        AWAITING_COMPLETION(false, false),
        IN_COMPLETION(true, false),
        AT_FAULT(false, true),
        COMPLETED(true, true);

        public final boolean isComplete;
        public final boolean isTerminalState;

        private State(boolean isComplete, boolean isTerminalState) {
            this.isComplete = isComplete;
            this.isTerminalState = isTerminalState;
        }
    }
}
