/*
 * Reads a passport's chip in the background: it opens the chip with the BAC key and reads the
 * MRZ data group (DG1). It reports reading (2), then done (3) with DG1 in base64 under the key the
 * screen uploads, and the MRZ's fields; or 2002 when the chip refuses, 2003 when the passport is
 * moved away.
 */
package com.drabelio.builder.nfc;

import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.util.Base64;

import com.drabelio.builder.monitor.EventReporter;
import com.drabelio.builder.mrz.MrzParser;

import hienvt.StringDecoder;

import java.io.IOException;
import java.util.HashMap;

import net.sf.scuba.smartcards.CardServiceException;

import org.jmrtd.PassportService;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.MRZInfo;

/**
 * Runs the chip read on an AsyncTask worker thread, so every onStateChanged call below arrives off
 * the main thread, and the callback must move to the UI thread itself before it touches views.
 */
public class NfcReadTask extends AsyncTask<Void, Void, Void> {
    public static final int READING = 2;
    public static final int DONE = 3;
    public static final int ACCESS_REFUSED = 2002;
    public static final int CONNECTION_LOST = 2003;

    private final IsoDep isoDep;
    private final MrzParser mrz;
    private final EventReporter reporter;
    private final StateCallback callback;

    public NfcReadTask(IsoDep isoDep, MrzParser mrz, EventReporter reporter, StateCallback callback) {
        this.isoDep = isoDep;
        this.mrz = mrz;
        this.reporter = reporter;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... ignored) {
        // READING goes out with an empty map before any chip traffic, so the screen can show
        // progress while the steps below run.
        callback.onStateChanged(READING, new HashMap());
        // The timer starts before the card service is built, so chipRead covers opening, BAC and
        // the DG1 read; it is reported only on success.
        long start = System.currentTimeMillis();
        IsoDepCardService cardService = new IsoDepCardService(isoDep);
        try {
            PassportService passport = new PassportService(cardService, PassportService.NORMAL_MAX_TRANCEIVE_LENGTH,
                    PassportService.DEFAULT_MAX_BLOCKSIZE, false, false);
            passport.open();
            passport.sendSelectApplet(false);
            // These steps must stay in this order: the applet is selected on the opened channel,
            // and the BAC key made from the MRZ sets up the secure channel that the DG1 read below
            // goes through. A key the chip rejects throws here and lands in the catch.
            passport.doBAC(mrz.toBacKey());
            DG1File dg1 = new DG1File(passport.getInputStream(PassportService.EF_DG1));
            reporter.reportDuration("chipRead", System.currentTimeMillis() - start);
            callback.onStateChanged(DONE, read(dg1));
        } catch (CardServiceException | IOException e) {
            // The card service judges from the exception whether the tag left the field; anything
            // it doesn't judge a lost link is reported as refused access.
            boolean lost = cardService.isConnectionLost(e);
            reporter.reportResult(lost ? "connectionLost" : "accessRefused");
            callback.onStateChanged(lost ? CONNECTION_LOST : ACCESS_REFUSED, new HashMap());
        } finally {
            // Closing in finally releases the IsoDep link on success, on the caught errors and on
            // any runtime exception alike.
            cardService.close();
        }
        return null;
    }

    /**
     * Builds the DONE params: the raw DG1 bytes in base64 without line breaks, then the MRZ fields
     * as MRZInfo returns them, so the dates keep the chip's YYMMDD form.
     */
    static HashMap<String, String> read(DG1File dg1) {
        MRZInfo info = dg1.getMRZInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(3672), Base64.encodeToString(dg1.getEncoded(), Base64.NO_WRAP));
        params.put("documentCode", info.getDocumentCode());
        params.put("documentNumber", info.getDocumentNumber());
        params.put("issuingState", info.getIssuingState());
        params.put("nationality", info.getNationality());
        params.put("primaryIdentifier", info.getPrimaryIdentifier());
        params.put("secondaryIdentifier", info.getSecondaryIdentifier());
        params.put("dateOfBirth", info.getDateOfBirth());
        params.put("dateOfExpiry", info.getDateOfExpiry());
        // String.valueOf turns the gender enum into its constant name, or into "null" when there
        // is none.
        params.put("gender", String.valueOf(info.getGender()));
        return params;
    }
}
