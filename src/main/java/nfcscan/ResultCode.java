/*
 * How the NFC screen ends, with the sub-code and message its caller gets.
 */
package nfcscan;

public enum ResultCode {
    SUCCESS(1000, "SUCCESS", "chip read"),
    SYSTEM_ERROR(2000, "SYSTEM_ERROR", "system error"),
    INVALID_BAC_DATA(2001, "INVALID_BAC_DATA", "document number or dates are not valid"),
    CHIP_ACCESS_FAILED(2002, "CHIP_ACCESS_FAILED", "the chip refused the document data"),
    CHIP_CONNECTION_LOST(2003, "CHIP_CONNECTION_LOST", "the passport was moved away"),
    NFC_DISABLED(2004, "NFC_DISABLED", "NFC is turned off"),
    NFC_UNAVAILABLE(2005, "NFC_UNAVAILABLE", "the device has no NFC"),
    NETWORK_ERROR(2006, "NETWORK_ERROR", "the result could not be sent"),
    CANCEL(3000, "CANCEL", "cancelled by the user");

    public final int code;
    public final String subCode;
    public final String messaage;

    ResultCode(int code, String subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.messaage = message;
    }

    /** The ending with this code; an unknown code is a system error. */
    public static ResultCode getCode(int code) {
        for (ResultCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return SYSTEM_ERROR;
    }
}
