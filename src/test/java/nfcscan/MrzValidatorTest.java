/*
 * Checks MrzValidator.validate on the document number, birth date and expiry date.
 */
package nfcscan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MrzValidatorTest {
    @Test
    public void theThreeBacFieldsAreChecked() {
        assertTrue(MrzValidator.validate("L898902C3", "740812", "120415"));
        // A two-character number passes, and 29 February passes for year 00.
        assertTrue(MrzValidator.validate("X1", "000229", "991231"));
        assertFalse(MrzValidator.validate("", "740812", "120415"));
        assertFalse(MrzValidator.validate("L898902C30", "740812", "120415"));
        assertFalse(MrzValidator.validate("L8989-2C3", "740812", "120415"));
        assertFalse(MrzValidator.validate(null, "740812", "120415"));
        // Month 13 fails, as do 31 April and an eight-digit date.
        assertFalse(MrzValidator.validate("L898902C3", "741332", "120415"));
        assertFalse(MrzValidator.validate("L898902C3", "740812", "120431"));
        assertFalse(MrzValidator.validate("L898902C3", "19740812", "120415"));
        assertFalse(MrzValidator.validate("L898902C3", "740812", null));
    }
}
