/*
 * The face screen's animations; the alert shows its timeout face, a picture of the face crossed
 * out.
 */
package com.alipay.zoloz.zface.ui.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calsalia.sme.idv.uat.R;

public class GarfieldAnimationUtils {
    private final Context context;

    public GarfieldAnimationUtils(Context context) {
        this.context = context;
    }

    public View getTimeoutView() {
        ImageView face = new ImageView(context);
        face.setImageResource(R.drawable.garfield_x_bg);
        return face;
    }
}
