/*
 * The toolkit's resource ids, as the verification screens name them.
 */
package drabelio.ap.com.toolkit;

import com.calsalia.sme.idv.uat.R;

/**
 * Aliases of the app's R ids, so the toolkit screens use ZR names; a renamed resource needs only
 * its line here changed.
 */
public final class ZR {
    private ZR() {
    }

    public static final class color {
        public static final int drabelio_brand_color = R.color.drabelio_brand_color;
    }

    /**
     * The views of the shared dialog layout: the title, the sub-title, and the confirm and cancel
     * buttons.
     */
    public static final class id {
        public static final int dialog_content_title = R.id.dialog_content_title;
        public static final int dialog_content_sub_title = R.id.dialog_content_sub_title;
        public static final int dialog_btn_confirm = R.id.dialog_btn_confirm;
        public static final int dialog_btn_cancel = R.id.dialog_btn_cancel;
    }

    public static final class style {
        public static final int dialog_style = R.style.dialog_style;
    }
}
