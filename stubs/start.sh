#!/usr/bin/env bash
# The start: runs the app's launcher screen under Robolectric, with the backend stand-in, and
# prints what the screen shows (AppStart). Extra arguments go to Maven, e.g. -o.
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
