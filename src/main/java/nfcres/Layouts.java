/*
 * The NFC screen's layout.
 */
package nfcres;

import com.calsalia.sme.idv.uat.R;

public final class Layouts {
    public static final int scanPage = R.layout.nfc_scan_page;

    private Layouts() {
    }
}
