#!/usr/bin/env bash
# Stand-in for the app's backend servers: stops the server started by stubs/start.sh (by its saved pid).
DIR="$(cd "$(dirname "$0")" && pwd)"; PIDF="$DIR/.run/backend.pid"
[ -f "$PIDF" ] || { echo "not running (no pid file)"; exit 0; }
PID="$(cat "$PIDF")"
if kill -0 "$PID" 2>/dev/null && grep -q Backend.java "/proc/$PID/cmdline" 2>/dev/null; then
  kill "$PID"
  for _ in $(seq 1 20); do kill -0 "$PID" 2>/dev/null || break; sleep 0.25; done
  echo "stopped pid $PID"
else echo "not running"; fi
rm -f "$PIDF"
