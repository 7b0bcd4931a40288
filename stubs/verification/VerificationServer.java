/*
 * Stand-in for the verification server, which is not part of the project: it takes an upload in
 * the app's process, checks it, and answers through the upload callbacks. An upload is well formed
 * when its signature matches its envelope, the key unwraps with the server's private key (the
 * public half is the app's verification_public_key setting) and the data decrypts to a result with
 * at least one piece; the answer is then 1001, otherwise 2006 with the reason.
 */
package verification;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.bio.service.BioUploadItem;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.service.BioUploadService;
import com.alipay.zoloz.toyger.upload.UploadContent;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class VerificationServer extends BioUploadService {
    public static final int SUCCESS = 1001;
    public static final int INVALID = 2006;
    private static final String PRIVATE_KEY = ""
            + "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDIwcuLFT1tmvggCknde9u4MwXUd8vy5D8gMpcY"
            + "sdVvpemf+6wQY/71/wa7O66/XiY3qiei+WZmOkdj66u6Ahb0KpL7npeKhetydYN/ntC+K9IEijKH72ThxxpuMr3C"
            + "OWLnY3IBoZ6+VF3zU1rcj3avpgjXNs37jcFpUh51n0REc4DzIfuCWvaSKJOLjJwl8Xzoz3fLL8gE7/vuFF1vFzhF"
            + "Yk/Pnkib2tmzLtpCa0sHqo0v1kE7yOxIgpWxKZ3kx5hKNtHgAnqdYzRO9fo11Rzar7K9gq91Eem+oLmVnV/zk9IN"
            + "Io5rOTAtVJiJrOdPWpKmnIpUMs43yY/jYoQ5W6SJAgMBAAECggEAJ90fg0sg6wJCMe6JE1NUYmOzTSjKlT0Qcd7J"
            + "1Qv+81ARL4Tkek644nUVC5nCzdouoZAGldyLIlKBOYyjCWj/0NUhYZhww/9qrMw749wP3CtMZT1h4k89i32jOG2X"
            + "85i8lHDRQxSqNmX/T+Fl4fUU3rUL/VwzE7fmx3iYdse84RBqTGcOX8L0g4H+DgpFe0fkicUETrURcjbUcsZhzRV9"
            + "qaG5s1TiN88vkerRLWgAyp4DviFCSW9EjFwzzSUqTNRvMliU6onUSbFylK6O3sVioT+jFZ6E9PtDsIkfwVuwahcA"
            + "TNgZjXKJGugN7r4/U9PTRCW0GQDvIt/2UKewwDS8LwKBgQDupPRRASHXdoyTdCFGexOREXdQ7/XhgdKUx9XT+TW0"
            + "vj8XiEtVk7Hky03GZ/tFqlKpifVeu5G8tws0A4n0Uzvacmn7lNfRAo65nZys3jCELdWSc3+rXlgmpPuPQMOSpjtN"
            + "NEXi9mhbNvEs/gludrtsy6wA5Fnwwm/jeHaxDfSl9wKBgQDXW3Wy8pXwF8Dp1QUwH2VOgxu3339W0r2+xpVRZXL7"
            + "g5vSU/Yn9xEn88htRHSj1D50zc1w1Tn9SM2mP1+QCNdjptdYtz+8CXM+4LxUTz90kx2xRpExZyZWckzXvUo2KFg5"
            + "3GenUwSJ06yXwxIETHTfBHAiOWybo9pI1hfuW61pfwKBgQDNqD4cKNufMTzIPgYHFT2xgNnQWFsPMa/mI6j0egl8"
            + "b48zmnNBlnxx7XpjB20Vhkiibo+UShS4Cw6OjpYuhiRIht0qwASUzJ1u/JLurrQk1NL+2KYnarCQ7REVTPy9vp/Q"
            + "UsH/a9ZW9Sw2V96M4al3grYCNsgDoayG3WN8BcjV1QKBgAaaBiSjLRd8EuzYG92ayMc8W6gqUMP/l9N2UPN60aiG"
            + "I0uySTR2bW81GOrIk27GPdfkyyxvTOTHy44SGULYEoo6fhV5IJoKDB9cUkmfWEmhjOJ3UFIcYF98B4EBi3nXiMTV"
            + "TdQiRlxXQc4xK6c4FMkVYL6b1gl7X2CmN3uWEd3PAoGBAIvMqLJu2CTmIFBxre6qv6AzSoLzLhrV1OqcmN9tiu/s"
            + "kRcfDTZF3dIIJxceRW0oN1SVqPFOt2nZffFI4CAaatnoabO6L6da92sp2iDoNjQKVNYGb5oomQu/vOwl4cg9mJ7c"
            + "RaYPneaZHJjwbgRzaegF19NphVhGFFMR5CCx5fYv";

    @Override
    public void upload(BioUploadItem item) {
        BioUploadResult result = new BioUploadResult();
        try {
            int pieces = check(item);
            result.productRetCode = SUCCESS;
            result.subCode = "OK";
            result.subMsg = pieces + " pieces received";
        } catch (RuntimeException | GeneralSecurityException e) {
            result.productRetCode = INVALID;
            result.subCode = "INVALID_UPLOAD";
            result.subMsg = String.valueOf(e.getMessage());
        }
        if (item == null || item.isNeedSendResponse) {
            answer(result);
        }
    }

    private static int check(BioUploadItem item) throws GeneralSecurityException {
        if (item == null || item.content == null || !Arrays.equals(UploadContent.sign(item.content), item.contentSig)) {
            throw new IllegalArgumentException("signature does not match");
        }
        JSONObject envelope = JSON.parseObject(new String(item.content, StandardCharsets.UTF_8));
        byte[] sealed = Base64.decode(envelope.getString("data"), Base64.NO_WRAP);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey());
        byte[] aesKey = rsa.doFinal(Base64.decode(envelope.getString("key"), Base64.NO_WRAP));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(sealed, 0, 16));
        JSONObject payload = JSON.parseObject(new String(aes.doFinal(sealed, 16, sealed.length - 16), StandardCharsets.UTF_8));
        JSONArray blobs = payload.getJSONArray("blobs");
        if (blobs == null || blobs.isEmpty()) {
            throw new IllegalArgumentException("no pieces");
        }
        for (int i = 0; i < blobs.size(); i++) {
            JSONObject blob = blobs.getJSONObject(i);
            if (blob.getString("type") == null || blob.getString("content") == null) {
                throw new IllegalArgumentException("piece " + i + " is incomplete");
            }
        }
        return blobs.size();
    }

    private static PrivateKey privateKey() throws GeneralSecurityException {
        byte[] der = Base64.decode(PRIVATE_KEY, Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }
}
