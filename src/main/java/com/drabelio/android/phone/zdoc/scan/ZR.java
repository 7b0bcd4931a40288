/*
 * The document scan screen's resource ids, as ZdocResources names them.
 */
package com.drabelio.android.phone.zdoc.scan;

import com.calsalia.sme.idv.uat.R;

/**
 * Each field holds the same id as the app's R field of the same name, so scan code can name its
 * resources through ZR; removing a resource from the app breaks this class at compile time, and a
 * new field needs a matching resource.
 */
public final class ZR {
    /**
     * A holder of ids only: it is never instantiated.
     */
    private ZR() {
    }

    /**
     * Colour ids, to pass to Context.getColor or as the fallback id of ViewLoadService.getColor,
     * which uses them when no colour of the key's name exists.
     */
    public static final class color {
        public static final int zdoc_scan_confirm_bg_color = R.color.zdoc_scan_confirm_bg_color;
        /**
         * ZdocResources has a method of this name, which the fragment uses for its hint's text
         * colour.
         */
        public static final int zdoc_scan_frame_tips_color = R.color.zdoc_scan_frame_tips_color;
        public static final int zdoc_scan_retake_bg = R.color.zdoc_scan_retake_bg;
        public static final int zdoc_scan_retake_border_color = R.color.zdoc_scan_retake_border_color;
        public static final int zdoc_scan_retake_text_color = R.color.zdoc_scan_retake_text_color;
        public static final int zdoc_scan_submit_bg = R.color.zdoc_scan_submit_bg;
        public static final int zdoc_scan_submit_border_color = R.color.zdoc_scan_submit_border_color;
        public static final int zdoc_scan_submit_text_color = R.color.zdoc_scan_submit_text_color;
    }

    /**
     * Drawable ids; ViewLoadService.getDrawable returns null rather than throwing when the id
     * resolves to no drawable.
     */
    public static final class drawable {
        public static final int ic_zdoc_chip = R.drawable.ic_zdoc_chip;
        public static final int ic_zdoc_face = R.drawable.ic_zdoc_face;
        public static final int ic_zdoc_face_highlight = R.drawable.ic_zdoc_face_highlight;
    }

    /**
     * String ids; as with colours, ViewLoadService.getString prefers a string named by the key and
     * falls back to the id given here.
     */
    public static final class string {
        public static final int scan_hint_btn_got = R.string.scan_hint_btn_got;
        /**
         * ZdocResources has a method of this name, which gives the fragment its hint text.
         */
        public static final int zdoc_auto_scanning = R.string.zdoc_auto_scanning;
        public static final int zdoc_hint_x = R.string.zdoc_hint_x;
        public static final int zdoc_hint_x_more = R.string.zdoc_hint_x_more;
        public static final int zdoc_hint_y = R.string.zdoc_hint_y;
        public static final int zdoc_hint_y_more = R.string.zdoc_hint_y_more;
        public static final int zdoc_msg_blur = R.string.zdoc_msg_blur;
        public static final int zdoc_msg_integrity = R.string.zdoc_msg_integrity;
        public static final int zdoc_msg_no_card = R.string.zdoc_msg_no_card;
        public static final int zdoc_msg_occlusion = R.string.zdoc_msg_occlusion;
        public static final int zdoc_msg_reflection = R.string.zdoc_msg_reflection;
        public static final int zdoc_msg_shadow = R.string.zdoc_msg_shadow;
        public static final int zdoc_msg_stack_time = R.string.zdoc_msg_stack_time;
        public static final int zdoc_msg_tilting = R.string.zdoc_msg_tilting;
        public static final int zdoc_msg_too_close = R.string.zdoc_msg_too_close;
        public static final int zdoc_msg_too_far = R.string.zdoc_msg_too_far;
        public static final int zdoc_scan_confirm_detail = R.string.zdoc_scan_confirm_detail;
        public static final int zdoc_scan_hold = R.string.zdoc_scan_hold;
        public static final int zdoc_scan_light_hold = R.string.zdoc_scan_light_hold;
        public static final int zdoc_scan_rotation_left = R.string.zdoc_scan_rotation_left;
        public static final int zdoc_scan_rotation_up = R.string.zdoc_scan_rotation_up;
        public static final int zdoc_scan_task_finish = R.string.zdoc_scan_task_finish;
        public static final int zdoc_scan_vertical_take = R.string.zdoc_scan_vertical_take;
    }
}
