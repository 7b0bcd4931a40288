/*
 * The views of the NFC screen.
 */
package nfcres;

import com.calsalia.sme.idv.uat.R;

/**
 * Ids of the NFC screen's title, message, scan button, progress bar and status image, kept as
 * static constants.
 */
public final class Ids {
    public static final int titleText = R.id.nfc_title;
    public static final int messageText = R.id.nfc_message;
    public static final int scanButton = R.id.nfc_scan_button;
    public static final int progressBar = R.id.nfc_progress;
    public static final int statusImage = R.id.nfc_status_image;

    /**
     * The private constructor allows no instances.
     */
    private Ids() {
    }
}
