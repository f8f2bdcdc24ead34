#!/usr/bin/env bash
# Builds, then runs the tests in a network namespace of their own (loopback only, so the XMPP, HTTP
# and mDNS traffic of the tests stays on this machine) with the stand-in servers of stubs/ started
# in it. Needs root (unshare). Extra arguments go to Maven, e.g. -Dtest=ServiceStartTest.
set -euo pipefail
cd "$(dirname "$0")"
if [ "${1:-}" != "--inside" ]; then
	# the namespace has no network: everything Maven needs is fetched first
	mvn -B -q -DskipTests test
	mvn -B -q dependency:get -Dartifact=org.apache.maven.surefire:surefire-junit4:3.5.2
	exec unshare -n bash "$0" --inside "$@"
fi
shift
ip link set lo up
ip route add 224.0.0.0/4 dev lo
export PROSODY_DIR="$PWD/target/prosody"
rm -rf "$PROSODY_DIR"
bash stubs/prosody/start.sh
# Java stand-ins: the cloud login on 127.0.0.1:8090 (accounts of the prosody above) and the
# upgrade download on 127.0.0.1:8091 (the files in $UPGRADE_DIR).
export UPGRADE_DIR="${UPGRADE_DIR:-/tmp/beltenor-upgrade}"
mkdir -p "$UPGRADE_DIR"
java stubs/cloud/CloudLoginServer.java 8090 127.0.0.1 5222 localhost &
cloud_pid=$!
java stubs/upgrade/UpgradeServer.java 8091 "$UPGRADE_DIR" &
upgrade_pid=$!
trap 'kill $cloud_pid $upgrade_pid 2>/dev/null || true; bash stubs/prosody/stop.sh' EXIT
for port in 8090 8091; do
	for i in $(seq 1 100); do
		(exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break
		sleep 0.2
	done
done
mvn -o -B test "$@"
