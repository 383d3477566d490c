/*
 * Keeps three Base64 text constants and two stateless helpers built on android.util.Base64 with
 * DEFAULT flags. getSha256 decodes its Base64 argument to bytes, hashes them with SHA-256 and
 * returns the digest re-encoded as Base64; getDecode returns the decoded bytes as an InputStream.
 * Either helper accepts one of the constants or any other Base64 text, and because no field is
 * ever written, one instance can serve any number of calls.
 */
package tech.a2m2.tank.data;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CerData {

    public static final String DST_SHA256 = "BocmAzGnJAPZCfEF5pvPDTLhvSST/8bZIG0RvNZ3Bzk=";
    public static final String _2M2 = "MIIDTTCCAjUCCQDU7kpSa5L2gTANBgkqhkiG9w0BAQUFADBqMQswCQYDVQQGEwJD\n" +
            "TjESMBAGA1UECAwJR3Vhbmdkb25nMREwDwYDVQQHDAhTaGVuemhlbjEMMAoGA1UE\n" +
            "CgwDMk0yMRAwDgYDVQQLDAdSb290IENBMRQwEgYDVQQDDAsyTTIgUm9vdCBDQTAe\n" +
            "Fw0xNzAyMjMwNTM0MjNaFw0xOTAyMjMwNTM0MjNaMGcxCzAJBgNVBAYTAkNOMRIw\n" +
            "EAYDVQQIDAlHdWFuZ2RvbmcxETAPBgNVBAcMCFNoZW56aGVuMQ4wDAYDVQQKDAVt\n" +
            "YWdpYzEOMAwGA1UECwwFbWFnaWMxETAPBgNVBAMMCCouem1zLm1lMIIBIjANBgkq\n" +
            "hkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxRI91CEGtxj7PH8Uh8uE7UDxPN80BHxP\n" +
            "mu5W2V5JKiOPW6v6NgKmHZtmhdDW+851+xHan/y6n8ntwxbd91wOzSRrbYiQlArH\n" +
            "/GTSEy3/8Cyz2ZwjGwSHS4mX1MP+5gZhhGtMsjmNl3Q517O44Klr9NzgVqGPco1Q\n" +
            "xYwhbz36ao8JbDvmffgqYC6myfYAkzhXnmlugqA0lCVh/ikkBtiQupznVaOqrW6Y\n" +
            "NPPv0g848gPgh1WGbKX9mN0V658p61BP4zi6iTewc/uvKEbnjo5SJ++mLfWZhXCB\n" +
            "30mw/YvmpydTKs3WObi3Lk45zTY1Zv4IaurTFTUjxgLVsYTlvpX64QIDAQABMA0G\n" +
            "CSqGSIb3DQEBBQUAA4IBAQB8nvLKezlBBCIK3j2c3e+t0y350Z3jFMptUxoOG5C5\n" +
            "JP2DuxLEO4L0DDZ4ccndFEc5yWeCAE8K2VEtcIuHLzOeQ7GV3gvaRPzCsyAek+va\n" +
            "+YRZ/UFdO1Kd7nOoMV9lgmma/WNpsCUsCir74oYMI1DvkyCSvTzw+cqzgP2ljxXL\n" +
            "Ri28EDM47TyeGrwrOFDY08+QFZf6FJtdv5I2ATB3CWPEGZ+sMJgvgPRNnxrhIpdH\n" +
            "uslMPtSHGWaGCQBGbSCG0LnfegYeldBttddPyAUF6hGr8NbWek3omYF7DjKiFaAj\n" +
            "qkNXXjcn/ajCMWffaUtL2Q3lf/iHL4Yu/OjJLDDlXP6i";

    public static final String DST = "MIIDSjCCAjKgAwIBAgIQRK+wgNajJ7qJMDmGLvhAazANBgkqhkiG9w0BAQUFADA/\n" +
            "MSQwIgYDVQQKExtEaWdpdGFsIFNpZ25hdHVyZSBUcnVzdCBDby4xFzAVBgNVBAMT\n" +
            "DkRTVCBSb290IENBIFgzMB4XDTAwMDkzMDIxMTIxOVoXDTIxMDkzMDE0MDExNVow\n" +
            "PzEkMCIGA1UEChMbRGlnaXRhbCBTaWduYXR1cmUgVHJ1c3QgQ28uMRcwFQYDVQQD\n" +
            "Ew5EU1QgUm9vdCBDQSBYMzCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEB\n" +
            "AN+v6ZdQCINXtMxiZfaQguzH0yxrMMpb7NnDfcdAwRgUi+DoM3ZJKuM/IUmTrE4O\n" +
            "rz5Iy2Xu/NMhD2XSKtkyj4zl93ewEnu1lcCJo6m67XMuegwGMoOifooUMM0RoOEq\n" +
            "OLl5CjH9UL2AZd+3UWODyOKIYepLYYHsUmu5ouJLGiifSKOeDNoJjj4XLh7dIN9b\n" +
            "xiqKqy69cK3FCxolkHRyxXtqqzTWMIn/5WgTe1QLyNau7Fqckh49ZLOMxt+/yUFw\n" +
            "7BZy1SbsOFU5Q9D8/RhcQPGX69Wam40dutolucbY38EVAjqr2m7xPi71XAicPNaD\n" +
            "aeQQmxkqtilX4+U9m5/wAl0CAwEAAaNCMEAwDwYDVR0TAQH/BAUwAwEB/zAOBgNV\n" +
            "HQ8BAf8EBAMCAQYwHQYDVR0OBBYEFMSnsaR7LHH62+FLkHX/xBVghYkQMA0GCSqG\n" +
            "SIb3DQEBBQUAA4IBAQCjGiybFwBcqR7uKGY3Or+Dxz9LwwmglSBd49lZRNI+DT69\n" +
            "ikugdB/OEIKcdBodfpga3csTS7MgROSR6cz8faXbauX+5v3gTt23ADq1cEmv8uXr\n" +
            "AvHRAosZy5Q6XkjEGB5YGV8eAlrwDPGxrancWYaLbumR9YbK+rlmM6pZW87ipxZz\n" +
            "R8srzJmwN0jP41ZL9c8PDHIyh8bwRLtTcm1D9SZImlJnt1ir/md2cXjbDaJWFBM5\n" +
            "JDGFoqgCWjBH4d1QB7wCCZAA62RjYJsWvIjJEubSfZGL+T0yjWW06XyxV3bqxbYo\n" +
            "Ob8VZRzI9neWagqNdwvYkQsEjgfbKbYK7p2CNTUQ";

    /**
     * Returns null only when SHA-256 is unavailable, and Java platforms are required to provide
     * it. Malformed Base64 input is not caught here, so the IllegalArgumentException from
     * Base64.decode reaches the caller.
     */
    public String getSha256(String code) {

        MessageDigest msgDigest;
        try {
            msgDigest = MessageDigest.getInstance("SHA-256");

            byte[] digest = Base64.decode(code, Base64.DEFAULT);
            msgDigest.update(digest);

            digest = msgDigest.digest();

            // DEFAULT encoding ends the text with a newline: a 32-byte digest becomes 44 Base64
            // characters plus that newline, so comparing it with text that has no newline, such as
            // DST_SHA256, fails unless one side is trimmed.
            return Base64.encodeToString(digest, Base64.DEFAULT);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Decodes the whole string into memory at once and then wraps the bytes, so bad Base64 throws
     * before any stream exists; closing a ByteArrayInputStream has no effect.
     */
    public InputStream getDecode(String code) {
        return new ByteArrayInputStream(Base64.decode(code, Base64.DEFAULT));
    }
}
