/*
 * Shows a themed AlertDialog with a title, a subtitle, up to two buttons and a shaking timeout
 * view taken from a GarfieldAnimationUtils. The constructor only stores values; views are built in
 * onCreate through initViews. setAnimationUtils must therefore be called before the dialog is
 * first shown, or initViews will call getTimeoutView on null. Each button dismisses the dialog and
 * then calls its listener with the matching DialogInterface button constant.
 */
package com.alipay.zoloz.zface.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.zoloz.zface.ui.utils.GarfieldAnimationUtils;

import hienvt.StringDecoder;

import drabelio.ap.com.toolkit.ZR;

public class GarfieldDialog extends AlertDialog {

    private String title;
    private String subTitle;
    private String confirmButtonText;
    private String cacelButtonText;

    private DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;

    private Context context;

    private GarfieldAnimationUtils mAnimationUtils;

    private static final int COUNT_TIME_OUT = 0;

    static {
        StringDecoder.init(GarfieldDialog.class, 729);
    }

    public GarfieldDialog(Context context, String title, String subTitle,
                           String confirmButtonText, DialogInterface.OnClickListener positiveListener,
                           String cacelButtonText, DialogInterface.OnClickListener negativeListener) {
        // The style comes from the toolkit ZR, while the layout, shake container and animation
        // come from the toyger ZR.
        super(context, ZR.style.dialog_style);
        this.context = context;
        this.title = title;
        this.subTitle = subTitle;
        this.confirmButtonText = confirmButtonText;
        this.cacelButtonText = cacelButtonText;
        this.negativeListener = negativeListener;
        this.positiveListener = positiveListener;
    }

    private void hideView(View controlView) {
        if (controlView != null) {
            controlView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        final View dialogLayout = LayoutInflater.from(getContext()).inflate(
                com.alipay.zoloz.toyger.ZR.layout.garfield_dialog, null);
        // After setContentView the helper's timeout view is placed inside the face_shake
        // container.
        setContentView(dialogLayout);
        ((FrameLayout) dialogLayout.findViewById(com.alipay.zoloz.toyger.ZR.id.face_shake)).addView(mAnimationUtils.getTimeoutView());
        // The shake starts 200 ms later on the UI thread, after the content has been attached.
        dialogLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        }, 200);
        // These ids are looked up on the dialog, which works only after setContentView above.
        TextView contentTitleTIPSText = (TextView) findViewById(ZR.id.dialog_content_title);
        contentTitleTIPSText.setText(title);
        TextView contentSubTitleTIPSText = (TextView) findViewById(ZR.id.dialog_content_sub_title);
        contentSubTitleTIPSText.setText(subTitle);

        Button confirmBtn = (Button) findViewById(ZR.id.dialog_btn_confirm);
        confirmBtn.setText(confirmButtonText);
        Button cancelBtn = (Button) findViewById(ZR.id.dialog_btn_cancel);
        cancelBtn.setText(cacelButtonText);
        // TextUtils.isEmpty is true for both null and "", so a button is shown only when it has
        // label text.
        if (TextUtils.isEmpty(confirmButtonText)) {
            confirmBtn.setVisibility(View.GONE);
            hideView(null);
            hideView(null);
        } else {
            confirmBtn.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(cacelButtonText)) {
            cancelBtn.setVisibility(View.GONE);
            hideView(null);
            hideView(null);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Get screen information
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The dialog width is 90% of the screen width, truncated; for example, 1080 px gives 972
        // px.
        lp.width = (int) (d.widthPixels * 0.9);
        dialogWindow.setAttributes(lp);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses before the listener runs, so the listener may open another
                // dialog without this one still showing.
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(GarfieldDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(GarfieldDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
    }

    private void startAnimation() {
        // This is the same container that holds the timeout view, so the whole container shakes.
        final View shakeView = findViewById(com.alipay.zoloz.toyger.ZR.id.face_shake);
        Animation anim = AnimationUtils.loadAnimation(getContext(), com.alipay.zoloz.toyger.ZR.anim.anim_garfield_shake);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation when it ends leaves the view in its unanimated position.
                shakeView.clearAnimation();
            }

        });
        shakeView.startAnimation(anim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show, which is why the animation utils must already be set.
        initViews();
    }

    public void setAnimationUtils(GarfieldAnimationUtils animationUtils) {
        mAnimationUtils = animationUtils;
    }
}
