/*
 * Tests WillingVerificationStateMachine directly. machine() registers the record service the flow
 * writes to, builds a machine, and has its callback record each new state's class name and each
 * error state's exception. send() sends messages in order and returns the name of the state that
 * getState(true) then gives. The tests walk the transition table, check the record file, and check
 * that a message sent in the wrong state leads to ErrorState, which reset and release leave in
 * IdleState and then null.
 */
package com.alipay.zoloz.videoverify.statemachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.zoloz.videoverify.statemachine.WillingVerificationStateMachine.WillingVerificatiionMessage;
import com.alipay.zoloz.zface.services.ZFaceRecordService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WillingVerificationStateMachineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> updates = new CopyOnWriteArrayList<>();
    private final List<Exception> errors = new CopyOnWriteArrayList<>();

    private WillingVerificationStateMachine machine() {
        // The face screen's presenter registers the record service that the flow writes to.
        BioServiceManager.createInstance(app).putBioService(ZFaceRecordService.class.getName(), ZFaceRecordService.class);
        WillingVerificationStateMachine machine = new WillingVerificationStateMachine(null);
        machine.addCallback(new WillingVerificationStateMachine.IWillingVerificationStateCallback() {
            public void onStateError(WillingVerificationStateMachine.ErrorState state) {
                errors.add(state.e);
            }

            public void onStateUpdate(WillingVerificationStateMachine.State state) {
                updates.add(state.getClass().getSimpleName());
            }
        });
        return machine;
    }

    private static String send(WillingVerificationStateMachine machine, WillingVerificatiionMessage... messages) {
        for (WillingVerificatiionMessage message : messages) {
            machine.sendMessage(message);
        }
        // Reads the state right after sending, so the tests rely on each message having taken
        // effect by then.
        return machine.getState(true).getClass().getSimpleName();
    }

    @Test
    public void messagesFollowTheTransitionTableWithARecordEach() throws Exception {
        WillingVerificationStateMachine machine = machine();
        // INIT gives Initialized and START gives CheckingFace; LOST_FACE while checking adds no
        // update, then face pass gives AskingQuestion and WAITING gives WaitingForAgreement.
        assertEquals("WaitingForAgreementState", send(machine, WillingVerificatiionMessage.MESSAGE_INIT,
                WillingVerificatiionMessage.MESSAGE_START, WillingVerificatiionMessage.MESSAGE_LOST_FACE,
                WillingVerificatiionMessage.MESSAGE_CHECKING_FACE_PASS,
                WillingVerificatiionMessage.MESSAGE_WAITING_FOR_AGREEMENT));
        // A timeout gives NoVoice, waiting returns to WaitingForAgreement, and a failed answer
        // gives VoiceNotMatch.
        assertEquals("VoiceNotMatchState", send(machine, WillingVerificatiionMessage.MESSAGE_QUESTION_TIMEOUT,
                WillingVerificatiionMessage.MESSAGE_WAITING_FOR_AGREEMENT, WillingVerificatiionMessage.MESSAGE_QUESTION_FAIL));
        assertEquals("CheckingFaceState", send(machine, WillingVerificatiionMessage.MESSAGE_LOST_FACE));
        // From CheckingFace the step runs to Success, then STOP gives Stop; INIT while stopped
        // adds no update, and FINALIZE ends in Finalized.
        assertEquals("FinalizedState", send(machine, WillingVerificatiionMessage.MESSAGE_CHECKING_FACE_PASS,
                WillingVerificatiionMessage.MESSAGE_WAITING_FOR_AGREEMENT, WillingVerificatiionMessage.MESSAGE_QUESTION_PASS,
                WillingVerificatiionMessage.MESSAGE_STOP, WillingVerificatiionMessage.MESSAGE_INIT,
                WillingVerificatiionMessage.MESSAGE_FINALIZE));
        // Thirteen updates for the fourteen messages above, since the two ignored messages add
        // none.
        assertEquals(List.of("InitializedState", "CheckingFaceState", "AskingQuestionState", "WaitingForAgreementState",
                "NoVoiceState", "WaitingForAgreementState", "VoiceNotMatchState", "CheckingFaceState",
                "AskingQuestionState", "WaitingForAgreementState", "SuccessState", "StopState", "FinalizedState"), updates);
        assertTrue(errors.isEmpty());
        // The record service writes to this file under the app's files directory; each record
        // names the state and the message.
        String records = new String(Files.readAllBytes(new File(app.getFilesDir(), "monitor/zface.log").toPath()));
        assertTrue(records.contains("\"SuccessState\""));
        assertTrue(records.contains("\"MESSAGE_QUESTION_PASS\""));
    }

    @Test
    public void anUnexpectedMessageFallsBackToTheErrorState() throws Exception {
        WillingVerificationStateMachine machine = machine();
        Exception cause = new IllegalStateException("camera gone");
        // START sent before INIT, carrying an exception, leads to ErrorState.
        machine.sendMessage(WillingVerificatiionMessage.MESSAGE_START, cause);
        assertEquals("ErrorState", machine.getState(true).getClass().getSimpleName());
        // Waits up to about 1 s for the error callback.
        for (int i = 0; i < 100 && errors.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The error state carries the very exception sent with the message.
        assertSame(cause, errors.get(0));

        machine.reset();
        // reset returns the machine to IdleState.
        assertEquals("IdleState", machine.getState(false).getClass().getSimpleName());
        machine.release();
        // After release there is no state at all.
        assertNull(machine.getState(false));
    }
}
