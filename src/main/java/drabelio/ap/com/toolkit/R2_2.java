/*
 * The toolkit's shared dialog texts, from the app's resources.
 */
package drabelio.ap.com.toolkit;

import com.alipay.zoloz.config.ConfigCenter;
import com.calsalia.sme.idv.uat.R;

/**
 * Mirrors an R.string layout with methods instead of ids, so callers write
 * R2_2.string.system_error_title() and get the text.
 */
public final class R2_2 {
    private R2_2() {
    }

    public static final class string {
        private string() {
        }

        /**
         * Reads through ConfigCenter's application context on every call, so ConfigCenter must
         * hold its context before the first text is asked for; each call reflects the resources
         * current at that moment.
         */
        private static String get(int id) {
            return ConfigCenter.getInstance().getApplicationContext().getString(id);
        }

        public static String system_error_title() {
            return get(R.string.system_error_title);
        }

        public static String system_error_msg() {
            return get(R.string.system_error_msg);
        }

        public static String system_error_got_it() {
            return get(R.string.system_error_got_it);
        }

        public static String network_error_title() {
            return get(R.string.network_error_title);
        }

        public static String network_error_msg() {
            return get(R.string.network_error_msg);
        }

        public static String network_error_retry() {
            return get(R.string.network_error_retry);
        }

        public static String network_error_exit() {
            return get(R.string.network_error_exit);
        }
    }
}
