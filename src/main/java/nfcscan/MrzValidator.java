/*
 * Checks the three fields that open a passport's chip: a document number of one to nine letters
 * and digits, and birth and expiry dates that are real days in the MRZ's YYMMDD form.
 */
package nfcscan;

import java.time.DateTimeException;
import java.time.LocalDate;

public final class MrzValidator {
    private MrzValidator() {
    }

    public static boolean validate(String documentNumber, String dateOfBirth, String dateOfExpiry) {
        return documentNumber != null && documentNumber.matches("[A-Za-z0-9]{1,9}")
                && isDate(dateOfBirth) && isDate(dateOfExpiry);
    }

    private static boolean isDate(String value) {
        if (value == null || !value.matches("\\d{6}")) {
            return false;
        }
        try {
            // Any century will do to check month and day; 2000 is a leap year, so 29 February
            // passes for the years that have it.
            LocalDate.of(2000 + Integer.parseInt(value.substring(0, 2)), Integer.parseInt(value.substring(2, 4)),
                    Integer.parseInt(value.substring(4, 6)));
            return true;
        } catch (DateTimeException e) {
            return false;
        }
    }
}
