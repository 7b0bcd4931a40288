/*
 * The face screens' resource ids, as the screens name them.
 */
package com.alipay.zoloz.toyger;

import com.calsalia.sme.idv.uat.R;

/**
 * Every constant repeats an id of the app's R class under the same name, grouped by resource kind
 * as R is, so the face screens compile against ZR alone; each value is only an id, resolved later
 * through Resources or the view tree.
 */
public final class ZR {
    private ZR() {
    }

    /**
     * An id to hand to AnimationUtils.loadAnimation, not an Animation object.
     */
    public static final class anim {
        public static final int anim_garfield_shake = R.anim.anim_garfield_shake;
    }

    /**
     * Colour resource ids, not ARGB values; resolve them with getColor before drawing.
     */
    public static final class color {
        public static final int drabelio_brand_color = R.color.drabelio_brand_color;
        public static final int drabelio_text_disabled_color = R.color.drabelio_text_disabled_color;
    }

    /**
     * Dimension ids; getDimensionPixelSize turns them into pixels for the current screen density.
     */
    public static final class dimen {
        public static final int toyger_circle_round_processbar_layout_width = R.dimen.toyger_circle_round_processbar_layout_width;
        public static final int zface_garfield_dialog_corner = R.dimen.zface_garfield_dialog_corner;
    }

    /**
     * A view id finds a view through findViewById only within a tree inflated from a layout that
     * declares it; otherwise the lookup returns null.
     */
    public static final class id {
        public static final int centerFrameView = R.id.centerFrameView;
        public static final int face_shake = R.id.face_shake;
        public static final int full_bg = R.id.full_bg;
        public static final int garfield_back_btn = R.id.garfield_back_btn;
        public static final int garfield_layout_all_view = R.id.garfield_layout_all_view;
        public static final int garfield_mask_view = R.id.garfield_mask_view;
        public static final int garfield_root_view = R.id.garfield_root_view;
        public static final int garfield_scene_text = R.id.garfield_scene_text;
        public static final int iv_speaker = R.id.iv_speaker;
        public static final int ll_willing_verification = R.id.ll_willing_verification;
        public static final int stub_video_verify = R.id.stub_video_verify;
        public static final int tv_waiting_answer = R.id.tv_waiting_answer;
        public static final int tv_willing_hint = R.id.tv_willing_hint;
        public static final int tv_willing_speech = R.id.tv_willing_speech;
        public static final int zface_arrow = R.id.zface_arrow;
        public static final int zface_ball_end = R.id.zface_ball_end;
        public static final int zface_ball_start = R.id.zface_ball_start;
        public static final int zface_ball_success = R.id.zface_ball_success;
        public static final int zface_circle = R.id.zface_circle;
        public static final int zface_circle_framelayout = R.id.zface_circle_framelayout;
        public static final int zface_surface_view = R.id.zface_surface_view;
        public static final int zface_top_tip_tv = R.id.zface_top_tip_tv;
    }

    /**
     * Layout ids, for setContentView or a LayoutInflater.
     */
    public static final class layout {
        public static final int activity_garfield = R.layout.activity_garfield;
        public static final int activity_multiaction = R.layout.activity_multiaction;
        public static final int garfield_dialog = R.layout.garfield_dialog;
    }

    /**
     * A theme id for setTheme or a Dialog constructor.
     */
    public static final class style {
        public static final int FaceTranslucentNoAnimationTheme = R.style.FaceTranslucentNoAnimationTheme;
    }
}
