#!/usr/bin/env bash
# Runs the backend stand-in (stubs/backend) in the foreground: the app's servers on this machine.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/backend.classpath
exec java -Djava.awt.headless=true -cp "target/test-classes:$(cat target/backend.classpath)" backend.Backend .
