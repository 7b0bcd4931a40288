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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class NFCScanActivityTest {
    private static final String GOOD_BAC =
            "{\"documentNumber\":\"L898902C3\",\"dateOfBirth\":\"740812\",\"dateOfExpiry\":\"120415\",\"docType\":\"P\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<BioResponse> responses = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @After
    public void tearDown() {
        ShadowNfcAdapter.reset();
    }

    private ActivityController<NFCScanActivity> start(String cfg) {
        BioAppDescription description = new BioAppDescription();
        description.setAppInterfaceName(NFCScanActivity.class.getName());
        description.setCfg(cfg);
        description.setTag("caller-tag");
        BioServiceManager.createInstance(app).startBioActivity(description, responses::add);
        Intent intent = shadowOf(app).getNextStartedActivity();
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
        assertSame(activity, shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());
        assertTrue(responses.isEmpty());
    }

    @Test
    public void badBacDataNoAdapterAndNfcOffEndTheScreen() {
        enable(true);
        NFCScanActivity bad = start("{\"documentNumber\":\"!\",\"dateOfBirth\":\"740812\",\"dateOfExpiry\":\"120415\"}")
                .create().get();
        assertTrue(bad.isFinishing());
        assertEquals(2001, responses.get(0).getResult());

        enable(false);
        NFCScanActivity off = start(GOOD_BAC).create().get();
        assertTrue(off.isFinishing());
        assertEquals(2004, responses.get(1).getResult());
        assertEquals(StringDecoder.decode(3703), shadowOf(app).getNextStartedActivity().getAction());

        ShadowNfcAdapter.setNfcHardwareExists(false);
        NFCScanActivity none = start(GOOD_BAC).create().get();
        assertTrue(none.isFinishing());
        assertEquals(2005, responses.get(2).getResult());
    }

    @Test
    public void cancelEndsWithTheCancelCodeForTheCaller() {
        enable(true);
        NFCScanActivity activity = start(GOOD_BAC).setup().get();
        activity.scanButton.performClick();
        assertTrue(activity.isFinishing());
        BioResponse response = responses.get(0);
        assertEquals(202, response.getResult());
        assertEquals("CANCEL", response.subCode);
        assertEquals("caller-tag", response.getTag());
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
        assertNotNull(activity.tracker);
    }
}
