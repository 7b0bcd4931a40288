/*
 * Stand-in for a passport's chip, a device that isn't here: a tag that Android's IsoDep talks to,
 * answering as an ICAO 9303 chip does for the BAC data it holds. It selects the passport
 * application, runs BAC's challenge and mutual authentication from the commands it gets (3DES keys
 * derived from its own document number and dates, refusing a terminal that proves other ones), and
 * then serves SELECT and READ BINARY of EF.DG1 under secure messaging. It can be taken away after a
 * number of commands, as a passport moved off the reader.
 */
package chip;

import android.nfc.INfcTag;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import net.sf.scuba.data.Gender;

import org.jmrtd.Util;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.MRZInfo;

public final class PassportChip {
    private static final byte[] OK = {(byte) 0x90, 0x00};
    private static final byte[] AUTH_FAILED = {0x63, 0x00};
    private static final byte[] NOT_FOUND = {0x6A, (byte) 0x82};
    private static final byte[] NOT_SUPPORTED = {0x6D, 0x00};
    private static final byte[] SM_ERROR = {0x69, (byte) 0x88};
    private static final int DG1 = 0x0101;

    private final SecureRandom random = new SecureRandom();
    private final byte[] keySeed;
    private final byte[] dg1;
    private byte[] challenge;
    private SecretKey sessionEnc;
    private SecretKey sessionMac;
    private long ssc;
    private int selectedFile = -1;
    private int commandsLeft = Integer.MAX_VALUE;

    public PassportChip(String documentNumber, String dateOfBirth, String dateOfExpiry) {
        try {
            keySeed = Util.computeKeySeed(documentNumber, dateOfBirth, dateOfExpiry, "SHA-1", true);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // Every chip made here holds the same fixed name, nationality, gender and empty optional
        // data in its DG1, with only the document number and dates taken from the caller, whereas
        // a real passport's DG1 carries its own holder's MRZ.
        MRZInfo mrz = new MRZInfo("P<", "UTO", "ERIKSSON", "ANNA MARIA", documentNumber, "UTO", dateOfBirth,
                Gender.FEMALE, dateOfExpiry, "");
        dg1 = new DG1File(mrz).getEncoded();
    }

    /** The chip answers this many more commands, then it is gone. */
    public void removeAfter(int commands) {
        commandsLeft = commands;
    }

    /** A tag for this chip, as the NFC service would deliver it. */
    public Tag asTag() {
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] {INfcTag.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "transceive":
                            if (commandsLeft-- <= 0) {
                                return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
                            }
                            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, transceive((byte[]) args[1]));
                        case "isPresent":
                            return commandsLeft > 0;
                        case "isTagUpToDate":
                            return true;
                        case "getMaxTransceiveLength":
                            return 261;
                        case "getExtendedLengthApdusSupported":
                        case "isNdef":
                        case "ndefIsWritable":
                        case "canMakeReadOnly":
                            return false;
                        case "getTechList":
                            return new int[] {TagTechnology.ISO_DEP};
                        case "connect":
                        case "reconnect":
                        case "setTimeout":
                        case "getTimeout":
                            return 0;
                        default:
                            return null;
                    }
                });
        return new Tag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.ISO_DEP}, new Bundle[] {new Bundle()}, 1, 1L,
                service);
    }

    byte[] transceive(byte[] apdu) {
        try {
            int ins = apdu[1] & 0xff;
            if ((apdu[0] & 0x0c) == 0x0c) {
                return secure(apdu);
            }
            switch (ins) {
                // Any unprotected SELECT gets OK whatever it names, unlike an ICAO chip, which
                // answers a SELECT of an application it doesn't hold with an error.
                case 0xA4:
                    return OK;
                case 0x84:
                    challenge = new byte[8];
                    random.nextBytes(challenge);
                    return concat(challenge, OK);
                case 0x82:
                    return mutualAuthenticate(Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xff)));
                default:
                    return NOT_SUPPORTED;
            }
        } catch (GeneralSecurityException e) {
            return SM_ERROR;
        }
    }

    private byte[] mutualAuthenticate(byte[] data) throws GeneralSecurityException {
        SecretKey enc = Util.deriveKey(keySeed, Util.ENC_MODE);
        SecretKey mac = Util.deriveKey(keySeed, Util.MAC_MODE);
        byte[] cryptogram = Arrays.copyOfRange(data, 0, 32);
        if (challenge == null || data.length != 40
                || !Arrays.equals(mac(mac, Util.pad(cryptogram, 8)), Arrays.copyOfRange(data, 32, 40))) {
            return AUTH_FAILED;
        }
        byte[] plain = des(Cipher.DECRYPT_MODE, enc, cryptogram);
        byte[] terminalNonce = Arrays.copyOfRange(plain, 0, 8);
        if (!Arrays.equals(Arrays.copyOfRange(plain, 8, 16), challenge)) {
            return AUTH_FAILED;
        }
        byte[] chipKey = new byte[16];
        random.nextBytes(chipKey);
        byte[] answer = des(Cipher.ENCRYPT_MODE, enc, concat(challenge, terminalNonce, chipKey));
        byte[] seed = new byte[16];
        for (int i = 0; i < 16; i++) {
            seed[i] = (byte) (plain[16 + i] ^ chipKey[i]);
        }
        sessionEnc = Util.deriveKey(seed, Util.ENC_MODE);
        sessionMac = Util.deriveKey(seed, Util.MAC_MODE);
        ssc = 0;
        for (int i = 4; i < 8; i++) {
            ssc = (ssc << 8) | (challenge[i] & 0xff);
        }
        for (int i = 4; i < 8; i++) {
            ssc = (ssc << 8) | (terminalNonce[i] & 0xff);
        }
        challenge = null;
        return concat(answer, mac(mac, Util.pad(answer, 8)), OK);
    }

    /** Checks and opens a protected command, runs it, and protects the answer. */
    private byte[] secure(byte[] apdu) throws GeneralSecurityException {
        if (sessionEnc == null) {
            return SM_ERROR;
        }
        int lc = apdu[4] & 0xff;
        byte[] body = Arrays.copyOfRange(apdu, 5, 5 + lc);
        byte[] data = null;
        byte[] le = null;
        byte[] checksum = null;
        ByteArrayOutputStream macInput = new ByteArrayOutputStream();
        macInput.write(Util.pad(Arrays.copyOfRange(apdu, 0, 4), 8), 0, 8);
        for (int i = 0; i < body.length; ) {
            int tag = body[i] & 0xff;
            int length = body[i + 1] & 0xff;
            int start = i + 2;
            if (length == 0x81) {
                length = body[i + 2] & 0xff;
                start = i + 3;
            }
            byte[] value = Arrays.copyOfRange(body, start, start + length);
            if (tag == 0x87) {
                data = Util.unpad(des(Cipher.DECRYPT_MODE, sessionEnc, Arrays.copyOfRange(value, 1, value.length)));
            } else if (tag == 0x97) {
                le = value;
            } else if (tag == 0x8E) {
                checksum = value;
                break;
            }
            macInput.write(body, i, start + length - i);
            i = start + length;
        }
        ssc++;
        byte[] expected = mac(sessionMac, Util.pad(concat(counter(), macInput.toByteArray()), 8));
        if (checksum == null || !Arrays.equals(expected, checksum)) {
            sessionEnc = null;
            return SM_ERROR;
        }
        byte[] answer = null;
        byte[] status = OK;
        int ins = apdu[1] & 0xff;
        if (ins == 0xA4) {
            int fid = data != null && data.length == 2 ? ((data[0] & 0xff) << 8) | (data[1] & 0xff) : -1;
            selectedFile = fid;
            // Only EF.DG1 is found under secure messaging; every other file id gets NOT_FOUND,
            // EF.COM and EF.SOD included, which an ICAO 9303 passport always holds.
            status = fid == DG1 ? OK : NOT_FOUND;
        } else if (ins == 0xB0 && selectedFile == DG1) {
            int offset = ((apdu[2] & 0x7f) << 8) | (apdu[3] & 0xff);
            int wanted = le == null || le[le.length - 1] == 0 ? 256 : le[le.length - 1] & 0xff;
            answer = Arrays.copyOfRange(dg1, Math.min(offset, dg1.length), Math.min(offset + wanted, dg1.length));
        } else {
            status = NOT_SUPPORTED;
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        if (answer != null && answer.length > 0) {
            byte[] encrypted = des(Cipher.ENCRYPT_MODE, sessionEnc, Util.pad(answer, 8));
            reply.write(0x87);
            if (encrypted.length + 1 > 0x7f) {
                reply.write(0x81);
            }
            reply.write(encrypted.length + 1);
            reply.write(0x01);
            reply.write(encrypted, 0, encrypted.length);
        }
        reply.write(0x99);
        reply.write(0x02);
        reply.write(status, 0, 2);
        ssc++;
        byte[] responseMac = mac(sessionMac, Util.pad(concat(counter(), reply.toByteArray()), 8));
        return concat(reply.toByteArray(), new byte[] {(byte) 0x8E, 0x08}, responseMac, status);
    }

    private byte[] counter() {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (ssc >>> (56 - 8 * i));
        }
        return bytes;
    }

    private static byte[] des(int mode, SecretKey key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, key, new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    private static byte[] mac(SecretKey key, byte[] padded) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("ISO9797Alg3Mac", Util.getBouncyCastleProvider());
        mac.init(key);
        return mac.doFinal(padded);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
