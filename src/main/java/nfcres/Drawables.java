/*
 * The NFC screen's status icons.
 */
package nfcres;

import com.calsalia.sme.idv.uat.R;

/**
 * Holds one drawable id for each status the NFC screen shows: idle, scanning, error and done.
 */
public final class Drawables {
    public static final int idleIcon = R.drawable.nfc_idle;
    public static final int scanningIcon = R.drawable.nfc_scanning;
    public static final int errorIcon = R.drawable.nfc_error;
    public static final int doneIcon = R.drawable.nfc_done;

    private Drawables() {
    }
}
