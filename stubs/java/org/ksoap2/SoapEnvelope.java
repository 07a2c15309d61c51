// Stand-in for kSOAP2's org.ksoap2.SoapEnvelope: the real library is not served by any registry
// reachable here. Only what the app uses: the SOAP 1.1 version constant and the version it holds.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
