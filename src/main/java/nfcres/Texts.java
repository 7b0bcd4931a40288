/*
 * The NFC screen's texts, through the framework's ViewLoadService when it runs, else from the
 * app's resources.
 */
package nfcres;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.zoloz.config.ConfigCenter;
import com.ap.drabelio.hot.reload.ViewLoadService;
import com.calsalia.sme.idv.uat.R;

public final class Texts {
    private Texts() {
    }

    /**
     * Gives null when no BioServiceManager has been created yet, otherwise whatever its
     * getBioService returns for ViewLoadService.
     */
    public static ViewLoadService loadService() {
        BioServiceManager manager = BioServiceManager.getCurrentInstance();
        return manager == null ? null : manager.getBioService(ViewLoadService.class);
    }

    /**
     * Looks the service up again on every call; with a service it passes null as the first
     * argument, without one it reads the string through the application context that ConfigCenter
     * holds.
     */
    static String text(int id) {
        ViewLoadService service = loadService();
        return service != null ? service.getString(null, id)
                : ConfigCenter.getInstance().getApplicationContext().getString(id);
    }

    /**
     * Idle and scanning titles and messages, each resolved through text at the moment it is asked
     * for.
     */
    public static final class Messages {
        private Messages() {
        }

        public static String idleTitle() {
            return text(R.string.nfc_idle_title);
        }

        public static String idleMessage() {
            return text(R.string.nfc_idle_message);
        }

        public static String scanningTitle() {
            return text(R.string.nfc_scanning_title);
        }

        public static String scanningMessage() {
            return text(R.string.nfc_scanning_message);
        }
    }
}
