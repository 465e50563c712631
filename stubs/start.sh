#!/usr/bin/env bash
# Stand-in for the app's backend servers: starts stubs/Backend.java on https://127.0.0.1:443 (control on
# http://127.0.0.1:8089) unless something already listens there. Makes stubs/.run/keystore.p12 (self-signed,
# all five host names) and stubs/.run/truststore.p12 (password changeit) when missing.
set -e
DIR="$(cd "$(dirname "$0")" && pwd)"; RUN="$DIR/.run"; PW=changeit
up() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
if up; then echo "something already listens on 127.0.0.1:443"; exit 0; fi
mkdir -p "$RUN"
if [ ! -f "$RUN/keystore.p12" ] || [ ! -f "$RUN/truststore.p12" ]; then
  rm -f "$RUN/keystore.p12" "$RUN/truststore.p12" "$RUN/backend.pem"
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore "$RUN/keystore.p12" -storepass $PW -dname "CN=backend.example" \
    -ext "SAN=dns:backend.example,dns:api.backend.example,dns:onboarding.example,dns:places.googleapis.com,dns:nominatim.openstreetmap.org,ip:127.0.0.1"
  keytool -exportcert -rfc -alias backend -keystore "$RUN/keystore.p12" -storepass $PW -file "$RUN/backend.pem"
  keytool -importcert -noprompt -alias backend -file "$RUN/backend.pem" -storetype PKCS12 \
    -keystore "$RUN/truststore.p12" -storepass $PW
fi
nohup java -Dstorepass=$PW "$DIR/Backend.java" "$DIR" >"$RUN/backend.log" 2>&1 </dev/null &
echo $! >"$RUN/backend.pid"
for _ in $(seq 1 60); do
  if up; then echo "backend stand-in up (pid $(cat "$RUN/backend.pid"), log $RUN/backend.log)"; exit 0; fi
  kill -0 "$(cat "$RUN/backend.pid")" 2>/dev/null || break
  sleep 0.5
done
echo "backend stand-in failed to start:"; cat "$RUN/backend.log"; exit 1
