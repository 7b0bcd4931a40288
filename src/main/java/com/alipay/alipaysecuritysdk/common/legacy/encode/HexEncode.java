/*
 * Converts between raw bytes and base-16 text through one shared Base16Encoder, which turns each
 * byte into two entries from its 16-entry table and turns pairs back into bytes while skipping
 * whitespace. The array-returning variants collect output in a ByteArrayOutputStream and rethrow
 * any IOException as a RuntimeException. The stream variants pass the exception on and return the
 * count written. toHex takes a separate path: appendHex indexes a decoded lookup string by nibble
 * instead of using the encoder's table.
 */
package com.alipay.alipaysecuritysdk.common.legacy.encode;

import hienvt.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HexEncode
{
    /**
     * Shared by every call; its tables are filled in its constructor and only read after that.
     */
    private static final Base16Encoder encoder = new Base16Encoder();

    /**
     * Splits the byte into high and low nibbles; masking with 0xf after the signed shift keeps the
     * index in 0–15, e.g. byte -85 gives -6 & 0xf = 10 and -85 & 0xf = 11.
     */
    private static void appendHex(StringBuffer stringbuffer, byte byte0) {
        String s = StringDecoder.decode(87);
        stringbuffer.append(s.charAt(0xf & byte0 >> 4));
        stringbuffer.append(s.charAt(0xf & byte0));
    }

    public static byte[] decode(byte abyte0[])
    {
        java.io.ByteArrayOutputStream bytearrayoutputstream = new java.io.ByteArrayOutputStream();
        try
        {
            // Decodes the whole array; the encoder also drops whitespace around and between
            // digits.
            encoder.decodeBytes(abyte0, abyte0.length, bytearrayoutputstream);
        }
        catch(IOException ioexception)
        {
            // The encoder's methods declare IOException, so the checked exception has to be caught
            // here and is rethrown unchecked with its text appended.
            throw new RuntimeException((new StringBuilder()).append(StringDecoder.decode(89)).append(ioexception).toString());
        }
        return bytearrayoutputstream.toByteArray();
    }

    public static byte[] encode(byte abyte0[])
    {
        return encode(abyte0, 0, abyte0.length);
    }

    public static String toHex(String s)
    {
        // Uses the platform default charset, so the same String can give different hex on
        // platforms with different default charsets.
        return toHex(s.getBytes());
    }

    public static byte[] encode(byte abyte0[], int i, int j)
    {
        java.io.ByteArrayOutputStream bytearrayoutputstream = new java.io.ByteArrayOutputStream();
        try
        {
            encoder.encodeBytes(abyte0, i, j, bytearrayoutputstream);
        }
        catch(IOException ioexception)
        {
            throw new RuntimeException((new StringBuilder()).append(StringDecoder.decode(90)).append(ioexception).toString());
        }
        return bytearrayoutputstream.toByteArray();
    }

    public static String toHex(byte abyte0[])
    {
        // A null array returns a fixed decoded string instead of throwing.
        if(abyte0 == null)
            return StringDecoder.decode(91);
        // Each byte becomes exactly two characters, so the buffer starts at its final length.
        StringBuffer stringbuffer = new StringBuffer(abyte0.length * 2);
        for(int i = 0; i < abyte0.length; i++)
            appendHex(stringbuffer, abyte0[i]);

        return stringbuffer.toString();
    }

    public static byte[] decode(String s)
    {
        java.io.ByteArrayOutputStream bytearrayoutputstream = new java.io.ByteArrayOutputStream();
        try
        {
            encoder.decodeString(s, bytearrayoutputstream);
        }
        catch(IOException ioexception)
        {
            throw new RuntimeException((new StringBuilder()).append(StringDecoder.decode(88)).append(ioexception).toString());
        }
        return bytearrayoutputstream.toByteArray();
    }

    public static int encode(byte abyte0[], OutputStream outputstream)
        throws IOException
    {
        // Returns the number of characters written, which is twice the array length.
        return encoder.encodeBytes(abyte0, 0, abyte0.length, outputstream);
    }

    public static int encode(byte abyte0[], int i, int j, OutputStream outputstream)
        throws IOException
    {
        return encoder.encodeBytes(abyte0, i, j, outputstream);
    }

    public static int decode(String s, OutputStream outputstream)
        throws IOException
    {
        return encoder.decodeString(s, outputstream);
    }



    static final class Base16Encoder
    {

        /**
         * Indexed by a nibble value 0–15; encodeBytes writes these bytes directly, and
         * buildDecodeTable inverts them.
         */
        protected final byte hexDigits[] = {
            48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 
            97, 98, 99, 100, 101, 102
        };
        /**
         * Maps a character code to its nibble value; its 128 entries cover codes 0–127.
         */
        protected final byte decodeTable[] = new byte[128];



        private static boolean isWhitespace(char c) {
            return c == '\n' || c == '\r' || c == '\t' || c == ' ';
        }

        private void buildDecodeTable() {
            // Inverts hexDigits so that decoding the entry written for nibble i gives back i.
            for(int i = 0; i < hexDigits.length; i++)
                decodeTable[hexDigits[i]] = (byte)i;

            // Codes 65–70 get the same values as codes 97–102, so both ranges decode alike.
            decodeTable[65] = decodeTable[97];
            decodeTable[66] = decodeTable[98];
            decodeTable[67] = decodeTable[99];
            decodeTable[68] = decodeTable[100];
            decodeTable[69] = decodeTable[101];
            decodeTable[70] = decodeTable[102];
        }

        public final int encodeBytes(byte abyte0[], int i, int j, OutputStream outputstream)
            throws IOException
        {
            for(int k = i; k < i + j; k++)
            {
                byte byte0 = abyte0[k];
                // The & 255 turns the signed byte into 0–255 before the unsigned shift; for byte
                // -85 that is 171 >>> 4 = 10, and -85 & 15 = 11.
                outputstream.write(hexDigits[(byte0 & 255) >>> 4]);
                outputstream.write(hexDigits[byte0 & 15]);
            }

            // Two output characters per input byte, e.g. j = 3 returns 6.
            return 2 * j;
        }

        public final int decodeBytes(byte abyte0[], int i, OutputStream outputstream)
            throws IOException
        {
            // Trailing whitespace is trimmed first because the inner skip loops stop at i, so each
            // pass of the outer loop starts on a digit; e.g. "0a\n" is cut to length 2 and yields
            // one byte.
            while(i > 0 && isWhitespace((char)abyte0[i - 1])) 
                i--;
            int j = 0;
            for(int k = 0; k < i;)
            {
                // Whitespace before each of the two digits is skipped, so "0 a" decodes to the
                // same byte as "0a".
                for(; k < i && isWhitespace((char)abyte0[k]); k++);
                byte byte0 = decodeTable[abyte0[k++]];
                for(; k < i && isWhitespace((char)abyte0[k]); k++);
                byte byte1 = decodeTable[abyte0[k++]];
                // The first digit fills the upper nibble: values 10 and 11 give 10 << 4 | 11 =
                // 171. j counts the bytes written.
                outputstream.write(byte0 << 4 | byte1);
                j++;
            }

            return j;
        }

        public final int decodeString(String s, OutputStream outputstream)
            throws IOException
        {
            int i = s.length();
            // Same steps as decodeBytes, reading chars from the String instead of bytes from an
            // array.
            while(i > 0 && isWhitespace(s.charAt(i - 1))) 
                i--;
            int j = 0;
            for(int k = 0; k < i;)
            {
                for(; k < i && isWhitespace(s.charAt(k)); k++);
                byte byte0 = decodeTable[s.charAt(k++)];
                for(; k < i && isWhitespace(s.charAt(k)); k++);
                byte byte1 = decodeTable[s.charAt(k++)];
                outputstream.write(byte0 << 4 | byte1);
                j++;
            }

            return j;
        }

        public Base16Encoder()
        {
            // The table has to be built here, before any decode call reads it.
            buildDecodeTable();
        }
    }

}
