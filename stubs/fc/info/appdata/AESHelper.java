// Stand-in for fc.info.appdata.AESHelper, which no registry here serves. The app's endpoint
// constants stay hidden: there is no decoder here, so both calls throw, their callers catch it,
// and an online request goes out with no URL.
package fc.info.appdata;

public class AESHelper {
    public static String encrypt(String key, String text) throws Exception {
        throw new UnsupportedOperationException("no AESHelper here");
    }

    public static String decrypt(String key, String text) throws Exception {
        throw new UnsupportedOperationException("no AESHelper here");
    }
}
