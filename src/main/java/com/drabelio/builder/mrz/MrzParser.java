/*
 * The access key of a passport's chip, made from the MRZ's document number and dates.
 */
package com.drabelio.builder.mrz;

import org.jmrtd.BACKey;

public class MrzParser {
    public final String documentNumber;
    public final String dateOfBirth;
    public final String dateOfExpiry;

    public MrzParser(String documentNumber, String dateOfBirth, String dateOfExpiry) {
        this.documentNumber = documentNumber;
        this.dateOfBirth = dateOfBirth;
        this.dateOfExpiry = dateOfExpiry;
    }

    public BACKey toBacKey() {
        return new BACKey(documentNumber, dateOfBirth, dateOfExpiry);
    }
}
