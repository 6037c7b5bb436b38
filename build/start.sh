#!/usr/bin/env bash
# Starts the app from its launcher activity under Robolectric, with the backend stand-in running,
# prints the screen's texts and writes target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/test.sh -Dtest=StartApp -Dstart.exclude=none
