#!/usr/bin/env bash
# Starts the local stand-in servers (stubs/), then builds and runs the tests.
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/prosody/start.sh
mvn -B test "$@"
