/*
 * Runs the willing-verification flow as a state machine whose states are inner classes; each state
 * picks the next state for an incoming message and passes anything it doesn't handle up to its
 * superclass. Callers send messages through sendMessage, which usually posts them to a private
 * handler thread where they run under the machine's monitor. The base State turns any unhandled
 * message into an ErrorState carrying the exception from the latest sendMessage call. updateState
 * installs the new state, notifies the registered callbacks and records the transition. getState
 * can wait briefly on a signal queued behind earlier messages, and reset and release clear that
 * queue or stop the thread.
 */
package com.alipay.zoloz.videoverify.statemachine;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Nullable;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.videoverify.WillingVerificationController;
import com.alipay.zoloz.zface.services.ZFaceRecordService;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class WillingVerificationStateMachine {
    public enum WillingVerificatiionMessage {
        MESSAGE_INIT,
        MESSAGE_START,
        MESSAGE_CHECKING_FACE_PASS,
        MESSAGE_LOST_FACE,
        MESSAGE_WAITING_FOR_AGREEMENT,
        MESSAGE_QUESTION_PASS,
        MESSAGE_QUESTION_TIMEOUT,
        MESSAGE_QUESTION_FAIL,
        MESSAGE_STOP,
        MESSAGE_FINALIZE,
        MESSAGE_ERROR

    }

    /**
     * Field initializers have already created handlerThread when this body runs. The thread must
     * be started before getLooper, which waits until its looper exists, so that every handler post
     * runs on that thread.
     */
    public WillingVerificationStateMachine(WillingVerificationController recorder) {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        this.recorder = recorder;
    }

    public abstract class State {
        /**
         * Fallback for every message a subclass leaves unhandled: it moves to an ErrorState built
         * from the outer field e, which holds the exception from the most recent sendMessage call
         * and is null when none was given.
         */
        void handleMessage(WillingVerificatiionMessage message) {
            updateState(new ErrorState(e));
        }

    }

    public class IdleState extends State {
        void handleMessage(WillingVerificatiionMessage message) {
            // Only MESSAGE_INIT leaves the idle state; for example, a MESSAGE_START sent first
            // falls through to the base class and ends in ErrorState.
            if (message == WillingVerificatiionMessage.MESSAGE_INIT) {
                updateState(new InitializedState());
            } else {
                super.handleMessage(message);
            }
        }
    }

    public class InitializedState extends State {
        void handleMessage(WillingVerificatiionMessage message) {
            // From the initialized state, START begins the face check and FINALIZE goes straight
            // to the end; any other message is an error.
            if (message == WillingVerificatiionMessage.MESSAGE_START) {
                updateState(new CheckingFaceState());
            } else if (message == WillingVerificatiionMessage.MESSAGE_FINALIZE) {
                updateState(new FinalizedState());
            } else {
                super.handleMessage(message);
            }
        }
    }

    /**
     * Shared parent of every active step, so MESSAGE_STOP is accepted from any of them and leads
     * to StopState.
     */
    public class RunningState extends State {
        void handleMessage(WillingVerificatiionMessage message) {
            if (message == WillingVerificatiionMessage.MESSAGE_STOP) {
                updateState(new StopState());
            } else {
                super.handleMessage(message);
            }
        }
    }

    public class CheckingFaceState extends RunningState {
        void handleMessage(WillingVerificatiionMessage message) {
            // A face-check pass moves on to the question, while lost-face and question-timeout
            // messages are dropped here instead of reaching the error fallback.
            if (message == WillingVerificatiionMessage.MESSAGE_CHECKING_FACE_PASS) {
                updateState(new AskingQuestionState());
            } else if (message == WillingVerificatiionMessage.MESSAGE_LOST_FACE
                    || message == WillingVerificatiionMessage.MESSAGE_QUESTION_TIMEOUT) {
                //sink this message
            } else {
                super.handleMessage(message);
            }
        }
    }

    public class AskingQuestionState extends RunningState {
        @Override
        void handleMessage(WillingVerificatiionMessage message) {
            // Losing the face during the question sends the flow back to the face check; the
            // agreement message moves it on to waiting for the answer.
            if (message == WillingVerificatiionMessage.MESSAGE_LOST_FACE) {
                updateState(new CheckingFaceState());
            } else if (message == WillingVerificatiionMessage.MESSAGE_WAITING_FOR_AGREEMENT) {
                updateState(new WaitingForAgreementState());
            } else {
                super.handleMessage(message);
            }
        }
    }

    public class WaitingForAgreementState extends RunningState {
        @Override
        void handleMessage(WillingVerificatiionMessage message) {
            // While waiting, the answer is resolved into one of three outcome states, and a lost
            // face restarts at the face check.
            if (message == WillingVerificatiionMessage.MESSAGE_LOST_FACE) {
                updateState(new CheckingFaceState());
            } else if (message == WillingVerificatiionMessage.MESSAGE_QUESTION_PASS) {
                // find out the answer, success
                updateState(new SuccessState());
            } else if (message == WillingVerificatiionMessage.MESSAGE_QUESTION_TIMEOUT) {
                // no voice recognized
                updateState(new NoVoiceState());
            } else if (message == WillingVerificatiionMessage.MESSAGE_QUESTION_FAIL) {
                // voice is not aligned with the answer
                updateState(new VoiceNotMatchState());
            } else {
                super.handleMessage(message);
            }
        }
    }

    public class NoVoiceState extends RunningState {
        @Override
        void handleMessage(WillingVerificatiionMessage message) {
            // Retry point after a timed-out answer: MESSAGE_WAITING_FOR_AGREEMENT re-enters the
            // waiting step, and a lost face goes back to the face check.
            if (message == WillingVerificatiionMessage.MESSAGE_LOST_FACE) {
                updateState(new CheckingFaceState());
            } else if (message == WillingVerificatiionMessage.MESSAGE_WAITING_FOR_AGREEMENT) {
                updateState(new WaitingForAgreementState());
            } else {
                super.handleMessage(message);
            }
        }
    }

    public class VoiceNotMatchState extends RunningState {
        @Override
        void handleMessage(WillingVerificatiionMessage message) {
            // Same transitions as NoVoiceState, reached after a failed answer.
            if (message == WillingVerificatiionMessage.MESSAGE_LOST_FACE) {
                updateState(new CheckingFaceState());
            } else if (message == WillingVerificatiionMessage.MESSAGE_WAITING_FOR_AGREEMENT) {
                updateState(new WaitingForAgreementState());
            } else {
                super.handleMessage(message);
            }
        }
    }

    /**
     * Adds no handling, so only MESSAGE_STOP, through RunningState, leaves this state; any other
     * message, including another MESSAGE_QUESTION_PASS, ends in ErrorState.
     */
    public class SuccessState extends RunningState {

    }

    public class FailedState extends RunningState {

    }

    public class StopState extends State {
        public StopState() {
        }

        @Override
        void handleMessage(WillingVerificatiionMessage message) {
            // A stopped machine can be finalized or restarted at the face check. Only
            // MESSAGE_ERROR still reaches the error fallback, and every other message is ignored.
            if (message == WillingVerificatiionMessage.MESSAGE_FINALIZE) {
                updateState(new FinalizedState());
            } else if (message == WillingVerificatiionMessage.MESSAGE_START) {
                updateState(new CheckingFaceState());
            } else if (message == WillingVerificatiionMessage.MESSAGE_ERROR) {
                super.handleMessage(message);
            } else {
                //sink these messages
            }
        }
    }

    public class FinalizedState extends State {
        public FinalizedState() {

        }

        @Override
        void handleMessage(WillingVerificatiionMessage message) {
            // Terminal except for MESSAGE_ERROR, which still produces an ErrorState.
            if (message == WillingVerificatiionMessage.MESSAGE_ERROR) {
                super.handleMessage(message);
            } else {
                //sink other messages
            }
        }
    }

    public class ErrorState extends State {
        public Exception e;

        /**
         * Constructing the state already queues onStateError on the handler thread, before
         * updateState runs. When the message was posted, updateState runs on that same thread, so
         * listeners get onStateUpdate first and onStateError afterwards.
         */
        public ErrorState(Exception e) {
            this.e = e;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Holding the list's monitor keeps addCallback and clearCallback from changing
                    // the list during iteration.
                    synchronized (callbacks) {
                        for (IWillingVerificationStateCallback c : callbacks) {
                            c.onStateError(ErrorState.this);
                        }
                    }
                }
            });
        }

        @Override
        void handleMessage(WillingVerificatiionMessage message) {
            // Only MESSAGE_ERROR is acted on. The fallback builds a fresh ErrorState, which posts
            // onStateError again, but updateState keeps the current instance because the class is
            // the same.
            if (message == WillingVerificatiionMessage.MESSAGE_ERROR) {
                super.handleMessage(message);
            }
        }
    }

    private void updateState(State state) {
        // A transition to the same state class is ignored, with no callbacks, log or record; for
        // example, MESSAGE_ERROR while already in ErrorState keeps the existing ErrorState object
        // and its exception.
        if (this.state.getClass() == state.getClass()) {
            return;
        }
        // Listeners are told before the field is replaced, so a listener that reads state during
        // onStateUpdate still sees the previous state.
        synchronized (callbacks) {
            for (IWillingVerificationStateCallback c : callbacks) {
                c.onStateUpdate(state);
            }
        }
        this.state = state;

        BioLog.d(StringDecoder.decode(5729), StringDecoder.decode(5730) + state.getClass().getSimpleName());

        // Each transition is also written to the record service, with the new state's simple class
        // name as its parameter.
        Map<String, String> arg = new HashMap<String, String>();
        arg.put(StringDecoder.decode(5731), state.getClass().getSimpleName());
        record(StringDecoder.decode(5732), arg);
    }

    /**
     * Every machine starts idle; reset returns it here and release sets it to null.
     */
    private State state = new IdleState();

    /**
     * Exception from the most recent sendMessage call, read by State.handleMessage when it falls
     * back to ErrorState.
     */
    private @Nullable
    Exception e = null;

    /**
     * Listener list, read on the handler thread and possibly changed from other threads, so every
     * access synchronizes on the list itself.
     */
    private List<IWillingVerificationStateCallback> callbacks = new ArrayList<>();

    /**
     * Used as a plain monitor for wait and notifyAll between getState, the handler thread, reset
     * and release.
     */
    private ReentrantLock stateLock = new ReentrantLock();

    /**
     * Created at field initialization and started in the constructor; every posted message and
     * onStateError callback runs on this thread.
     */
    private HandlerThread handlerThread = new HandlerThread(StringDecoder.decode(5728));
    private Handler handler;

    /**
     * onStateUpdate fires synchronously inside updateState for every change of state class;
     * onStateError is posted separately whenever an ErrorState is constructed.
     */
    public interface IWillingVerificationStateCallback {
        void onStateError(ErrorState state);

        void onStateUpdate(State state);
    }

    public void addCallback(IWillingVerificationStateCallback c) {
        synchronized (callbacks) {
            callbacks.add(c);
        }
    }

    public void clearCallback(IWillingVerificationStateCallback c) {
        synchronized (callbacks) {
            callbacks.remove(c);
        }
    }

    /**
     * Work posted to the returned handler is queued in order with the machine's own messages.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * With synced set and a caller off the handler thread, it posts a runnable that notifies
     * stateLock and waits on it for at most 800 ms. The handler runs posts in order, so that
     * notify comes only after runnables posted earlier. After the notify, a timeout or a logged
     * interrupt, it returns whatever the state field holds.
     */
    public State getState(boolean synced) {
        if (synced && Thread.currentThread().getId() != handlerThread.getId()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (stateLock) {
                        stateLock.notifyAll();
                    }
                }
            });
            try {
                synchronized (stateLock) {
                    stateLock.wait(800);
                }
            } catch (InterruptedException e) {
                BioLog.e(StringDecoder.decode(5733), e);
            }
        }
        return state;
    }

    public synchronized void sendMessage(WillingVerificatiionMessage message) {
        sendMessage(message, null);
    }

    /**
     * Stores e for the error fallback and records the message name, plus the exception's message
     * when there is one, before dispatching. When the current thread id equals
     * handlerThread.getId(), the message is handled at once. Otherwise it is posted and
     * handled later, reading state and e as they are at that moment, so a later sendMessage can
     * replace the exception that a queued message falls back with.
     */
    public synchronized void sendMessage(final WillingVerificatiionMessage message, Exception e) {
        if (state == null) {
            return;
        }
        BioLog.d(StringDecoder.decode(5734), StringDecoder.decode(5735) + message + StringDecoder.decode(5736) + state.getClass().getSimpleName() + StringDecoder.decode(5737) + e);
        this.e = e;
        Map<String, String> arg = new HashMap<>();
        arg.put(StringDecoder.decode(5738), message.name());
        if (e != null) {
            arg.put(StringDecoder.decode(5739), e.getMessage());
        }
        record(StringDecoder.decode(5740), arg);
        if (Thread.currentThread().getId() == handlerThread.getId()) {
            state.handleMessage(message);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Taking the machine's monitor serializes this with sendMessage, getState and
                    // reset, which are all synchronized on it.
                    synchronized (WillingVerificationStateMachine.this) {
                        if (state != null) {
                            state.handleMessage(message);
                        }
                    }
                }
            });
        }
    }

    /**
     * Drops every pending post, queued messages and onStateError callbacks alike, so no message
     * queued before the reset is handled afterwards; then it wakes any getState waiter.
     */
    public synchronized void reset() {
        state = new IdleState();
        handler.removeCallbacksAndMessages(null);
        synchronized (stateLock) {
            stateLock.notifyAll();
        }
    }

    /**
     * quitSafely lets messages already due run before the looper exits. The state is nulled
     * afterwards, so getState returns null from then on.
     */
    public synchronized void release() {
        synchronized (stateLock) {
            stateLock.notifyAll();
        }
        handlerThread.quitSafely();
        state = null;
    }

    WillingVerificationController recorder;
    private static final String TAG = null;

    static {
        // Class initialization runs this before any instance exists, so every decode call in field
        // initializers and methods comes after it.
        StringDecoder.init(WillingVerificationStateMachine.class, 591);
    }

    /**
     * Writes a tracking event through the current BioServiceManager's ZFaceRecordService. If
     * either one is missing, the event is dropped silently; a null extParams writes the bare
     * event.
     */
    protected void record(String state, Map<String, String> extParams) {
        BioServiceManager manager = BioServiceManager.getCurrentInstance();
        if (manager == null) {
            return;
        }
        ZFaceRecordService recordService =
                manager.getBioService(ZFaceRecordService.class);
        if (recordService == null) {
            return;
        }
        if (extParams == null) {
            recordService.write(state);
        } else {
            recordService.write(state, extParams);
        }
    }


}
