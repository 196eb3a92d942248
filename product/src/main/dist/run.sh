#!/bin/sh
# Starts BRILATO. Extra arguments are passed on (e.g. -console, -data DIR).
# The launcher exits with the application's exit code. Consensus model jars in ./cm (under the
# working directory) are installed as bundles while the program runs.
HERE=$(cd "$(dirname "$0")" && pwd)
LAUNCHER=$(ls "$HERE"/plugins/org.eclipse.equinox.launcher-*.jar | head -n1)
exec java ${JAVA_OPTS} -jar "$LAUNCHER" \
  -configuration "$HERE/configuration" -clean -consoleLog \
  -product brilato.rcp.product -clearPersistedState "$@"
