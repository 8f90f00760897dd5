#!/usr/bin/env bash
# Makes the stand-in server's self-signed certificate for every host name in stubs/server/hosts,
# and a trust store holding it (the tests trust it through javax.net.ssl.trustStore).
set -euo pipefail
cd "$(dirname "$0")/../.."
[ -f target/standin-trust.p12 ] && exit 0
mkdir -p target
KEYTOOL="${JAVA_HOME:+$JAVA_HOME/bin/}keytool"
SAN=$(awk '!/^#/ && NF {printf "%sdns:%s", (n++ ? "," : ""), $2}' stubs/server/hosts)
"$KEYTOOL" -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
  -ext "SAN=$SAN" -keystore target/standin-server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
"$KEYTOOL" -exportcert -alias standin -keystore target/standin-server.p12 -storepass changeit -file target/standin.cer
"$KEYTOOL" -importcert -noprompt -alias standin -file target/standin.cer -keystore target/standin-trust.p12 \
  -storetype PKCS12 -storepass changeit
