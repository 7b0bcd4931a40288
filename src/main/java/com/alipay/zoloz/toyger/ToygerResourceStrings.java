/*
 * The face screens' texts and pictures through the framework's ViewLoadService: the app's
 * resource of the name, else the given one. Without a framework there is none.
 */
package com.alipay.zoloz.toyger;

import android.graphics.drawable.Drawable;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.ap.drabelio.hot.reload.ViewLoadService;
import com.calsalia.sme.idv.uat.R;

public final class ToygerResourceStrings {
    private ToygerResourceStrings() {
    }

    /**
     * Looks up the view loading service through the current BioServiceManager; with no manager
     * this is null, and so is every accessor's result below.
     */
    private static ViewLoadService service() {
        BioServiceManager manager = BioServiceManager.getCurrentInstance();
        return manager == null ? null : manager.getBioService(ViewLoadService.class);
    }

    /**
     * Passes both the resource name and the app's own id to the service, which picks what to
     * return; without a service the text is null, so callers must be ready for null.
     */
    static String text(String key, int id) {
        ViewLoadService service = service();
        return service == null ? null : service.getString(key, id);
    }

    /**
     * Each method pairs a name spelled exactly like its R.string field with that field; renaming
     * one side alone makes the name and the id point at different resources.
     */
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

        public static String zface_willing_tip_message() {
            return text("zface_willing_tip_message", R.string.zface_willing_tip_message);
        }

        public static String zface_willing_confirm_txt() {
            return text("zface_willing_confirm_txt", R.string.zface_willing_confirm_txt);
        }

        public static String zface_garfield_scan_face() {
            return text("zface_garfield_scan_face", R.string.zface_garfield_scan_face);
        }

        public static String zface_garfield_show_face() {
            return text("zface_garfield_show_face", R.string.zface_garfield_show_face);
        }

        public static String zface_processing() {
            return text("zface_processing", R.string.zface_processing);
        }

        public static String zface_challenge_end() {
            return text("zface_challenge_end", R.string.zface_challenge_end);
        }
    }

    /**
     * The same name-and-id pairing for pictures, resolved through image rather than text.
     */
    public static final class drawable {
        public static Drawable garfield_face_bg() {
            return image("garfield_face_bg", R.drawable.garfield_face_bg);
        }

        public static Drawable garfield_x_bg() {
            return image("garfield_x_bg", R.drawable.garfield_x_bg);
        }
    }

    /**
     * Counterpart of text for drawables, asking the service's getDrawable; null when no service is
     * found.
     */
    static Drawable image(String key, int id) {
        ViewLoadService service = service();
        return service == null ? null : service.getDrawable(key, id);
    }
}
