#!/usr/bin/env bash
# Builds the app and runs its tests against the backend stand-in, which it starts and stops.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/backend.classpath
java -Djava.awt.headless=true -cp "target/test-classes:$(cat target/backend.classpath)" backend.Backend . > target/backend.log 2>&1 &
backend=$!
trap 'kill $backend 2>/dev/null' EXIT
for _ in $(seq 1 60); do grep -q 'backend stand-in on' target/backend.log && break; sleep 1; done
grep -q 'backend stand-in on' target/backend.log || { cat target/backend.log; exit 1; }
mvn -B test "$@"
