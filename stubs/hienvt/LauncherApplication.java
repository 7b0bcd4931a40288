/*
 * Stand-in for the launcher's Application base class, which is not part of the project: a plain
 * Application that MainApplication extends.
 */
package hienvt;

import android.app.Application;

public class LauncherApplication extends Application {
}
