import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioServiceManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric as Android would: the Application from the manifest, then
 * MainActivity, or the activity named by -Dactivity=, or a verification started through the bio
 * framework with -Dbio=<bioType>:<action> -Dcfg=<json> (with -Dactivity= naming its screen when no
 * feature registers one for the type). Prints the view tree with its texts and
 * writes a screenshot under target/. The permissions that the manifest declares are granted first. Chosen with mvn -q test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        grantDeclaredPermissions();
        String name = System.getProperty("activity", "");
        String bio = System.getProperty("bio", "");
        Intent intent;
        if (!bio.isEmpty()) {
            intent = startVerification(bio, System.getProperty("cfg", "{}"), name);
            if (intent == null) {
                System.out.println("No screen for " + bio);
                return;
            }
            name = intent.getComponent().getClassName();
        } else {
            if (name.isEmpty()) {
                name = "com.calsalia.sme.idv.uat.MainActivity";
            }
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        show(activity);
    }

    /** As a user who allows them: the permissions that the manifest declares. */
    private static void grantDeclaredPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
    }

    /**
     * Starts a verification through the bio framework, as a caller does: bio type and action, the
     * cfg JSON, and the screen when no feature registers one for the type. Gives the Intent that
     * the framework started.
     */
    private static Intent startVerification(String bio, String cfg, String screen) {
        String[] typeAndAction = bio.split(":");
        BioAppDescription description = new BioAppDescription();
        description.setBioType(Integer.parseInt(typeAndAction[0]));
        description.setBioAction(typeAndAction.length > 1 ? Integer.parseInt(typeAndAction[1]) : 0);
        description.setCfg(cfg);
        if (!screen.isEmpty()) {
            description.setAppInterfaceName(screen);
        }
        BioServiceManager manager = BioServiceManager.createInstance(RuntimeEnvironment.getApplication());
        String token = manager.startBioActivity(description,
                response -> System.out.println("Result: " + JSON.toJSONString(response)));
        return token == null ? null : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void show(Activity activity) throws Exception {
        ShadowLooper.idleMainLooper();
        System.out.println("Activity: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        print(decor, "");
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", "launch-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                line += " #" + view.getId();
            }
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        } else if (view.getContentDescription() != null) {
            line += " [" + view.getContentDescription() + "]";
        }
        if (view.getVisibility() != View.VISIBLE) {
            line += view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
