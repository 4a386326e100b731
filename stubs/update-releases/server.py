#!/usr/bin/env python3
"""A stand-in for the app's update releases host (a GitHub-style releases API), NOT the real one.

Python 3 stdlib only. It serves the releases described in DIR/releases.json, read again on every
request, and the package files beside it:

    [{"version": "0.7.8", "notes": "What changed", "prerelease": false, "package": "app.apk"}, ...]

    GET /releases                      the release list, newest first, shaped like GitHub's
                                       (tag_name, name, body, draft, prerelease, published_at, assets)
    GET /download/VERSION/FILE         the package file of that release

    python3 stubs/update-releases/server.py --dir DIR [--port N]

Binds 127.0.0.1 only; port 0 (the default) picks a free port. Prints the port on one line when
ready. Point the app at http://127.0.0.1:PORT/releases (the update releases address setting).
"""
import argparse
import json
import os
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import quote, unquote, urlsplit


def version_key(version):
    core, _, suffix = version.lstrip("vV").partition("-")
    numbers = [int(p) if p.isdigit() else 0 for p in core.split(".")]
    return numbers, suffix == "", suffix


class Handler(BaseHTTPRequestHandler):
    data_dir = "."

    def load(self):
        with open(os.path.join(self.data_dir, "releases.json"), encoding="utf-8") as f:
            return json.load(f)

    def do_GET(self):
        path = unquote(urlsplit(self.path).path).rstrip("/")
        try:
            releases = self.load()
        except (OSError, ValueError) as error:
            return self.send(500, {"message": "releases.json: %s" % error})
        if path == "/releases":
            return self.send(200, [self.release_json(r) for r in sorted(releases, key=lambda r: version_key(r["version"]), reverse=True)])
        parts = path.split("/")
        if len(parts) == 4 and parts[1] == "download":
            release = next((r for r in releases if r["version"] == parts[2] and r.get("package") == parts[3]), None)
            file = release and self.package_path(release)
            if not file:
                return self.send(404, {"message": "Not Found"})
            with open(file, "rb") as f:
                body = f.read()
            self.send_response(200)
            self.send_header("Content-Type", "application/vnd.android.package-archive")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)
            return
        self.send(404, {"message": "Not Found"})

    def package_path(self, release):
        name = release.get("package")
        file = name and os.path.join(self.data_dir, os.path.basename(name))
        return file if file and os.path.isfile(file) else None

    def release_json(self, release):
        version = release["version"]
        file = self.package_path(release)
        assets = []
        if file:
            name = os.path.basename(file)
            assets.append({
                "name": name,
                "size": os.path.getsize(file),
                "content_type": "application/vnd.android.package-archive",
                "browser_download_url": "http://%s/download/%s/%s" % (self.headers.get("Host"), quote(version), quote(name)),
            })
        published = os.path.getmtime(file) if file else time.time()
        return {
            "tag_name": "v" + version,
            "name": release.get("name", version),
            "body": release.get("notes"),
            "draft": bool(release.get("draft", False)),
            "prerelease": bool(release.get("prerelease", False)),
            "published_at": time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime(published)),
            "assets": assets,
        }

    def send(self, status, payload):
        body = json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description="Update releases host stand-in (not the real one)")
    parser.add_argument("--dir", required=True, help="folder with releases.json and the package files")
    parser.add_argument("--port", type=int, default=0)
    args = parser.parse_args()
    Handler.data_dir = args.dir
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
