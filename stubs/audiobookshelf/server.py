#!/usr/bin/env python3
"""A stand-in for an Audiobookshelf server, NOT the real server.

A small working replacement, Python 3 stdlib only, for the endpoints that the app's
AudiobookshelfApi calls, shaped like the real server's REST API. It serves the users, libraries
and books of a JSON data file (default: data.json beside this file) and keeps what clients write
(tokens, progress, bookmarks, collections, playlists, play sessions) in memory. Audio files are
generated WAV tones of the lengths the data gives; covers are generated PNGs.

    python3 stubs/audiobookshelf/server.py --port N [--data FILE]

Binds 127.0.0.1 only; port 0 picks a free port. Prints the port on one line when ready.
"""
import argparse
import base64
import json
import math
import os
import re
import secrets
import struct
import threading
import time
import wave
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from io import BytesIO
from urllib.parse import parse_qs, unquote, urlsplit

RATE = 8000  # samples per second of the generated audio
D = {}  # the data file, changed in place by writes
TOKENS = {}  # token -> user id
LOCK = threading.Lock()
ROUTES = []


class HttpError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status, self.message = status, message


def route(method, pattern, public=False):
    def deco(fn):
        ROUTES.append((method, re.compile("^" + pattern + "$"), fn, public))
        return fn
    return deco


def now_ms():
    return int(time.time() * 1000)


def find(items, key, value, what):
    for item in items:
        if item.get(key) == value:
            return item
    raise HttpError(404, what + " not found")


def book(item_id):
    return find(D["books"], "id", item_id, "Item")


def library(lib_id):
    return find(D["libraries"], "id", lib_id, "Library")


def library_books(lib_id):
    library(lib_id)
    return [b for b in D["books"] if b["libraryId"] == lib_id]


def author(aut_id):
    return find(D["authors"], "id", aut_id, "Author")


def duration(b):
    return float(sum(f["duration"] for f in b["audioFiles"]))


def tracks(b):
    out, offset = [], 0.0
    for i, f in enumerate(b["audioFiles"]):
        out.append({"index": i + 1, "startOffset": offset, "duration": float(f["duration"]),
                    "title": f"{b['title']} {i + 1}", "mimeType": "audio/wav",
                    "contentUrl": f"/api/items/{b['id']}/file/{f['ino']}"})
        offset += f["duration"]
    return out


def item_json(b, expanded=False):
    series = [{"id": s["id"], "name": find(D["series"], "id", s["id"], "Series")["name"],
               "sequence": s.get("sequence")} for s in b.get("series", [])]
    authors = [{"id": a, "name": author(a)["name"]} for a in b["authors"]]
    meta = {"title": b["title"], "subtitle": b.get("subtitle"), "authors": authors,
            "narrators": b.get("narrators", []), "series": series, "genres": b.get("genres", []),
            "publishedYear": b.get("publishedYear"), "description": b.get("description"),
            "authorName": ", ".join(a["name"] for a in authors),
            "narratorName": ", ".join(b.get("narrators", [])),
            "seriesName": ", ".join(s["name"] + (f" #{s['sequence']}" if s["sequence"] else "") for s in series)}
    media = {"metadata": meta, "coverPath": f"/metadata/items/{b['id']}/cover.png",
             "duration": duration(b), "size": int(44 + duration(b) * RATE * 2),
             "numAudioFiles": len(b["audioFiles"]), "numChapters": len(b.get("chapters", []))}
    if expanded:
        media["chapters"] = [dict(c, id=i) for i, c in enumerate(b.get("chapters", []))]
        media["audioFiles"] = [{"index": i + 1, "ino": f["ino"], "duration": float(f["duration"]),
                                "mimeType": "audio/wav", "metadata": {"filename": f"{f['ino']}.wav"}}
                               for i, f in enumerate(b["audioFiles"])]
        media["tracks"] = tracks(b)
    return {"id": b["id"], "libraryId": b["libraryId"], "mediaType": "book", "addedAt": b["addedAt"],
            "updatedAt": b["addedAt"], "media": media}


def user_json(user):
    return {"id": user["id"], "username": user["username"], "type": user.get("type", "user"),
            "mediaProgress": [p for p in D["progress"] if p["userId"] == user["id"]],
            "bookmarks": [{k: v for k, v in m.items() if k != "userId"}
                          for m in D["bookmarks"] if m["userId"] == user["id"]],
            "isActive": True}


def page(items, q):
    try:
        limit, pg = int(q.get("limit", 0)), int(q.get("page", 0))
    except ValueError:
        raise HttpError(400, "Invalid limit or page")
    shown = items[pg * limit:(pg + 1) * limit] if limit > 0 else items
    return {"results": shown, "total": len(items), "limit": limit, "page": pg}


def progress_of(user, item_id):
    for p in D["progress"]:
        if p["userId"] == user["id"] and p["libraryItemId"] == item_id:
            return p
    return None


def update_progress(user, item_id, changes):
    b = book(item_id)
    p = progress_of(user, item_id)
    if p is None:
        p = {"id": secrets.token_hex(8), "userId": user["id"], "libraryItemId": item_id, "episodeId": None,
             "duration": duration(b), "progress": 0.0, "currentTime": 0.0, "isFinished": False,
             "hideFromContinueListening": False, "startedAt": now_ms(), "finishedAt": None}
        D["progress"].append(p)
    for key in ("currentTime", "duration", "progress", "isFinished", "hideFromContinueListening"):
        if key in changes:
            p[key] = changes[key]
    if "progress" not in changes and "currentTime" in changes and p["duration"]:
        p["progress"] = min(1.0, p["currentTime"] / p["duration"])
    if changes.get("isFinished") or (p["progress"] >= 1 and "isFinished" not in changes):
        p.update(isFinished=True, progress=1.0, finishedAt=p.get("finishedAt") or now_ms())
    elif changes.get("isFinished") is False:
        p["finishedAt"] = None
    p["lastUpdate"] = now_ms()
    return p


# Sign-in and the user


@route("GET", "/ping", public=True)
def ping(user, q, body):
    return {"success": True}


@route("POST", "/login", public=True)
def login(user, q, body):
    for u in D["users"]:
        if u["username"] == body.get("username") and u["password"] == body.get("password"):
            token = secrets.token_hex(24)
            TOKENS[token] = u["id"]
            return {"user": dict(user_json(u), token=token), "userDefaultLibraryId": D["libraries"][0]["id"]}
    raise HttpError(401, "Invalid username or password")


@route("GET", "/api/me")
def me(user, q, body):
    return user_json(user)


# Libraries and what they hold


@route("GET", "/api/libraries")
def libraries(user, q, body):
    return {"libraries": [{"id": lib["id"], "name": lib["name"], "mediaType": lib.get("mediaType", "book"),
                           "displayOrder": i + 1} for i, lib in enumerate(D["libraries"])]}


SORTS = {"media.metadata.title": lambda b: b["title"].lower(),
         "media.metadata.authorName": lambda b: author(b["authors"][0])["name"].lower() if b["authors"] else "",
         "media.metadata.publishedYear": lambda b: b.get("publishedYear") or "",
         "media.duration": duration, "addedAt": lambda b: b["addedAt"]}


def matches_filter(user, b, group, value):
    if group == "genres":
        return value in b.get("genres", [])
    if group == "authors":
        return value in b["authors"]
    if group == "series":
        return any(s["id"] == value for s in b.get("series", []))
    if group == "narrators":
        return value in b.get("narrators", [])
    if group == "progress":
        p = progress_of(user, b["id"])
        state = "finished" if p and p["isFinished"] else "in-progress" if p and p["currentTime"] > 0 else "not-started"
        return state == value
    raise HttpError(400, "Unknown filter " + group)


@route("GET", "/api/libraries/([^/]+)/items")
def library_items(user, q, body, lib_id):
    books = library_books(lib_id)
    if q.get("filter"):
        group, _, encoded = q["filter"].partition(".")
        try:
            value = base64.b64decode(unquote(encoded)).decode()
        except ValueError:
            raise HttpError(400, "Invalid filter value")
        books = [b for b in books if matches_filter(user, b, group, value)]
    sort = q.get("sort", "media.metadata.title")
    books = sorted(books, key=SORTS.get(sort, SORTS["media.metadata.title"]), reverse=q.get("desc") == "1")
    result = page([item_json(b) for b in books], q)
    result.update(sortBy=sort, sortDesc=q.get("desc") == "1", filterBy=q.get("filter"), mediaType="book")
    return result


@route("GET", "/api/libraries/([^/]+)/authors")
def library_authors(user, q, body, lib_id):
    books = library_books(lib_id)
    out = []
    for a in sorted(D["authors"], key=lambda a: a["name"].lower()):
        count = sum(1 for b in books if a["id"] in b["authors"])
        if count:
            out.append(dict({k: v for k, v in a.items() if v is not None}, numBooks=count))
    return {"authors": out}


@route("GET", "/api/libraries/([^/]+)/series")
def library_series(user, q, body, lib_id):
    books = library_books(lib_id)
    out = []
    for s in sorted(D["series"], key=lambda s: s["name"].lower()):
        members = [(m.get("sequence"), b) for b in books for m in b.get("series", []) if m["id"] == s["id"]]
        members.sort(key=lambda m: float(m[0]) if m[0] else math.inf)
        if members:
            out.append({"id": s["id"], "name": s["name"], "addedAt": min(b["addedAt"] for _, b in members),
                        "books": [dict(item_json(b), sequence=seq) for seq, b in members]})
    return page(out, q)


@route("GET", "/api/libraries/([^/]+)/narrators")
def library_narrators(user, q, body, lib_id):
    counts = {}
    for b in library_books(lib_id):
        for n in b.get("narrators", []):
            counts[n] = counts.get(n, 0) + 1
    return {"narrators": [{"id": base64.b64encode(n.encode()).decode(), "name": n, "numBooks": c}
                          for n, c in sorted(counts.items(), key=lambda e: e[0].lower())]}


@route("GET", "/api/libraries/([^/]+)/filterdata")
def library_filterdata(user, q, body, lib_id):
    books = library_books(lib_id)
    ids = {a for b in books for a in b["authors"]}
    series = {s["id"] for b in books for s in b.get("series", [])}
    return {"authors": [{"id": a["id"], "name": a["name"]} for a in D["authors"] if a["id"] in ids],
            "series": [{"id": s["id"], "name": s["name"]} for s in D["series"] if s["id"] in series],
            "genres": sorted({g for b in books for g in b.get("genres", [])}),
            "narrators": sorted({n for b in books for n in b.get("narrators", [])}),
            "tags": [], "languages": [], "publishers": []}


# Items, media, progress, bookmarks, play sessions


@route("GET", "/api/items/([^/]+)")
def item(user, q, body, item_id):
    return item_json(book(item_id), expanded=True)


@route("GET", "/api/items/([^/]+)/cover")
def cover(user, q, body, item_id):
    book(item_id)
    rgb = bytes(zlib.crc32(item_id.encode()).to_bytes(4, "big")[:3])
    rows = b"".join(b"\x00" + (rgb if y % 24 < 20 else b"\xff\xff\xff") * 96 for y in range(96))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    png = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 96, 96, 8, 2, 0, 0, 0))
           + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))
    return png, "image/png"


@route("GET", "/api/items/([^/]+)/file/([^/]+)")
def audio_file(user, q, body, item_id, ino):
    f = find(book(item_id)["audioFiles"], "ino", ino, "Audio file")
    pitch = 220 + (zlib.crc32(ino.encode()) % 440)
    frames = b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * pitch * i / RATE)))
                      for i in range(int(f["duration"] * RATE)))
    out = BytesIO()
    with wave.open(out, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(RATE)
        w.writeframes(frames)
    return out.getvalue(), "audio/wav"


@route("GET", "/api/me/items-in-progress")
def items_in_progress(user, q, body):
    started = [p for p in D["progress"] if p["userId"] == user["id"] and not p["isFinished"]
               and p["currentTime"] > 0 and not p.get("hideFromContinueListening")]
    started.sort(key=lambda p: p.get("lastUpdate", 0), reverse=True)
    return {"libraryItems": [dict(item_json(book(p["libraryItemId"])), progressLastUpdate=p.get("lastUpdate"))
                             for p in started]}


@route("GET", "/api/me/progress/([^/]+)")
def get_progress(user, q, body, item_id):
    p = progress_of(user, item_id)
    if p is None:
        raise HttpError(404, "Media progress not found")
    return p


@route("PATCH", "/api/me/progress/([^/]+)")
def patch_progress(user, q, body, item_id):
    return update_progress(user, item_id, body)


@route("POST", "/api/me/item/([^/]+)/bookmark")
def create_bookmark(user, q, body, item_id):
    book(item_id)
    if not isinstance(body.get("time"), (int, float)):
        raise HttpError(400, "Invalid time")
    mark = {"userId": user["id"], "libraryItemId": item_id, "title": body.get("title") or "",
            "time": body["time"], "createdAt": now_ms()}
    D["bookmarks"].append(mark)
    return {k: v for k, v in mark.items() if k != "userId"}


def user_bookmark(user, item_id, time_s):
    for m in D["bookmarks"]:
        if m["userId"] == user["id"] and m["libraryItemId"] == item_id and abs(m["time"] - time_s) < 0.001:
            return m
    raise HttpError(404, "Bookmark not found")


@route("PATCH", "/api/me/item/([^/]+)/bookmark")
def update_bookmark(user, q, body, item_id):
    mark = user_bookmark(user, item_id, float(body.get("time", -1)))
    mark["title"] = body.get("title") or mark["title"]
    return {k: v for k, v in mark.items() if k != "userId"}


@route("DELETE", "/api/me/item/([^/]+)/bookmark/([^/]+)")
def delete_bookmark(user, q, body, item_id, time_s):
    try:
        D["bookmarks"].remove(user_bookmark(user, item_id, float(time_s)))
    except ValueError:
        raise HttpError(400, "Invalid time")
    return "OK"


@route("POST", "/api/items/([^/]+)/play")
def play(user, q, body, item_id):
    b = book(item_id)
    p = progress_of(user, item_id)
    session = {"id": "play_" + secrets.token_hex(8), "userId": user["id"], "libraryId": b["libraryId"],
               "libraryItemId": item_id, "mediaType": "book", "displayTitle": b["title"],
               "duration": duration(b), "currentTime": p["currentTime"] if p else 0.0, "timeListening": 0.0,
               "startedAt": now_ms(), "updatedAt": now_ms(), "playMethod": 0,
               "chapters": b.get("chapters", []), "audioTracks": tracks(b)}
    D["sessions"].append(session)
    return session


@route("POST", "/api/session/([^/]+)/sync")
def sync_session(user, q, body, session_id):
    session = find([s for s in D["sessions"] if s["userId"] == user["id"]], "id", session_id, "Session")
    if not isinstance(body.get("currentTime"), (int, float)):
        raise HttpError(400, "Invalid currentTime")
    session.update(currentTime=body["currentTime"], updatedAt=now_ms(),
                   timeListening=session["timeListening"] + float(body.get("timeListened") or 0))
    update_progress(user, session["libraryItemId"],
                    {"currentTime": body["currentTime"], "duration": body.get("duration") or session["duration"]})
    return "OK"


# Collections (shared in a library) and playlists (a user's own)


def collection_json(c):
    return dict(c, books=[item_json(book(i)) for i in c["books"]])


@route("GET", "/api/libraries/([^/]+)/collections")
def library_collections(user, q, body, lib_id):
    library(lib_id)
    return page([collection_json(c) for c in D["collections"] if c["libraryId"] == lib_id], q)


@route("POST", "/api/collections")
def create_collection(user, q, body):
    library(body.get("libraryId"))
    if not body.get("name"):
        raise HttpError(400, "Invalid collection data")
    c = {"id": "col_" + secrets.token_hex(6), "libraryId": body["libraryId"], "name": body["name"],
         "books": [book(i)["id"] for i in body.get("books", [])], "createdAt": now_ms()}
    D["collections"].append(c)
    return collection_json(c)


def collection(col_id):
    return find(D["collections"], "id", col_id, "Collection")


@route("GET", "/api/collections/([^/]+)")
def get_collection(user, q, body, col_id):
    return collection_json(collection(col_id))


@route("PATCH", "/api/collections/([^/]+)")
def rename_collection(user, q, body, col_id):
    c = collection(col_id)
    c["name"] = body.get("name") or c["name"]
    return collection_json(c)


@route("DELETE", "/api/collections/([^/]+)")
def delete_collection(user, q, body, col_id):
    D["collections"].remove(collection(col_id))
    return "OK"


@route("POST", "/api/collections/([^/]+)/book")
def add_to_collection(user, q, body, col_id):
    c, b = collection(col_id), book(body.get("id"))
    if b["libraryId"] != c["libraryId"]:
        raise HttpError(400, "Book is in another library")
    if b["id"] not in c["books"]:
        c["books"].append(b["id"])
    return collection_json(c)


@route("DELETE", "/api/collections/([^/]+)/book/([^/]+)")
def remove_from_collection(user, q, body, col_id, item_id):
    c = collection(col_id)
    if item_id in c["books"]:
        c["books"].remove(item_id)
    return collection_json(c)


def playlist_json(p):
    return dict(p, items=[{"libraryItemId": i, "episodeId": None, "libraryItem": item_json(book(i))}
                          for i in p["items"]])


def playlist(user, pl_id):
    return find([p for p in D["playlists"] if p["userId"] == user["id"]], "id", pl_id, "Playlist")


@route("GET", "/api/libraries/([^/]+)/playlists")
def library_playlists(user, q, body, lib_id):
    library(lib_id)
    return page([playlist_json(p) for p in D["playlists"]
                 if p["libraryId"] == lib_id and p["userId"] == user["id"]], q)


@route("GET", "/api/playlists/([^/]+)")
def get_playlist(user, q, body, pl_id):
    return playlist_json(playlist(user, pl_id))


@route("PATCH", "/api/playlists/([^/]+)")
def rename_playlist(user, q, body, pl_id):
    p = playlist(user, pl_id)
    p["name"] = body.get("name") or p["name"]
    return playlist_json(p)


@route("DELETE", "/api/playlists/([^/]+)")
def delete_playlist(user, q, body, pl_id):
    D["playlists"].remove(playlist(user, pl_id))
    return "OK"


@route("DELETE", "/api/playlists/([^/]+)/item/([^/]+)")
def remove_from_playlist(user, q, body, pl_id, item_id):
    p = playlist(user, pl_id)
    if item_id not in p["items"]:
        raise HttpError(404, "Item not in playlist")
    p["items"].remove(item_id)
    return playlist_json(p)


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):
        pass

    def reply(self, status, payload, content_type="application/json"):
        if isinstance(payload, str):
            payload, content_type = payload.encode(), "text/plain; charset=utf-8"
        elif not isinstance(payload, bytes):
            payload = json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(payload)

    def handle_request(self):
        url = urlsplit(self.path)
        q = {k: v[-1] for k, v in parse_qs(url.query).items()}
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        path = unquote(url.path).rstrip("/") or "/"
        for method, pattern, fn, public in ROUTES:
            m = pattern.match(path)
            if not m or method != self.command:
                continue
            try:
                body = json.loads(raw) if raw.strip() else {}
            except ValueError:
                return self.reply(400, "Invalid JSON")
            try:
                if not isinstance(body, dict):
                    raise HttpError(400, "Expected a JSON object")
                with LOCK:
                    user = None
                    if not public:
                        auth = self.headers.get("Authorization", "")
                        token = auth[7:] if auth.startswith("Bearer ") else q.get("token", "")
                        user = next((u for u in D["users"] if u["id"] == TOKENS.get(token)), None)
                        if user is None:
                            raise HttpError(401, "Unauthorized")
                    result = fn(user, q, body, *m.groups())
            except HttpError as e:
                return self.reply(e.status, e.message)
            except (ValueError, TypeError, KeyError) as e:
                return self.reply(400, "Bad request: %s" % e)
            if isinstance(result, tuple):
                return self.reply(200, result[0], result[1])
            return self.reply(200, result)
        self.reply(404, "Not Found")

    do_GET = do_POST = do_PATCH = do_DELETE = handle_request


def main():
    parser = argparse.ArgumentParser(description="Audiobookshelf stand-in (not the real server)")
    parser.add_argument("--port", type=int, default=0)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        D.update(json.load(f))
    for key in ("progress", "bookmarks", "collections", "playlists", "sessions"):
        D.setdefault(key, [])
    TOKENS.update(D.get("tokens", {}))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
