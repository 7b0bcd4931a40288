/*
 * Lets the chip library talk to a passport through Android's IsoDep.
 */
package com.drabelio.builder.nfc;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import java.io.IOException;

import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

/**
 * Package-private adapter: the chip library calls open, transmit and close, and state records
 * whether a session is running.
 */
final class IsoDepCardService extends CardService {
    private final IsoDep isoDep;

    IsoDepCardService(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public void open() throws CardServiceException {
        try {
            if (!isoDep.isConnected()) {
                isoDep.connect();
            }
            // Connects only if not yet connected, so opening twice does not fail; the 10000 ms
            // timeout is set on every open.
            isoDep.setTimeout(10000);
            // Set only after connect succeeds; an IOException becomes a CardServiceException and
            // leaves state unchanged.
            state = SESSION_STARTED_STATE;
        } catch (IOException e) {
            throw new CardServiceException(e.toString(), e);
        }
    }

    @Override
    public boolean isOpen() {
        // Open needs both a started session and a live connection, so a lost tag reads as closed.
        return state == SESSION_STARTED_STATE && isoDep.isConnected();
    }

    @Override
    public ResponseAPDU transmit(CommandAPDU command) throws CardServiceException {
        try {
            // The response bytes include the card's status words, which ResponseAPDU parses.
            return new ResponseAPDU(isoDep.transceive(command.getBytes()));
        } catch (IOException e) {
            throw new CardServiceException(e.toString(), e);
        }
    }

    @Override
    public byte[] getATR() {
        byte[] historical = isoDep.getHistoricalBytes();
        // Historical bytes come from NFC-A tags and the hi-layer response from NFC-B tags; either
        // may be null.
        return historical != null ? historical : isoDep.getHiLayerResponse();
    }

    @Override
    public void close() {
        try {
            isoDep.close();
        } catch (IOException ignored) {
            // already gone
        }
        // Close errors are ignored, so the state always ends stopped.
        state = SESSION_STOPPED_STATE;
    }

    @Override
    public boolean isConnectionLost(Exception e) {
        // Walks the whole cause chain, so a TagLostException wrapped in other exceptions still
        // counts; otherwise the connection's own state decides.
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof TagLostException) {
                return true;
            }
        }
        return !isoDep.isConnected();
    }
}
