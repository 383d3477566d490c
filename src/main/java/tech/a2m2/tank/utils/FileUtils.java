/*
 * Extracts zip archives into a directory in one of two ways. unzip hands the whole file to
 * ZipUtils. unzippassword reads the zip structures itself: it finds the end-of-central-directory
 * record, walks each central directory header, jumps to the matching local header, decrypts with a
 * per-entry ZipCrypto key stream and streams the data through extract, which returns a CRC-32 to
 * compare with the stored one. Little-endian fields come from u16 and u32. decodeUnicode and isHex
 * are a separate string helper for backslash-u escapes.
 */
package tech.a2m2.tank.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import tech.a2m2.tank.TankApp;

/**
 * Unpacking of the downloaded and imported data archives.
 */
public class FileUtils {

    /**
     * Unpacks the zip at zipPath into destDir (see ZipUtils.upZipFile); failures are only logged.
     */
    public static void unzip(String destDir, String zipPath, String zipName) {
        // Only IOException is caught; zipName is used for nothing but the log message.
        try {
            ZipUtils.upZipFile(new File(zipPath), destDir, null);
        } catch (IOException e) {
            TankApp.d("unzip " + zipName + " failed: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Unpacks a zip whose entries are protected by password (traditional PKWARE encryption) into
     * destDir. Returns false if there is no archive, it can't be read, the password is wrong or an
     * entry would land outside destDir.
     */
    public static boolean unzippassword(String destDir, File zipFile, String password) {
        if (zipFile == null) {
            return false;
        }
        try (RandomAccessFile raf = new RandomAccessFile(zipFile, "r")) {
            // Adding a trailing separator to the canonical path means a sibling such as dest2
            // never passes the prefix test meant for dest.
            String baseDir = new File(destDir).getCanonicalPath() + File.separator;
            // end of central directory record
            long eocd = findEndOfCentralDirectory(raf);
            if (eocd < 0) {
                return false;
            }
            // Only the fixed 22-byte part of the record is read: offset 10 holds the total entry
            // count and offset 16 the central directory's start offset.
            byte[] end = new byte[22];
            raf.seek(eocd);
            raf.readFully(end);
            int count = u16(end, 10);
            long cdOffset = u32(end, 16);
            long next = cdOffset;
            // Each pass reads one 46-byte central header, and next moves past it plus its variable
            // name, extra and comment fields. A count larger than the headers present runs into a
            // bad signature and returns false.
            for (int i = 0; i < count; i++) {
                byte[] cd = new byte[46];
                raf.seek(next);
                raf.readFully(cd);
                if (u32(cd, 0) != 0x02014b50L) {
                    return false;
                }
                // Flag bit 0 marks an encrypted entry and bit 3 a data descriptor; the other
                // offsets follow the PKWARE central header layout.
                int flags = u16(cd, 8);
                int method = u16(cd, 10);
                int modTime = u16(cd, 12);
                long crc = u32(cd, 16);
                long compSize = u32(cd, 20);
                int nameLen = u16(cd, 28);
                int extraLen = u16(cd, 30);
                int commentLen = u16(cd, 32);
                long localOffset = u32(cd, 42);
                byte[] nameBytes = new byte[nameLen];
                // The file pointer already sits just after the 46 header bytes, where the name
                // begins, so no seek is needed.
                raf.readFully(nameBytes);
                String name = new String(nameBytes, StandardCharsets.UTF_8);
                next += 46 + nameLen + extraLen + commentLen;

                File out = new File(destDir, name);
                // For example, the name "../x" canonicalises to destDir's parent, which lacks the
                // baseDir prefix. The whole call then returns false, and entries written before it
                // stay on disk.
                if (!(out.getCanonicalPath() + File.separator).startsWith(baseDir)) {
                    return false;
                }
                // Names ending in a slash are directory entries: they are created and nothing is
                // extracted.
                if (name.endsWith("/")) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                byte[] local = new byte[30];
                raf.seek(localOffset);
                raf.readFully(local);
                if (u32(local, 0) != 0x04034b50L) {
                    return false;
                }
                // Data starts after the 30-byte local header plus its own name and extra lengths
                // (offsets 26 and 28). These can differ from the central header's values, so they
                // are read again here.
                raf.seek(localOffset + 30 + u16(local, 26) + u16(local, 28));
                ZipCrypto crypto = null;
                // For encrypted entries compSize includes the 12-byte encryption header, hence the
                // subtraction below.
                long remaining = compSize;
                if ((flags & 1) != 0) {
                    // A fresh ZipCrypto per entry restarts the key stream from the password. The
                    // header must be decrypted before the data so the keys advance in file order.
                    crypto = new ZipCrypto(password);
                    byte[] header = new byte[12];
                    raf.readFully(header);
                    crypto.decrypt(header, 12);
                    remaining -= 12;
                    // the last header byte repeats the CRC's (or, with a data descriptor, the
                    // time's) high byte: a different value means a wrong password
                    int check = (flags & 8) != 0 ? (modTime >> 8) & 0xff : (int) (crc >>> 24);
                    if ((header[11] & 0xff) != check) {
                        return false;
                    }
                }
                // extract returns -1 for an unsupported method or a broken stream. Since crc lies
                // in 0..0xffffffff, -1 never matches, and the partly written file is left in
                // place.
                long written;
                try (OutputStream os = new FileOutputStream(out)) {
                    written = extract(raf, remaining, method, crypto, os);
                }
                if (written != crc) {
                    return false;
                }
            }
            return true;
        } catch (IOException | DataFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies one entry's data (stored or deflated) to os and returns the CRC-32 of what was
     * written, or -1 if the method is not supported.
     */
    private static long extract(RandomAccessFile raf, long remaining, int method, ZipCrypto crypto,
                                OutputStream os) throws IOException, DataFormatException {
        // Method 0 is stored and 8 is deflated.
        if (method != 0 && method != 8) {
            return -1;
        }
        CRC32 crc32 = new CRC32();
        byte[] in = new byte[8192];
        byte[] out = new byte[8192];
        // nowrap mode is used because zip entries hold raw deflate data with no zlib header or
        // trailer.
        Inflater inflater = method == 8 ? new Inflater(true) : null;
        boolean dummyGiven = false;
        try {
            while (true) {
                // Deflated data ends when the inflater reports finished; stored data ends when
                // remaining reaches zero.
                if (inflater != null && inflater.finished()) {
                    break;
                }
                if (inflater == null || inflater.needsInput()) {
                    if (remaining <= 0) {
                        if (inflater == null) {
                            break;
                        }
                        // a raw inflater may need one extra byte to see the end of the stream
                        if (dummyGiven) {
                            return -1;
                        }
                        dummyGiven = true;
                        inflater.setInput(new byte[1]);
                    } else {
                        // Reads never go past this entry's remaining bytes, so the next entry is
                        // never consumed. Decryption is done in place before writing or inflating.
                        int n = raf.read(in, 0, (int) Math.min(in.length, remaining));
                        if (n < 0) {
                            return -1;
                        }
                        remaining -= n;
                        if (crypto != null) {
                            crypto.decrypt(in, n);
                        }
                        if (inflater == null) {
                            os.write(in, 0, n);
                            crc32.update(in, 0, n);
                            continue;
                        }
                        inflater.setInput(in, 0, n);
                    }
                }
                // inflate runs once per pass on the input already set, and each call yields at
                // most 8192 bytes.
                int k = inflater.inflate(out);
                if (k > 0) {
                    os.write(out, 0, k);
                    crc32.update(out, 0, k);
                } else if (!inflater.needsInput() && !inflater.finished()) {
                    return -1;
                }
            }
        } finally {
            // end() releases the inflater's native memory on every exit path, including
            // exceptions.
            if (inflater != null) {
                inflater.end();
            }
        }
        return crc32.getValue();
    }

    /**
     * The end record is 22 bytes plus a comment of at most 0xffff bytes, so it starts within the
     * last 22 + 65535 bytes. The scan runs backwards from the last possible start. Example: a
     * 100-byte file with no comment gives scan 100, a match at i 78 and a return of 78; no
     * signature gives -1.
     */
    private static long findEndOfCentralDirectory(RandomAccessFile raf) throws IOException {
        long length = raf.length();
        int scan = (int) Math.min(length, 22 + 0xffff);
        byte[] tail = new byte[scan];
        raf.seek(length - scan);
        raf.readFully(tail);
        for (int i = scan - 22; i >= 0; i--) {
            if (u32(tail, i) == 0x06054b50L) {
                return length - scan + i;
            }
        }
        return -1;
    }

    /**
     * Reads little-endian: the bytes {0x34, 0x12} give 0x1234.
     */
    private static int u16(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }

    /**
     * The long cast before the shift keeps the high half out of int overflow, and the mask bounds
     * the result to 0..0xffffffff. For example, {0x50, 0x4b, 0x01, 0x02} gives 0x02014b50.
     */
    private static long u32(byte[] b, int off) {
        return (u16(b, off) | (long) u16(b, off + 2) << 16) & 0xffffffffL;
    }

    /**
     * Traditional PKWARE zip decryption.
     */
    private static class ZipCrypto {
        /**
         * Table for the reflected CRC-32 polynomial 0xedb88320, built once when the class loads.
         */
        private static final int[] CRC_TABLE = new int[256];

        static {
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 0; k < 8; k++) {
                    c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
                }
                CRC_TABLE[n] = c;
            }
        }

        /**
         * These are the scheme's three starting keys; the constructor then mixes every password
         * byte into them.
         */
        private int key0 = 0x12345678;
        private int key1 = 0x23456789;
        private int key2 = 0x34567890;

        ZipCrypto(String password) {
            for (byte b : password.getBytes(StandardCharsets.UTF_8)) {
                updateKeys(b & 0xff);
            }
        }

        /**
         * One table-driven CRC-32 step over a single byte, without the usual pre- and
         * post-inversion.
         */
        private static int crc32(int crc, int b) {
            return (crc >>> 8) ^ CRC_TABLE[(crc ^ b) & 0xff];
        }

        private void updateKeys(int c) {
            key0 = crc32(key0, c);
            // int overflow wraps modulo 2^32, as the scheme's arithmetic requires; only the top
            // byte of key1 feeds key2.
            key1 = (key1 + (key0 & 0xff)) * 134775813 + 1;
            key2 = crc32(key2, key1 >>> 24);
        }

        void decrypt(byte[] buf, int len) {
            for (int i = 0; i < len; i++) {
                // Each key-stream byte comes from the low 16 bits of key2. The decrypted byte then
                // updates the keys, so every byte depends on all earlier ones and decryption
                // cannot start mid-stream.
                int temp = (key2 | 2) & 0xffff;
                int c = (buf[i] ^ ((temp * (temp ^ 1)) >>> 8)) & 0xff;
                updateKeys(c);
                buf[i] = (byte) c;
            }
        }
    }

    /**
     * Replaces Java-style unicode escapes in s (a backslash, 'u' and four hex digits) with the
     * characters they stand for; other text is kept.
     */
    public static String decodeUnicode(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\' && i + 6 <= s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2)) {
                sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * The caller's i + 6 <= length check keeps all four reads in bounds.
     */
    private static boolean isHex(String s, int start) {
        for (int i = start; i < start + 4; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
