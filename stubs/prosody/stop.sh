#!/usr/bin/env bash
# Stops the stand-in WAN XMPP server started by start.sh (the pid in $PROSODY_DIR/prosody.pid).
set -euo pipefail
PROSODY_DIR="${PROSODY_DIR:-/tmp/beltenor-prosody}"
pidfile="$PROSODY_DIR/prosody.pid"
if [ -s "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; then
	pid="$(cat "$pidfile")"
	kill "$pid"
	for i in $(seq 1 50); do
		kill -0 "$pid" 2>/dev/null || break
		sleep 0.2
	done
	echo "prosody stopped"
else
	echo "prosody not running"
fi
