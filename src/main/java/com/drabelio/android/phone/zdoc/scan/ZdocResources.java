/*
 * Resolves colors, drawables and strings for the document-scan screens through a ViewLoadService,
 * with a built-in default for when no service can be found. Every accessor first calls
 * getViewLoadService, which prefers the running BioServiceManager and otherwise looks the service
 * up from ConfigCenter's application context. When a service exists, the accessor passes it a
 * StringDecoder.a key together with the matching ZR resource id. When none exists, the accessor
 * returns a fixed default instead. Nothing is cached, so each call repeats the lookup.
 */
package com.drabelio.android.phone.zdoc.scan;

import android.graphics.drawable.Drawable;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.zoloz.config.ConfigCenter;
import com.ap.drabelio.hot.reload.ViewLoadService;

import hienvt.StringDecoder;

public class ZdocResources {
    /**
     * Returns null only when there is no current BioServiceManager and ConfigCenter has no
     * application context, and any accessor called in that state falls back to its default.
     */
    public static ViewLoadService getViewLoadService() {
        if (BioServiceManager.getCurrentInstance() == null) {
            if (ConfigCenter.getInstance().getApplicationContext() == null) {
                return null;
            }
            // Fallback path: with no current instance to ask, it requests a local service bound to
            // the application context.
            return BioServiceManager.getLocalService(ConfigCenter.getInstance().getApplicationContext(), ViewLoadService.class);
        }
        return BioServiceManager.getCurrentInstance().getBioService(ViewLoadService.class);
    }

    /**
     * Declares no members, so no boolean resources are resolved through this class.
     */
    public static class bool {
    }

    /**
     * Color accessors return ARGB ints. The fallbacks are -1 (Color.WHITE), -16777216
     * (Color.BLACK) or -16751361, which is 0xFF0064FF, fully opaque.
     */
    public static class color {
        /**
         * Falls back to -1 without a service. Otherwise getColor receives the
         * StringDecoder.a(13554) key and ZR.color.zdoc_scan_confirm_bg_color.
         */
        public static int zdoc_scan_confirm_bg_color() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return -1;
            }
            return viewLoadService.getColor(StringDecoder.a(13554), ZR.color.zdoc_scan_confirm_bg_color);
        }

        /**
         * The only color that defaults to -16777216 rather than -1 or -16751361 when no service is
         * reachable.
         */
        public static int zdoc_scan_frame_tips_color() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return -16777216;
            }
            return viewLoadService.getColor(StringDecoder.a(13555), ZR.color.zdoc_scan_frame_tips_color);
        }

        /**
         * Shares the -1 default with the confirm background and the submit text color.
         */
        public static int zdoc_scan_retake_bg() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return -1;
            }
            return viewLoadService.getColor(StringDecoder.a(13556), ZR.color.zdoc_scan_retake_bg);
        }

        /**
         * Defaults to 0xFF0064FF, the same fallback used by the retake text, submit background and
         * submit border accessors.
         */
        public static int zdoc_scan_retake_border_color() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return -16751361;
            }
            return viewLoadService.getColor(StringDecoder.a(13557), ZR.color.zdoc_scan_retake_border_color);
        }

        /**
         * Has the same fallback as the retake border, so the two match whenever no service is
         * reachable.
         */
        public static int zdoc_scan_retake_text_color() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return -16751361;
            }
            return viewLoadService.getColor(StringDecoder.a(13558), ZR.color.zdoc_scan_retake_text_color);
        }

        /**
         * Falls back to 0xFF0064FF. With a service, the 13559 key and ZR.color.zdoc_scan_submit_bg
         * go to getColor.
         */
        public static int zdoc_scan_submit_bg() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return -16751361;
            }
            return viewLoadService.getColor(StringDecoder.a(13559), ZR.color.zdoc_scan_submit_bg);
        }

        /**
         * Each color key id is one above the previous accessor's, running from 13554 to 13561, and
         * this one uses 13560.
         */
        public static int zdoc_scan_submit_border_color() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return -16751361;
            }
            return viewLoadService.getColor(StringDecoder.a(13560), ZR.color.zdoc_scan_submit_border_color);
        }

        /**
         * The last color accessor, on key 13561. Its -1 default matches the confirm background,
         * not the submit background.
         */
        public static int zdoc_scan_submit_text_color() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return -1;
            }
            return viewLoadService.getColor(StringDecoder.a(13561), ZR.color.zdoc_scan_submit_text_color);
        }
    }

    /**
     * Drawable accessors have no built-in image, so they return null whenever getViewLoadService
     * does, and callers must check the result before using it.
     */
    public static class drawable {
        /**
         * Passes key 28776 and ZR.drawable.ic_zdoc_chip to the service's getDrawable.
         */
        public static Drawable ic_zdoc_chip() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return null;
            }
            return viewLoadService.getDrawable(StringDecoder.a(28776), ZR.drawable.ic_zdoc_chip);
        }

        /**
         * The plain face icon, on key 28777, one below the highlight variant's 28778.
         */
        public static Drawable ic_zdoc_face() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return null;
            }
            return viewLoadService.getDrawable(StringDecoder.a(28777), ZR.drawable.ic_zdoc_face);
        }

        /**
         * The highlighted face icon. Like its siblings, it yields null when there is no service.
         */
        public static Drawable ic_zdoc_face_highlight() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return null;
            }
            return viewLoadService.getDrawable(StringDecoder.a(28778), ZR.drawable.ic_zdoc_face_highlight);
        }
    }

    /**
     * Declares no members, so no integer resources are resolved through this class.
     */
    public static class integer {
    }

    /**
     * Each string accessor uses two consecutive StringDecoder.a ids. The even one is the fallback
     * text returned without a service, and the odd one is the key passed to getString with the
     * ZR.string id.
     */
    public static class string {
        /**
         * Uses fallback 7126 and key 7127, the first pair of the string range.
         */
        public static String scan_hint_btn_got() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7126);
            }
            return viewLoadService.getString(StringDecoder.a(7127), ZR.string.scan_hint_btn_got);
        }

        /**
         * Uses pair 7128/7129, fallback first and key second, like every accessor here.
         */
        public static String zdoc_auto_scanning() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7128);
            }
            return viewLoadService.getString(StringDecoder.a(7129), ZR.string.zdoc_auto_scanning);
        }

        /**
         * The base x hint, on 7130/7131. Its longer variant zdoc_hint_x_more takes the next pair,
         * 7132/7133.
         */
        public static String zdoc_hint_x() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7130);
            }
            return viewLoadService.getString(StringDecoder.a(7131), ZR.string.zdoc_hint_x);
        }

        public static String zdoc_hint_x_more() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7132);
            }
            return viewLoadService.getString(StringDecoder.a(7133), ZR.string.zdoc_hint_x_more);
        }

        /**
         * The base y hint, on 7134/7135. zdoc_hint_y_more follows on 7136/7137.
         */
        public static String zdoc_hint_y() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7134);
            }
            return viewLoadService.getString(StringDecoder.a(7135), ZR.string.zdoc_hint_y);
        }

        public static String zdoc_hint_y_more() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7136);
            }
            return viewLoadService.getString(StringDecoder.a(7137), ZR.string.zdoc_hint_y_more);
        }

        /**
         * The first zdoc_msg_ accessor. These take ids 7138 through 7157, assigned in alphabetical
         * order of name.
         */
        public static String zdoc_msg_blur() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7138);
            }
            return viewLoadService.getString(StringDecoder.a(7139), ZR.string.zdoc_msg_blur);
        }

        public static String zdoc_msg_integrity() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7140);
            }
            return viewLoadService.getString(StringDecoder.a(7141), ZR.string.zdoc_msg_integrity);
        }

        /**
         * Uses fallback 7142 and key 7143, resolved through getString like the other messages.
         */
        public static String zdoc_msg_no_card() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7142);
            }
            return viewLoadService.getString(StringDecoder.a(7143), ZR.string.zdoc_msg_no_card);
        }

        public static String zdoc_msg_occlusion() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7144);
            }
            return viewLoadService.getString(StringDecoder.a(7145), ZR.string.zdoc_msg_occlusion);
        }

        /**
         * Uses ids 7146/7147. Only the service path consults ZR.string.zdoc_msg_reflection.
         */
        public static String zdoc_msg_reflection() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7146);
            }
            return viewLoadService.getString(StringDecoder.a(7147), ZR.string.zdoc_msg_reflection);
        }

        public static String zdoc_msg_shadow() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7148);
            }
            return viewLoadService.getString(StringDecoder.a(7149), ZR.string.zdoc_msg_shadow);
        }

        /**
         * Uses ids 7150/7151 for the stack-time message.
         */
        public static String zdoc_msg_stack_time() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7150);
            }
            return viewLoadService.getString(StringDecoder.a(7151), ZR.string.zdoc_msg_stack_time);
        }

        public static String zdoc_msg_tilting() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7152);
            }
            return viewLoadService.getString(StringDecoder.a(7153), ZR.string.zdoc_msg_tilting);
        }

        /**
         * too_close and too_far sit on adjacent pairs, 7154/7155 and 7156/7157.
         */
        public static String zdoc_msg_too_close() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7154);
            }
            return viewLoadService.getString(StringDecoder.a(7155), ZR.string.zdoc_msg_too_close);
        }

        public static String zdoc_msg_too_far() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7156);
            }
            return viewLoadService.getString(StringDecoder.a(7157), ZR.string.zdoc_msg_too_far);
        }

        /**
         * The first zdoc_scan_ accessor. These run from 7158/7159 to 7170/7171.
         */
        public static String zdoc_scan_confirm_detail() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7158);
            }
            return viewLoadService.getString(StringDecoder.a(7159), ZR.string.zdoc_scan_confirm_detail);
        }

        public static String zdoc_scan_hold() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7160);
            }
            return viewLoadService.getString(StringDecoder.a(7161), ZR.string.zdoc_scan_hold);
        }

        /**
         * Uses ids 7162/7163, separate from zdoc_scan_hold, which uses 7160/7161.
         */
        public static String zdoc_scan_light_hold() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7162);
            }
            return viewLoadService.getString(StringDecoder.a(7163), ZR.string.zdoc_scan_light_hold);
        }

        /**
         * The rotation prompts: left uses 7164/7165 and up uses the next pair, 7166/7167.
         */
        public static String zdoc_scan_rotation_left() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7164);
            }
            return viewLoadService.getString(StringDecoder.a(7165), ZR.string.zdoc_scan_rotation_left);
        }

        public static String zdoc_scan_rotation_up() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7166);
            }
            return viewLoadService.getString(StringDecoder.a(7167), ZR.string.zdoc_scan_rotation_up);
        }

        /**
         * Uses ids 7168/7169, resolved against ZR.string.zdoc_scan_task_finish when a service
         * exists.
         */
        public static String zdoc_scan_task_finish() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7168);
            }
            return viewLoadService.getString(StringDecoder.a(7169), ZR.string.zdoc_scan_task_finish);
        }

        /**
         * The last accessor: fallback 7170 and key 7171 close the string id range that began at
         * 7126.
         */
        public static String zdoc_scan_vertical_take() {
            ViewLoadService viewLoadService = ZdocResources.getViewLoadService();
            if (viewLoadService == null) {
                return StringDecoder.a(7170);
            }
            return viewLoadService.getString(StringDecoder.a(7171), ZR.string.zdoc_scan_vertical_take);
        }
    }
}
