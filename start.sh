#!/usr/bin/env bash
# Starts the program in its host (Robolectric): prosody, then the boot broadcast, the service with
# its modules and the launcher screen, whose rows are printed and drawn to target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/prosody/start.sh
mvn -B -q test -Dtest=StartHost -Dsurefire.failIfNoSpecifiedTests=false
