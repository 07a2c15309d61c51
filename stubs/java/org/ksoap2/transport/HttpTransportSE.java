// Stand-in for kSOAP2's org.ksoap2.transport.HttpTransportSE: the real library is not served by any
// registry reachable here. The app's SoapTransport extends it and does the HTTP POST itself
// (SoapTransport.sendRequest), so this holds only the state it reads and writes: the endpoint url,
// the debug switch and the request/response dumps.
package org.ksoap2.transport;

public class HttpTransportSE {

    public String url;
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }
}
