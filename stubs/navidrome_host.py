"""The Navidrome stand-in's Python half, run by stubs/navidrome-host.sh with Debian's python3.

  music DIR              writes the small tagged music folder (FLAC tones) into DIR
  serve DIR HOST PORT    serves Debian's supysonic (a real Subsonic API server, configured by
                         DIR/supysonic.conf) with the one thing it lacks in front of it:
                         Subsonic token auth (u, t = md5(password + s), s), and the library
                         (musicFolderId) filter of the album and artist lists.

supysonic 0.7.2 only takes the password itself (p=, plain or enc:hex); the app signs in with a
token and a salt, as Navidrome clients do. Like Navidrome, this front keeps each user's password
(DIR/users, "name:password" lines) to check the token, then hands supysonic the password.
"""
import hashlib
import json
import math
import os
import sqlite3
import struct
import subprocess
import sys
import uuid
import wave
from urllib.parse import parse_qsl, urlencode

# (artist, album, year, [(title, seconds, lyrics)])
LIBRARY = [
    ("Aurora Tones", "First Light", 2021, [
        ("Morning Sine", 2, "Morning rises\nThe sine wave sings"),
        ("Noon Square", 2, None),
    ]),
    ("Aurora Tones", "Second Wind", 2023, [
        ("Evening Hum", 2, None),
    ]),
    ("Basso Continuo", "Low Tide", 2019, [
        ("Deep Drone", 2, None),
        ("Harbour Bell", 2, None),
    ]),
]


def write_music(root):
    for artist, album, year, tracks in LIBRARY:
        folder = os.path.join(root, artist, album)
        os.makedirs(folder, exist_ok=True)
        for number, (title, seconds, lyrics) in enumerate(tracks, start=1):
            wav = os.path.join(folder, "%02d.wav" % number)
            write_tone(wav, 220.0 * (number + len(album) % 3), seconds)
            tags = ["ARTIST=" + artist, "ALBUMARTIST=" + artist, "ALBUM=" + album,
                    "TITLE=" + title, "TRACKNUMBER=%d" % number, "DATE=%d" % year, "GENRE=Test"]
            if lyrics:
                tags.append("LYRICS=" + lyrics)
            args = ["flac", "--silent", "--force", "-o", wav[:-4] + ".flac"]
            for tag in tags:
                args += ["--tag", tag]
            subprocess.run(args + [wav], check=True)
            os.remove(wav)
        write_cover(os.path.join(folder, "cover.png"), year)


def write_tone(path, hertz, seconds, rate=8000):
    with wave.open(path, "wb") as out:
        out.setnchannels(1)
        out.setsampwidth(2)
        out.setframerate(rate)
        out.writeframes(b"".join(
            struct.pack("<h", int(8000 * math.sin(2 * math.pi * hertz * i / rate)))
            for i in range(rate * seconds)))


def write_cover(path, seed):
    from PIL import Image  # python3-pil, a supysonic dependency
    Image.new("RGB", (64, 64), ((seed * 37) % 256, (seed * 91) % 256, 128)).save(path)


def read_users(path):
    users = {}
    with open(path) as f:
        for line in f:
            name, _, password = line.rstrip("\n").partition(":")
            if name:
                users[name] = password
    return users


class TokenAuth:
    """WSGI middleware: turns u/t/s into u/p for supysonic; a wrong token becomes an empty
    password, which supysonic refuses with its own error 40."""

    def __init__(self, app, users):
        self.app = app
        self.users = users

    def __call__(self, environ, start_response):
        params = parse_qsl(environ.get("QUERY_STRING", ""), keep_blank_values=True)
        keys = {k for k, _ in params}
        if "t" in keys and "s" in keys and "p" not in keys:
            values = dict(params)
            password = self.users.get(values.get("u"))
            expected = None if password is None else hashlib.md5(
                (password + values["s"]).encode("utf-8")).hexdigest()
            given = values["t"].lower()
            params = [(k, v) for k, v in params if k not in ("t", "s")]
            params.append(("p", password if expected == given else ""))
            environ["QUERY_STRING"] = urlencode(params)
        return self.app(environ, start_response)


def uid(value):
    """An id as the API shows it; supysonic stores UUIDs as 16 bytes."""
    return str(uuid.UUID(bytes=value)) if isinstance(value, bytes) else str(value)


class LibraryFilter:
    """WSGI middleware: supysonic's getAlbumList2 and getArtists ignore musicFolderId; like
    Navidrome, this keeps only the albums and artists with songs in that music folder."""

    def __init__(self, app, database):
        self.app = app
        self.database = database

    def __call__(self, environ, start_response):
        method = environ.get("PATH_INFO", "").rsplit("/", 1)[-1].replace(".view", "")
        values = dict(parse_qsl(environ.get("QUERY_STRING", "")))
        folder = values.get("musicFolderId")
        if method not in ("getAlbumList2", "getArtists") or not folder or values.get("f") != "json":
            return self.app(environ, start_response)
        captured = []
        body = b"".join(self.app(environ, lambda status, headers, exc_info=None: captured.append((status, headers))))
        status, headers = captured[0]
        try:
            data = json.loads(body)
            with sqlite3.connect(self.database) as db:
                rows = db.execute(
                    "SELECT t.album_id, t.artist_id, a.artist_id FROM track t JOIN album a ON a.id = t.album_id"
                    " WHERE t.root_folder_id = ?", (int(folder),)).fetchall()
            albums = {uid(r[0]) for r in rows}
            artists = {uid(r[1]) for r in rows} | {uid(r[2]) for r in rows}
            response = data["subsonic-response"]
            if "albumList2" in response:
                response["albumList2"]["album"] = [
                    a for a in response["albumList2"].get("album", []) if a["id"] in albums]
            if "artists" in response:
                indexes = response["artists"].get("index", [])
                for index in indexes:
                    index["artist"] = [a for a in index.get("artist", []) if a["id"] in artists]
                response["artists"]["index"] = [i for i in indexes if i["artist"]]
            body = json.dumps(data).encode("utf-8")
        except (ValueError, KeyError, sqlite3.Error):
            pass
        headers = [(k, v) for k, v in headers if k.lower() != "content-length"]
        start_response(status, headers + [("Content-Length", str(len(body)))])
        return [body]


def serve(root, host, port):
    os.chdir(root)  # supysonic reads ./supysonic.conf
    from supysonic.config import IniConfig
    from supysonic.web import create_application
    import waitress
    app = create_application(IniConfig(os.path.join(root, "supysonic.conf")))
    app = LibraryFilter(app, os.path.join(root, "supysonic.db"))
    waitress.serve(TokenAuth(app, read_users(os.path.join(root, "users"))),
                   host=host, port=int(port), threads=8, _quiet=True)


if __name__ == "__main__":
    if sys.argv[1] == "music":
        write_music(sys.argv[2])
    elif sys.argv[1] == "serve":
        serve(*sys.argv[2:5])
    else:
        sys.exit("usage: navidrome_host.py music DIR | serve DIR HOST PORT")
