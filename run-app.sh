#!/usr/bin/env bash
# Starts the app: the backend stand-in (if not running), then MainActivity under Robolectric,
# driven by a file of user actions (see src/test/java/sa/quasaro/provider/start/StartApp.kt).
# Usage: ./run-app.sh actions/sign-in.txt
set -euo pipefail
cd "$(dirname "$0")"
[ $# -eq 1 ] || { echo "usage: $0 ACTIONS_FILE"; exit 2; }
ACTIONS="$(realpath "$1")"
stubs/start.sh
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dactions="$ACTIONS" -DtrimStackTrace=false
