#!/usr/bin/env bash
# The start: builds the app, starts the stand-in host (stubs/server) on 127.0.0.1, and runs the app from its
# launcher in Robolectric with stubs/phone/Phone.kt playing the user from standard input.
# Usage: bash stubs/phone/run.sh [ONLINE|DEMO|MAINTENANCE|UPDATE] [port] < actions
set -euo pipefail
cd "$(dirname "$0")/../.."
status=${1:-ONLINE}; port=${2:-8765}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2 < /dev/null
cp="target/test-classes:target/classes:$(cat target/classpath.txt)"
java -cp "$cp" stubs.StubHostKt "$port" "$status" >&2 &
host=$!
trap 'kill $host 2>/dev/null' EXIT
for _ in $(seq 50); do (echo > /dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.2; done
java -cp "$cp" -Dconfig_url="http://127.0.0.1:$port/" -Drobolectric.usePreinstrumentedJars=false \
  org.junit.runner.JUnitCore stubs.Phone 2>&1 | grep -v '^\[Robolectric\] WARN'
