#!/usr/bin/env bash
# Starts the local stand-in servers (stubs/), then builds and runs the tests.
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/prosody/start.sh
# Java stand-ins, stopped when this script ends: the cloud login on 127.0.0.1:8090 (accounts of
# the prosody above) and the upgrade download on 127.0.0.1:8091 (the files in $UPGRADE_DIR).
export UPGRADE_DIR="${UPGRADE_DIR:-/tmp/beltenor-upgrade}"
mkdir -p "$UPGRADE_DIR"
java stubs/cloud/CloudLoginServer.java 8090 127.0.0.1 5222 localhost &
cloud_pid=$!
java stubs/upgrade/UpgradeServer.java 8091 "$UPGRADE_DIR" &
upgrade_pid=$!
trap 'kill $cloud_pid $upgrade_pid 2>/dev/null || true' EXIT
for port in 8090 8091; do
	for i in $(seq 1 100); do
		(exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break
		sleep 0.2
	done
done
mvn -B test "$@"
