#!/bin/sh
# Stand-in for the app's backend (not served anywhere): regenerates the test key material of the
# local HTTPS server stubs.backend.BackendServer. Self-signed RSA 2048 certificate, 30 years,
# with a SAN for every host name the app uses.
#   stubs/backend.p12                               key store (server key + certificate)
#   stubs/truststore.p12                            trust store holding only the certificate
#   src/main/assets/wellcare_prod_pinning.cer       the same certificate, DER (the app pins it)
# Password of both stores: backend-stand-in (a test stand-in; it is in BackendServer too).
set -e
cd "$(dirname "$0")"
PASS=backend-stand-in
rm -f backend.p12 truststore.p12 ../src/main/assets/wellcare_prod_pinning.cer
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -sigalg SHA256withRSA \
  -startdate -1d -validity 10950 -storetype PKCS12 -keystore backend.p12 -storepass $PASS -keypass $PASS \
  -dname "CN=services.example, OU=Backend stand-in, O=StayWell test" \
  -ext "SAN=dns:services.example,dns:*.services.example,dns:staging.example,dns:auth.example,dns:portal.example,dns:localhost,ip:127.0.0.1" \
  -ext "EKU=serverAuth"
mkdir -p ../src/main/assets
keytool -exportcert -alias backend -keystore backend.p12 -storepass $PASS \
  -file ../src/main/assets/wellcare_prod_pinning.cer
keytool -importcert -noprompt -alias backend -storetype PKCS12 -keystore truststore.p12 \
  -storepass $PASS -file ../src/main/assets/wellcare_prod_pinning.cer
