#!/usr/bin/env bash
# Starts the stand-in WAN XMPP server (prosody, prosody.cfg.lua) in the background on 127.0.0.1:5222; does nothing if it runs already.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
export PROSODY_DIR="${PROSODY_DIR:-/tmp/beltenor-prosody}"
mkdir -p "$PROSODY_DIR"
# certificate of the account server's https (mod_igrs_rest, 127.0.0.1:8843) and a Java trust store
# holding it, for the JVM that calls it: -Djavax.net.ssl.trustStore=$PROSODY_DIR/truststore.jks
if [ ! -s "$PROSODY_DIR/rest-cert.pem" ] || [ ! -s "$PROSODY_DIR/truststore.jks" ]; then
	openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=127.0.0.1" \
		-addext "subjectAltName=IP:127.0.0.1,DNS:localhost" \
		-keyout "$PROSODY_DIR/rest-key.pem" -out "$PROSODY_DIR/rest-cert.pem" 2>/dev/null
	rm -f "$PROSODY_DIR/truststore.jks"
	keytool -importcert -noprompt -alias igrs-rest -file "$PROSODY_DIR/rest-cert.pem" \
		-keystore "$PROSODY_DIR/truststore.jks" -storetype JKS -storepass changeit >/dev/null
fi
pidfile="$PROSODY_DIR/prosody.pid"
if [ -s "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; then
	echo "prosody already running (pid $(cat "$pidfile"))"
	exit 0
fi
nohup prosody --config "$here/prosody.cfg.lua" -F >"$PROSODY_DIR/console.log" 2>&1 </dev/null &
for i in $(seq 1 100); do
	if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
		echo "prosody listening on 127.0.0.1:5222 (data in $PROSODY_DIR)"
		exit 0
	fi
	sleep 0.2
done
echo "prosody did not open 127.0.0.1:5222; see $PROSODY_DIR/console.log and prosody.log" >&2
exit 1
