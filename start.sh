#!/usr/bin/env bash
# Starts the program: the gateway stand-in on this machine with the sample data in stubs/gateway, then the screen
# that an alijk:// address names (default: the search page) under Robolectric; prints its texts, writes target/screen.png.
# Usage: ./start.sh [alijk://page.alijk/<page>?a=b | ActivityName?a=b]
set -e
cd "$(dirname "$0")"
npm install --no-audit --no-fund --silent
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/classpath.txt)" \
    com.taobao.alijk.start.Start "${1:-alijk://page.alijk/searchMain}"
