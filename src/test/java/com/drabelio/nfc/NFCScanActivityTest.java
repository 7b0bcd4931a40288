/*
 * Exercises NFCScanActivity from its start through BioServiceManager to the answer its caller
 * receives. The tests cover BAC data checks, adapter states, cancel, tag intents, reading a
 * PassportChip, the upload and the retry dialog. ShadowChipIsoDep sends each IsoDep command to the
 * tag's service, so a PassportChip answers the screen's reads. BusyServer replaces the upload
 * service: it can answer busy for a set number of uploads, then passes the rest on to the
 * verification server. The read helper starts the screen and delivers the chip's tag, and settle
 * runs the looper until the screen finishes or shows a dialog.
 */
package com.drabelio.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.View;

import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.calsalia.sme.idv.uat.R;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import android.content.DialogInterface;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Looper;
import android.os.RemoteException;

import chip.PassportChip;

import com.alipay.mobile.security.bio.service.BioUploadResult;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NFCScanActivityTest.ShadowChipIsoDep.class)
public class NFCScanActivityTest {
    /** IsoDep as the platform runs it: each command goes to the tag's NFC service, here the chip. */
    @Implements(IsoDep.class)
    public static class ShadowChipIsoDep extends ShadowIsoDep {
        /**
         * Kept from the constructor so transceive can reach the tag's service and handle.
         */
        private Tag tag;

        @Override
        @Implementation
        protected void __constructor__(Tag tag) {
            this.tag = tag;
        }

        @Override
        @Implementation
        protected byte[] transceive(byte[] data) throws IOException {
            try {
                // A RemoteException from the service is rethrown as IOException, the only checked
                // exception IsoDep.transceive declares.
                return tag.getTagService().transceive(tag.getServiceHandle(), data, false).getResponseOrThrow();
            } catch (RemoteException e) {
                throw new IOException(e);
            }
        }
    }

    /**
     * BAC fields given to the screen as its config; chips built with the same number and dates
     * accept them.
     */
    private static final String GOOD_BAC =
            "{\"documentNumber\":\"L898902C3\",\"dateOfBirth\":\"740812\",\"dateOfExpiry\":\"120415\",\"docType\":\"P\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<BioResponse> responses = new ArrayList<>();

    @Before
    public void setUp() {
        // Each test starts with NFC hardware and the NFC system feature present; tests then switch
        // the adapter on or off with enable.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @After
    public void tearDown() {
        // ShadowNfcAdapter state is static, so it is reset after each test.
        ShadowNfcAdapter.reset();
    }

    private ActivityController<NFCScanActivity> start(String cfg) {
        BioAppDescription description = new BioAppDescription();
        description.setAppInterfaceName(NFCScanActivity.class.getName());
        description.setCfg(cfg);
        // This tag comes back on the caller's answers, which the cancel and chip tests check.
        description.setTag("caller-tag");
        BioServiceManager.createInstance(app).startBioActivity(description, responses::add);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Returned unbuilt so each test chooses a full setup or only create.
        return Robolectric.buildActivity(NFCScanActivity.class, intent);
    }

    private static void enable(boolean enabled) {
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(enabled);
    }

    @Test
    public void goodBacDataOpensTheIdleScreenWithForegroundDispatch() {
        enable(true);
        NFCScanActivity activity = start(GOOD_BAC).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.nfc_idle_title), activity.titleView.getText().toString());
        assertEquals(app.getString(R.string.nfc_idle_message), activity.messageView.getText().toString());
        // Once set up, the screen has enabled foreground dispatch for itself, and no answer has
        // gone out yet.
        assertSame(activity, shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());
        assertTrue(responses.isEmpty());
    }

    @Test
    public void badBacDataNoAdapterAndNfcOffEndTheScreen() {
        enable(true);
        // An invalid document number ends the screen already in create, with result 2001.
        NFCScanActivity bad = start("{\"documentNumber\":\"!\",\"dateOfBirth\":\"740812\",\"dateOfExpiry\":\"120415\"}")
                .create().get();
        assertTrue(bad.isFinishing());
        assertEquals(2001, responses.get(0).getResult());

        enable(false);
        NFCScanActivity off = start(GOOD_BAC).create().get();
        assertTrue(off.isFinishing());
        assertEquals(2004, responses.get(1).getResult());
        // With NFC turned off, the screen also starts an activity whose action equals the string
        // StringDecoder returns for 3703.
        assertEquals(StringDecoder.decode(3703), shadowOf(app).getNextStartedActivity().getAction());

        // With no NFC hardware at all the result is 2005; answers pile up in order, so this is the
        // third.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        NFCScanActivity none = start(GOOD_BAC).create().get();
        assertTrue(none.isFinishing());
        assertEquals(2005, responses.get(2).getResult());
    }

    @Test
    public void cancelEndsWithTheCancelCodeForTheCaller() {
        enable(true);
        NFCScanActivity activity = start(GOOD_BAC).setup().get();
        // In the idle state a click on scanButton ends the screen with 202 and subCode CANCEL.
        activity.scanButton.performClick();
        assertTrue(activity.isFinishing());
        BioResponse response = responses.get(0);
        assertEquals(202, response.getResult());
        assertEquals("CANCEL", response.subCode);
        assertEquals("caller-tag", response.getTag());

        // A screen that had no configuration to start from is left the same way.
        NFCScanActivity unconfigured = start(null).setup().get();
        // The screen started from a null config answers a back press with 202 too.
        unconfigured.onBackPressed();
        assertEquals(202, responses.get(1).getResult());
    }

    @Test
    public void aTagIntentWithTheStandInActionIsRefused() {
        enable(true);
        NFCScanActivity activity = start(GOOD_BAC).setup().get();
        Intent tagIntent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag());
        activity.onNewIntent(tagIntent);
        // The accepted action is a hidden string; with the stand-in a real NFC intent is refused
        // before the read starts, and the screen stays idle.
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
        assertEquals(app.getString(R.string.nfc_idle_title), activity.titleView.getText().toString());
        // The tracker still exists after the intent is refused.
        assertNotNull(activity.tracker);
    }

    /** The verification server, busy for the first answers it is asked to give. */
    public static class BusyServer extends verification.VerificationServer {
        /**
         * Static because the manager builds its own instance from the class, so read sets them
         * before each screen starts. busyAnswers is decremented after the check: at 1, the first
         * upload sees 1 > 0 and answers busy, and the second sees 0 and passes through.
         */
        static int busyAnswers;
        static int otherCode;
        static int uploads;

        @Override
        public void upload(com.alipay.mobile.security.bio.service.BioUploadItem item) {
            uploads++;
            if (busyAnswers-- > 0) {
                BioUploadResult result = new BioUploadResult();
                result.productRetCode = otherCode;
                result.subCode = "BUSY";
                answer(result);
            } else {
                super.upload(item);
            }
        }
    }

    /** Delivers the chip's tag as the screen's tag intent, then lets the read and upload run. */
    private NFCScanActivity read(PassportChip chip, int busyAnswers, int code) throws InterruptedException {
        enable(true);
        ActivityController<NFCScanActivity> controller = start(GOOD_BAC);
        BusyServer.busyAnswers = busyAnswers;
        BusyServer.otherCode = code;
        BusyServer.uploads = 0;
        // Installed after the screen is requested but before setup, so the screen's upload goes to
        // BusyServer.
        BioServiceManager.getCurrentInstance().putBioService(
                com.alipay.mobile.security.bio.service.BioUploadService.class.getName(), BusyServer.class);
        NFCScanActivity activity = controller.setup().get();
        // The intent action and the tag extra key both come from StringDecoder, and the chip's tag
        // is the extra's value.
        activity.onNewIntent(new Intent(StringDecoder.decode(3705)).putExtra(StringDecoder.decode(3708), chip.asTag()));
        settle(activity);
        return activity;
    }

    private static void settle(NFCScanActivity activity) throws InterruptedException {
        // Up to 300 rounds of a 10 ms sleep and a 100 ms idle, stopping once the screen is
        // finishing or its dialog is showing; the last 1 s idle runs work that is still queued.
        for (int i = 0; i < 300 && !activity.isFinishing() && !activity.dialogHelper.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theChipIsReadUploadedAndTheCallerGetsTheUploadResponse() throws Exception {
        NFCScanActivity activity = read(new PassportChip("L898902C3", "740812", "120415"), 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(1, BusyServer.uploads);
        assertEquals(1, responses.size());
        BioResponse response = responses.get(0);
        // A successful read and one upload give the caller result 500 and subCode OK, with its own
        // tag.
        assertEquals(500, response.getResult());
        assertEquals("OK", response.subCode);
        assertEquals("caller-tag", response.getTag());
    }

    @Test
    public void anotherPassportIsRefusedAndARemovedOneIsLost() throws Exception {
        // A chip with other BAC data is refused, and the screen ends with 2002.
        NFCScanActivity other = read(new PassportChip("X12345678", "800101", "300101"), 0, 0);
        assertTrue(other.isFinishing());
        assertEquals(2002, responses.get(0).getResult());

        PassportChip chip = new PassportChip("L898902C3", "740812", "120415");
        // removeAfter(4) makes the chip drop out partway through the read; the screen ends with
        // 2003 and nothing is uploaded.
        chip.removeAfter(4);
        NFCScanActivity moved = read(chip, 0, 0);
        assertTrue(moved.isFinishing());
        assertEquals(2003, responses.get(1).getResult());
        assertEquals(0, BusyServer.uploads);
    }

    @Test
    public void retryAnswersOfferRetryOrExitAndOthersShowTheSystemError() throws Exception {
        // One busy answer with code 3001 leaves the screen open on a dialog. Its positive button
        // uploads again, the second upload passes through, and the caller gets OK.
        NFCScanActivity retried = read(new PassportChip("L898902C3", "740812", "120415"), 1, 3001);
        assertFalse(retried.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(retried);
        assertEquals(2, BusyServer.uploads);
        assertTrue(retried.isFinishing());
        assertEquals("OK", responses.get(0).subCode);

        // For 3002 the dialog's negative button ends the screen, and the caller gets
        // NETWORK_ERROR.
        NFCScanActivity left = read(new PassportChip("L898902C3", "740812", "120415"), 1, 3002);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(left.isFinishing());
        assertEquals("NETWORK_ERROR", responses.get(1).subCode);

        // For 2006 the dialog's positive button ends the screen instead of retrying, and the
        // caller gets the busy answer's BUSY subCode.
        NFCScanActivity failed = read(new PassportChip("L898902C3", "740812", "120415"), 1, 2006);
        assertFalse(failed.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed.isFinishing());
        assertEquals("BUSY", responses.get(2).subCode);
    }
}
