/*
 * The toolkit's resource ids, as the verification screens name them.
 */
package drabelio.ap.com.toolkit;

import com.calsalia.sme.idv.uat.R;

public final class ZR {
    private ZR() {
    }

    public static final class color {
        public static final int drabelio_brand_color = R.color.drabelio_brand_color;
    }
}
