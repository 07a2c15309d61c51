// Stand-in for kObjects' org.kobjects.base64.Base64 (shipped with kSOAP2): not served by any
// registry reachable here. decode hands on to java.util.Base64; the MIME decoder skips the line
// breaks that base64 text parts carry.
package org.kobjects.base64;

public class Base64 {

    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
