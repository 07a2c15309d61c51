// Stand-in for kSOAP2's org.ksoap2.serialization.SoapSerializationEnvelope: the real library is
// not served by any registry reachable here. OAuthApiClient only builds one for a SOAP version; the
// request XML itself is written by LoginRequestBuilder.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }
}
