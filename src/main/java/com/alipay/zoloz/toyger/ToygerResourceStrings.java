/*
 * The face screens' texts through the framework's ViewLoadService: the app's resource of the
 * text's name, else the given one. Without a framework there is no text.
 */
package com.alipay.zoloz.toyger;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.ap.drabelio.hot.reload.ViewLoadService;
import com.calsalia.sme.idv.uat.R;

public final class ToygerResourceStrings {
    private ToygerResourceStrings() {
    }

    static String text(String key, int id) {
        BioServiceManager manager = BioServiceManager.getCurrentInstance();
        ViewLoadService service = manager == null ? null : manager.getBioService(ViewLoadService.class);
        return service == null ? null : service.getString(key, id);
    }

    public static final class string {
        public static String zface_willing_prompt() {
            return text("zface_willing_prompt", R.string.zface_willing_prompt);
        }

        public static String zface_willing_no_voice() {
            return text("zface_willing_no_voice", R.string.zface_willing_no_voice);
        }

        public static String zface_willing_answer_not_match() {
            return text("zface_willing_answer_not_match", R.string.zface_willing_answer_not_match);
        }

        public static String zface_willing_reminder() {
            return text("zface_willing_reminder", R.string.zface_willing_reminder);
        }
    }
}
