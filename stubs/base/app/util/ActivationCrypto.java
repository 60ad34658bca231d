package base.app.util;

/**
 * Stand-in for the decryption of activation codes. The real one needs the maker's key, which is
 * not here, so this one refuses every code: no code can activate the app.
 */
public class ActivationCrypto {

    public static byte[] decrypt(byte[] data, String deviceId) throws Exception {
        throw new Exception("The activation key is not available; no code can be decrypted.");
    }
}
