/*
 * Runs the face-scan screens end to end under Robolectric. start() grants the camera permission,
 * starts a bio activity from a description with the given action and configuration, and builds
 * whichever activity the service launched from its intent, so the action value decides the screen
 * class. frames() pushes seeded random frames into the screen's presenter with one second of
 * main-looper time between them. await() alternates sleeps with looper time until a condition
 * holds, for work that finishes off the main thread. responses collects what the caller's callback
 * receives.
 */
package com.alipay.zoloz.zface.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.zface.group.ZFaceGroupActivity;
import com.calsalia.sme.idv.uat.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FaceScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<BioResponse> responses = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(int action, String cfg) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BioAppDescription description = new BioAppDescription();
        description.setBioType(100);
        description.setBioAction(action);
        description.setCfg(cfg);
        // The tag is expected back unchanged on the response.
        description.setTag("caller");
        BioServiceManager.createInstance(app).startBioActivity(description, responses::add);
        // The activity is only recorded as started; buildActivity then creates it from that intent
        // and sets it up.
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            // Unchecked casts: the caller's declared type must match the started class, or a
            // ClassCastException follows at the call site.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Frames as the camera delivers them to the screen's presenter, a second apart. */
    private static void frames(BaseFaceActivity screen, int count, long seed) {
        for (int i = 0; i < count; i++) {
            byte[] pixels = new byte[32 * 24];
            new Random(seed + i).nextBytes(pixels);
            screen.mZFacePresenter.onPreviewFrame(new CameraData(ByteBuffer.wrap(pixels), 32, 24, 0, null, 0, 0, 32, 24));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of a 20 ms sleep plus 100 ms of looper time; the final assertion fails
        // if the condition never held.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theFaceScanUploadsItsPassAndTellsTheCaller() throws Exception {
        // Action 1993 starts GarfieldActivity; the scene text from faceTips replaces the default.
        GarfieldActivity screen = start(1993, "{\"coll\":{\"time\":20,\"lift_phone_start_time\":3000,"
                + "\"quit_button_start_time\":8000,\"livenessActions\":[{\"name\":\"BLINK\",\"index\":0}]},"
                + "\"faceTips\":{\"sceneText\":\"Look here\"}}");
        // Idles the main looper so that posted view setup runs before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Look here", ((TextView) screen.findViewById(R.id.garfield_scene_text)).getText().toString());
        frames(screen, 3, 1);
        // Finishing comes after the upload, and by then the caller's callback has run.
        await(screen::isFinishing);
        BioResponse response = responses.get(0);
        assertTrue(response.isSuccess());
        assertEquals("OK", response.subCode);
        assertEquals("caller", response.getTag());
    }

    @Test
    public void theReadmeFaceScanStartsWithTheDefaultSceneText() {
        GarfieldActivity screen = start(1993, "{\"coll\":{\"time\":20,\"lift_phone_start_time\":3000,"
                + "\"quit_button_start_time\":8000,\"livenessActions\":[{\"name\":\"BLINK\",\"index\":0}]}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.zface_garfield_scan_face),
                ((TextView) screen.findViewById(R.id.garfield_scene_text)).getText().toString());
    }

    /** A frame without a face, then no more until the time-out alert (5 s) shows; gives the alert. */
    private static GarfieldDialog timeOut(GarfieldActivity screen) {
        byte[] dark = new byte[32 * 24];
        screen.mZFacePresenter.onPreviewFrame(new CameraData(ByteBuffer.wrap(dark), 32, 24, 0, null, 0, 0, 32, 24));
        // Six seconds of looper time pass the 5 s time-out, so the alert is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(ShadowDialog.getLatestDialog() instanceof GarfieldDialog);
        return (GarfieldDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theTimeOutAlertsQuitEndsTheVerification() {
        GarfieldActivity screen = start(1993, "{\"coll\":{\"time\":5,\"quit_button_start_time\":0}}");
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel on the alert quits: the screen finishes and the caller gets one response with the
        // QUIT result and the user-quit sub-code.
        timeOut(screen).findViewById(R.id.dialog_btn_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, responses.size());
        assertEquals(BaseFaceActivity.QUIT, responses.get(0).getResult());
        assertEquals(CodeConstants.USER_QUITE, responses.get(0).subCode);
    }

    @Test
    public void tryAgainAfterTheTimeOutStartsTheCameraAgainAndFinishesThePass() throws Exception {
        GarfieldActivity screen = start(1993, "{\"coll\":{\"time\":5,\"livenessActions\":[{\"name\":\"BLINK\",\"index\":0}]}}");
        shadowOf(Looper.getMainLooper()).idle();
        File records = new File(app.getFilesDir(), "monitor/zface.log");
        // Counted before the retry, so the check sees exactly the one extra camera start that
        // confirm triggers.
        int cameraErrors = cameraErrors(records);
        timeOut(screen).findViewById(R.id.dialog_btn_confirm).performClick();
        assertEquals(cameraErrors + 1, cameraErrors(records));
        frames(screen, 3, 1);
        await(screen::isFinishing);
        assertTrue(responses.get(0).isSuccess());
    }

    /** The camera's failed starts that the screen recorded: the host has no camera to open. */
    private static int cameraErrors(File records) throws Exception {
        // split with limit -1 keeps trailing empty parts, so parts minus one equals the number of
        // occurrences even when the log ends with the marker; a log with two occurrences splits
        // into three parts, and a missing file counts as zero.
        return records.exists() ? new String(Files.readAllBytes(records.toPath())).split("cameraError", -1).length - 1 : 0;
    }

    @Test
    public void theActionsScreenFollowsItsActionsAndUploadsThePass() throws Exception {
        // Action 1994 starts ZFaceGroupActivity; HEAD is listed first, so after one frame its
        // body-motion view is current.
        ZFaceGroupActivity screen = start(1994,
                "{\"coll\":{\"livenessActions\":[{\"name\":\"HEAD\",\"index\":0,\"orientation\":3},{\"name\":\"BLINK\",\"index\":1}]}}");
        frames(screen, 1, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HEAD", screen.getCurrentActionName());
        assertTrue(screen.mCurrentActionView instanceof BodyMotionActionActionView);
        // Five more frames carry both actions through to the upload.
        frames(screen, 5, 11);
        await(screen::isFinishing);
        assertTrue(responses.get(0).isSuccess());
    }

    @Test
    public void colourFlashesColourThePageAndTheScaleActionScalesTheCamera() throws Exception {
        ZFaceGroupActivity screen = start(1994,
                "{\"coll\":{\"livenessActions\":[{\"name\":\"VIEW_SCALE\",\"index\":0},{\"name\":\"PHOTINUS\",\"index\":1}]}}");
        // VIEW_SCALE is listed first, so its scale view is current after one frame.
        frames(screen, 1, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.mCurrentActionView instanceof SurfaceScaleActionView);
        frames(screen, 1, 21);
        // A close face enlarges the camera view.
        assertEquals(1.1f, screen.findViewById(R.id.zface_surface_view).getScaleX(), 0.001f);
        // Two more frames end the scale action and bring up the colour-flash view.
        frames(screen, 2, 22);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.mCurrentActionView instanceof PhotinusActionView);
        Map<String, Object> colour = new HashMap<>();
        colour.put("26081", "#FF0000");
        // The same event and key as in the presenter test, sent to the screen's presenter; 300 ms
        // of looper time lets the page background change.
        screen.mZFacePresenter.onEvent(-15, colour);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Expects opaque red: the colour sent as #FF0000, with full alpha.
        assertEquals(0xFFFF0000, ((ColorDrawable) screen.findViewById(R.id.full_bg).getBackground()).getColor());
    }
}
