"""An LRCLIB-style lyrics host, the stand-in for the external lyrics sources the Navidrome settings
add (the app asks one when the server has no lyrics for a song).

  python3 stubs/lyrics-host.py DIR [PORT]    prints the base URL (http://127.0.0.1:PORT), then serves

DIR holds one file per song, named "Artist - Title.lrc" (synced, [mm:ss.xx] lines) or
"Artist - Title.txt" (plain). It answers LRCLIB's two calls as the app makes them:
  GET /api/get?artist_name=&track_name=[&album_name=&duration=]   the song's record, or 404
  GET /api/search?artist_name=&track_name=                        records whose names contain both
Names match ignoring case. The files are read on every request, so lyrics written later are found.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse


def records(root):
    for index, name in enumerate(sorted(os.listdir(root))):
        stem, ext = os.path.splitext(name)
        if ext not in (".lrc", ".txt") or " - " not in stem:
            continue
        artist, title = stem.split(" - ", 1)
        with open(os.path.join(root, name), encoding="utf-8") as f:
            text = f.read()
        yield {
            "id": index + 1,
            "trackName": title,
            "artistName": artist,
            "albumName": None,
            "duration": None,
            "instrumental": False,
            "plainLyrics": text if ext == ".txt" else None,
            "syncedLyrics": text if ext == ".lrc" else None,
        }


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0].strip().lower() for k, v in parse_qs(url.query).items()}
        artist, title = query.get("artist_name", ""), query.get("track_name", "")
        found = list(records(self.server.root))
        if url.path == "/api/get":
            match = [r for r in found if r["artistName"].lower() == artist and r["trackName"].lower() == title]
            return self.reply(200, match[0]) if match else self.reply(404, {"code": 404, "name": "TrackNotFound"})
        if url.path == "/api/search":
            return self.reply(200, [r for r in found if artist in r["artistName"].lower() and title in r["trackName"].lower()])
        self.reply(404, {"code": 404, "name": "NotFound"})

    def reply(self, status, body):
        data = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 0), Handler)
    server.root = sys.argv[1]
    print("http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()
