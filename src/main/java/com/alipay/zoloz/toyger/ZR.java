/*
 * The face screens' resource ids, as the screens name them.
 */
package com.alipay.zoloz.toyger;

import com.calsalia.sme.idv.uat.R;

public final class ZR {
    private ZR() {
    }

    public static final class layout {
        public static final int garfield_dialog = R.layout.garfield_dialog;
    }

    public static final class id {
        public static final int face_shake = R.id.face_shake;
    }

    public static final class anim {
        public static final int anim_garfield_shake = R.anim.anim_garfield_shake;
    }
}
