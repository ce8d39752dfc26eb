#!/usr/bin/env bash
# Starts the stand-in update server and the stand-in designer with this plug-in, for an install home.
# Usage: stubs/run-designer.sh INSTALL_HOME [--remote]   (UPDATE_SERVER_PORT sets the loopback port)
set -e
home=$(realpath -m "$1")
shift
cd "$(dirname "$0")/.."
mvn -q -DskipTests package
cp="target/classes:$(cat target/classpath.txt)"
port=${UPDATE_SERVER_PORT:-18080}
java -cp "$cp" standin.UpdateServer "$port" stubs/server-data &
trap 'kill $!' EXIT
java --add-exports java.desktop/com.sun.java.swing.plaf.motif=ALL-UNNAMED \
    -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -Dsitecenter.file=stubs/server-data/site.properties \
    -cp "$cp" standin.Designer "$home" "$@"
