#!/usr/bin/env bash
# Starts the app under Robolectric and drives it with typed commands, one a line, from FILE or
# standard input; after each command it prints the text on the screen.
#   ./run.sh [FILE]
# Commands: tap TEXT | type LABEL=TEXT | back | wait MS | wait TEXT | dump   (# starts a comment)
# Environment:
#   APP_ACTIVITY    the activity to launch (default com.tellemex.app.MainActivity)
#   ABS_URL         the Audiobookshelf server's address
#   NAVIDROME_URL   the Navidrome server's address
#   UPDATE_URL      the update releases address the app checks (its setting), or
#   UPDATE_DIR      a folder with releases.json and packages: the update releases stand-in
#                   (stubs/update-releases) serves it and UPDATE_URL points there
# A command may name ${ABS_URL} or ${NAVIDROME_URL}, e.g. "type Server URL=${ABS_URL}".
# The build's output goes to target/run-build.log.
set -euo pipefail
cd "$(dirname "$0")"
script=${1:-}
[[ -z $script ]] || script=$(realpath "$script")

# Build if needed: the first time, or when a source is newer than the last build.
stamp=target/.run-built
mkdir -p target
if [[ ! -f target/resources.ap_ ]]; then
  echo "run.sh: building (first time, a few minutes) ..." >&2
  ./build.sh test-compile > target/run-build.log 2>&1 || { cat target/run-build.log >&2; exit 1; }
elif [[ ! -f $stamp || -n $(find src pom.xml -newer "$stamp" -print -quit) ]]; then
  echo "run.sh: building ..." >&2
  mvn -B -o -q -Dstyle.color=never test-compile > target/run-build.log 2>&1 || { cat target/run-build.log >&2; exit 1; }
fi
touch "$stamp"
cp=target/test.classpath
if [[ ! -f $cp || pom.xml -nt $cp ]]; then
  mvn -B -o -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$cp" >> target/run-build.log 2>&1
fi

# The host stand-ins: each one starts here unless its address is given.
export ABS_URL=${ABS_URL:-} NAVIDROME_URL=${NAVIDROME_URL:-} UPDATE_URL=${UPDATE_URL:-}
pids=()
trap '(( ${#pids[@]} )) && kill "${pids[@]}" 2>/dev/null; [[ -n $NAVIDROME_URL_STARTED ]] && bash stubs/navidrome-host.sh stop target/run-navidrome >/dev/null 2>&1' EXIT
NAVIDROME_URL_STARTED=
if [[ -z $ABS_URL ]]; then
  exec {abs}< <(exec python3 stubs/audiobookshelf/server.py --port 0)
  pids+=($!)
  read -r port <&$abs
  export ABS_URL=http://127.0.0.1:$port
fi
if [[ -z $NAVIDROME_URL ]]; then
  NAVIDROME_URL=$(bash stubs/navidrome-host.sh start target/run-navidrome | tail -1)
  NAVIDROME_URL_STARTED=1
  export NAVIDROME_URL
fi
if [[ -z $UPDATE_URL && -n ${UPDATE_DIR:-} ]]; then
  exec {releases}< <(exec python3 stubs/update-releases/server.py --dir "$UPDATE_DIR")
  pids+=($!)
  read -r port <&$releases
  export UPDATE_URL=http://127.0.0.1:$port/releases
fi
echo "run.sh: Audiobookshelf stand-in at $ABS_URL (demo / demo-pass), Navidrome host at $NAVIDROME_URL (tellemex / tellemex-pass)" >&2

java -Xmx3g -Drobolectric.usePreinstrumentedJars=false \
  -Dapp.activity="${APP_ACTIVITY:-com.tellemex.app.MainActivity}" ${script:+-Dapp.script="$script"} \
  -cp "target/test-classes:target/classes:$(cat "$cp")" com.tellemex.app.AppDriver
