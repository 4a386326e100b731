#!/usr/bin/env bash
# The Navidrome stand-in: Debian's supysonic, a real Subsonic API server, on a small generated
# music folder (2 artists, 3 albums, 5 FLAC tones with tags and covers, one track with lyrics),
# a user (admin, for scans), a scan, and an internet radio station. supysonic lacks Subsonic token
# auth (t/s), which the app uses; stubs/navidrome_host.py serves supysonic with that added.
#
#   stubs/navidrome-host.sh start DIR [PORT]   prints the base URL (http://127.0.0.1:PORT)
#   stubs/navidrome-host.sh stop DIR
#
# DIR is created and holds everything (sqlite db, music, logs, pids). PORT defaults to a free one.
# User: $NAVIDROME_HOST_USER / $NAVIDROME_HOST_PASSWORD (default tellemex / tellemex-pass).
set -euo pipefail

here="$(cd "$(dirname "$0")" && pwd)"
cmd="${1:-}"; dir="${2:-}"
[ -n "$cmd" ] && [ -n "$dir" ] || { echo "usage: $0 start DIR [PORT] | stop DIR" >&2; exit 2; }
py=/usr/bin/python3
user="${NAVIDROME_HOST_USER:-tellemex}"
password="${NAVIDROME_HOST_PASSWORD:-tellemex-pass}"

stop() {
    for name in server daemon; do
        if [ -f "$dir/$name.pid" ]; then
            kill "$(cat "$dir/$name.pid")" 2>/dev/null || true
            rm -f "$dir/$name.pid"
        fi
    done
}

install() {
    local packages=(supysonic python3-waitress flac curl)
    if ! dpkg -s "${packages[@]}" >/dev/null 2>&1; then
        export DEBIAN_FRONTEND=noninteractive
        apt-get install -y -q "${packages[@]}" >/dev/null 2>&1 \
            || { apt-get update -q >/dev/null && apt-get install -y -q "${packages[@]}" >/dev/null; }
    fi
}

start() {
    install
    mkdir -p "$dir"
    dir="$(cd "$dir" && pwd)"
    stop
    rm -rf "$dir/music" "$dir/cache" "$dir/supysonic.db"
    mkdir -p "$dir/music" "$dir/cache"
    local port="${1:-$($py -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')}"
    cat > "$dir/supysonic.conf" <<EOF
[base]
database_uri = sqlite:///$dir/supysonic.db
[webapp]
cache_dir = $dir/cache
log_file = $dir/supysonic.log
log_level = WARNING
mount_webui = off
[daemon]
socket = $dir/supysonic.sock
run_watcher = no
log_file = $dir/supysonic-daemon.log
EOF
    printf '%s:%s\n' "$user" "$password" > "$dir/users"
    "$py" "$here/navidrome_host.py" music "$dir/music"
    (
        cd "$dir"
        {
            supysonic-cli user add "$user" --password "$password"
            supysonic-cli user setroles -A "$user"
            supysonic-cli folder add music "$dir/music"
            supysonic-cli folder scan music
        } >"$dir/setup.log" 2>&1 || { cat "$dir/setup.log" >&2; exit 1; }
        supysonic-daemon >>"$dir/supysonic-daemon.log" 2>&1 & echo $! > "$dir/daemon.pid"
        "$py" "$here/navidrome_host.py" serve "$dir" 127.0.0.1 "$port" >>"$dir/server.log" 2>&1 &
        echo $! > "$dir/server.pid"
    )
    local base="http://127.0.0.1:$port"
    local auth="u=$user&p=$password&v=1.16.1&c=navidrome-host&f=json"
    for _ in $(seq 100); do
        if curl -fsS "$base/rest/ping?$auth" 2>/dev/null | grep -q '"ok"'; then
            curl -fsS "$base/rest/createInternetRadioStation?$auth&name=Test%20Tone%20Radio&streamUrl=$base/rest/stream&homepageUrl=$base/" >/dev/null
            echo "$base"
            return 0
        fi
        sleep 0.2
    done
    echo "supysonic did not start; see $dir/server.log" >&2
    stop
    return 1
}

case "$cmd" in
    start) shift 2; start "$@" ;;
    stop) stop ;;
    *) echo "usage: $0 start DIR [PORT] | stop DIR" >&2; exit 2 ;;
esac
