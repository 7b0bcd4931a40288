/*
 * The texts that the NFC screen asks ViewLoadService for, by resource id.
 */
package nfcres;

import com.calsalia.sme.idv.uat.R;

public final class FormatArgs {
    public static final int noAdapterArgs = R.string.nfc_no_adapter;
    public static final int errorTitleArgs = R.string.nfc_error_title;
    public static final int errorMessageArgs = R.string.nfc_error_message;
    public static final int doneTitleArgs = R.string.nfc_done_title;
    public static final int doneMessageArgs = R.string.nfc_done_message;

    private FormatArgs() {
    }
}
