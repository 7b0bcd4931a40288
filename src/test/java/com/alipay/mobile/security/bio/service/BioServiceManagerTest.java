/*
 * Robolectric tests of the bio service manager. Creating an instance makes it the current one. Its
 * registered meta infos map a bio type and action to a screen class. Starting a description
 * launches that screen with a new token and keeps the description under that token in the app
 * manager. The static local view-load service resolves strings, drawables and colours from the
 * app's resources.
 */
package com.alipay.mobile.security.bio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alipay.zoloz.videoverify.bean.WillingVerificationMetaInfo;
import com.ap.drabelio.hot.reload.ViewLoadService;
import com.calsalia.sme.idv.uat.R;
import com.drabelio.nfc.NFCScanActivity;

import hienvt.StringDecoder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BioServiceManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void metaInfosOfTheBuiltFeaturesAreRegistered() {
        BioServiceManager manager = BioServiceManager.createInstance(app);
        assertSame(manager, BioServiceManager.getCurrentInstance());
        // orElseThrow fails the test when no registered meta info is a
        // WillingVerificationMetaInfo.
        BioMetaInfo willing = manager.getMetaInfos().stream()
                .filter(info -> info instanceof WillingVerificationMetaInfo).findFirst().orElseThrow();
        // The willing-verification meta info gives exactly one module; its expected name comes
        // from the same decode call the production code uses, and its index must be 54.
        List<ZLZModule> modules = willing.getModules(app);
        assertEquals(1, modules.size());
        assertEquals(StringDecoder.decode(19010), modules.get(0).getName());
        assertEquals(54, modules.get(0).getIndex());
        // Every feature's meta info registers its screen for its bio type and action.
        assertEquals("com.alipay.zoloz.zface.ui.GarfieldActivity", manager.findApplication(100, 1993).getAppInterfaceName());
        assertEquals("com.alipay.zoloz.zface.group.ZFaceGroupActivity", manager.findApplication(100, 1994).getAppInterfaceName());
        assertEquals("com.drabelio.android.phone.zdoc.activities.FalconCardNativeActivityNew",
                manager.findApplication(110, 0).getAppInterfaceName());
    }

    @Test
    public void startingAVerificationStartsItsScreenWithTheToken() {
        BioServiceManager manager = BioServiceManager.createInstance(app);
        BioAppDescription description = new BioAppDescription();
        description.setBioType(7);
        description.setAppInterfaceName(NFCScanActivity.class.getName());
        description.setCfg("{\"documentNumber\":\"X1\"}");
        // The returned token is the key for both the intent extra and the BioAppManager lookup
        // checked below.
        String token = manager.startBioActivity(description, null);

        // Robolectric records started activities instead of launching them, so the next started
        // intent is the one startBioActivity issued.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NFCScanActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(token, started.getStringExtra(BioServiceManager.KEY_BIO_TOKEN));
        BioAppDescription kept = manager.getBioService(BioAppManager.class).getBioAppDescription(token);
        // assertSame proves the manager keeps the very description object, so its cfg string comes
        // back unchanged.
        assertSame(description, kept);
        assertEquals("{\"documentNumber\":\"X1\"}", kept.getCfg());

        BioAppDescription unknown = new BioAppDescription();
        unknown.setBioType(999);
        // Bio type 999 has no registered application, so startBioActivity returns null instead of
        // a token.
        assertNull(manager.startBioActivity(unknown, null));
    }

    @Test
    public void viewLoadServiceGivesTheAppsResources() {
        // getLocalService is static and takes the application, so this test needs no
        // createInstance call.
        ViewLoadService service = BioServiceManager.getLocalService(app, ViewLoadService.class);
        // With a null name the service falls back to the resource id.
        assertEquals(app.getString(R.string.nfc_cancel), service.getString(null, R.string.nfc_cancel));
        // A non-null name wins over the id: "nfc_cancel" resolves to the cancel text even though
        // the id passed is the done title's.
        assertEquals(app.getString(R.string.nfc_cancel), service.getString("nfc_cancel", R.string.nfc_done_title));
        assertNotNull(service.getDrawable(null, R.drawable.nfc_done));
        assertEquals(app.getColor(android.R.color.white), service.getColor(null, android.R.color.white));
        // An unknown name with id 0 gives a null drawable rather than throwing.
        assertTrue(service.getDrawable("no_such_image", 0) == null);
    }
}
