/*
 * What the NFC screen is given to open the passport's chip (basic access control): the document
 * number and the birth and expiry dates in the MRZ's YYMMDD form, with the document type and an
 * optional image of the card in base64.
 */
package com.drabelio.nfc.api;

public class BacData {
    public String documentNumber;
    public String dateOfBirth;
    public String dateOfExpiry;
    public String docType;
    public String cardImage;
}
