#!/usr/bin/env python3
"""Stand-in for the radio station's servers (not the real ones): the app feed, each station's live
audio stream with ICY metadata and its recent-songs feed, the song-image lookup, the podcast feeds
and episodes, the bible-verse feed, the shout-out sample and upload, images and web pages.

Everything it answers comes from the files in data/ beside it and from the request:
- /app_feed, /app_feed_es: the shipped settings asset of that language (src/main/assets) with its
  "version" raised by one and data/feed-<lang>.json merged in (a renamed station, a colour);
- /stations/<i>/recent: data/recent/<i>.xml, rotated so that the song playing now comes first,
  then the ones played before it; the song changes every --song-seconds;
- /stations/<i>/stream: an endless PCM WAV stream (a tone per song); with the request header
  "Icy-MetaData: 1" it answers "icy-metaint: N" and puts StreamTitle='Title - Artist'; of the song
  playing after every N bytes;
- /song2img?title=..&artist=..: {"thumbnailUrl": ...} from data/song2img.json, "" when unknown;
- /podcasts/<name>: data/podcasts/<name>.xml; /podcasts/audio/<name>.wav and /shoutout/sample.wav:
  short PCM WAV tones (byte ranges served);
- /bible: data/bible.json; /pages/<name>: data/pages/<name>.html;
- /images/<name>.png: a solid PNG in the colour that data/images.json gives the name;
- POST /shoutout/upload: a multipart/form-data body with the fields "name" and "file"; the file is
  stored in the folder printed at start and the answer is 201 with an empty body.

Start: python3 stubs/server/server.py [--port 8090] [--song-seconds 60] [--uploads DIR]
"""
import argparse
import email.parser
import email.policy
import json
import math
import os
import re
import struct
import tempfile
import time
import urllib.parse
import xml.etree.ElementTree as ET
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, "data")
ASSETS = os.path.join(HERE, "..", "..", "src", "main", "assets")
# The host and port the data files and the shipped settings name; replaced by this server's own.
DATA_BASE = "http://localhost:8090"

RATE = 8000                     # samples per second, mono, 16 bit
BYTES_PER_SECOND = RATE * 2
META_INTERVAL = BYTES_PER_SECOND // 2
EPISODE_SECONDS = 30
SAMPLE_SECONDS = 5
STARTED = time.time()


def read(path, mode="r"):
    with open(os.path.join(DATA, path), mode) as f:
        return f.read()


def wav_header(data_size):
    return (b"RIFF" + struct.pack("<I", min(36 + data_size, 0xFFFFFFFF)) + b"WAVEfmt "
            + struct.pack("<IHHIIHH", 16, 1, 1, RATE, BYTES_PER_SECOND, 2, 16)
            + b"data" + struct.pack("<I", data_size))


def tone(key, seconds=1):
    """PCM samples of a tone whose pitch follows key (a song or an episode)."""
    freq = 220 + zlib.crc32(key.encode()) % 440
    return b"".join(struct.pack("<h", int(6000 * math.sin(2 * math.pi * freq * i / RATE)))
                    for i in range(int(RATE * seconds)))


def png(rgb_hex, size=48):
    rgb = bytes.fromhex(rgb_hex)
    raw = b"".join(b"\x00" + rgb * size for _ in range(size))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def merge(base, change):
    """Puts change into base: objects member by member, lists item by item, anything else replaced."""
    if isinstance(base, dict) and isinstance(change, dict):
        for key, value in change.items():
            base[key] = merge(base.get(key), value)
        return base
    if isinstance(base, list) and isinstance(change, list):
        return [merge(b, c) for b, c in zip(base, change)] + base[len(change):]
    return change


def playlist(station):
    """The items of data/recent/<station>.xml in the order they are played."""
    return ET.fromstring(read("recent/%s.xml" % station)).findall("item")


def now_playing(station):
    """Index of the song playing now on the station and its item."""
    items = playlist(station)
    index = int((time.time() - STARTED) // SONG_SECONDS) % len(items)
    return index, items[index]


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        path, query = url.path.rstrip("/"), urllib.parse.parse_qs(url.query)
        m = re.fullmatch(r"/stations/(\d+)/(stream|recent)", path)
        try:
            if path in ("/app_feed", "/app_feed_es"):
                self.app_feed("es" if path.endswith("_es") else "en")
            elif m and m.group(2) == "recent":
                self.recent(m.group(1))
            elif m:
                self.stream(m.group(1))
            elif path == "/song2img":
                self.song_image(query.get("title", [""])[0], query.get("artist", [""])[0])
            elif path == "/bible":
                self.send("application/json", read("bible.json"))
            elif re.fullmatch(r"/podcasts/audio/\w+\.wav", path):
                self.sound(path, EPISODE_SECONDS)
            elif path == "/shoutout/sample.wav":
                self.sound(path, SAMPLE_SECONDS)
            elif re.fullmatch(r"/podcasts/\w+", path):
                self.send("application/rss+xml", read("podcasts/%s.xml" % path.split("/")[2]))
            elif re.fullmatch(r"/pages/\w+", path):
                self.send("text/html; charset=utf-8", read("pages/%s.html" % path.split("/")[2]))
            elif re.fullmatch(r"/images/\w+\.png", path):
                self.send("image/png", png(json.loads(read("images.json"))[path[8:-4]]))
            else:
                self.send_error(404)
        except (OSError, KeyError, IndexError) as e:
            if isinstance(e, ConnectionError):
                return
            self.send_error(404, str(e))

    def do_POST(self):
        if urllib.parse.urlsplit(self.path).path != "/shoutout/upload":
            return self.send_error(404)
        length = self.headers.get("Content-Length")
        if length is None:
            return self.send_error(411)
        body = self.rfile.read(int(length))
        message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + self.headers.get("Content-Type", "").encode() + b"\r\n\r\n" + body)
        fields = {}
        if message.is_multipart():
            for part in message.iter_parts():
                fields[part.get_param("name", header="content-disposition")] = part
        if "file" not in fields:
            return self.send_error(400, "no file field")
        sender = fields["name"].get_payload(decode=True).decode("utf-8") if "name" in fields else ""
        stem = re.sub(r"\W+", "_", sender).strip("_") or "anonymous"
        filename = os.path.basename(fields["file"].get_filename() or "shout-out")
        target = os.path.join(UPLOADS, "%d-%s-%s" % (time.time() * 1000, stem, filename))
        with open(target, "wb") as f:
            f.write(fields["file"].get_payload(decode=True) or b"")
        print("shout-out from %r stored: %s" % (sender, target), flush=True)
        self.send_response(201)
        self.send_header("Content-Length", "0")
        self.end_headers()

    def send(self, content_type, body, status=200, headers=()):
        if isinstance(body, str):
            body = body.replace(DATA_BASE, BASE).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(body)

    def app_feed(self, language):
        asset = "app_model.json" if language == "en" else "app_model_%s.json" % language
        with open(os.path.join(ASSETS, asset), encoding="utf-8") as f:
            model = json.load(f)
        model = merge(model, json.loads(read("feed-%s.json" % language)))
        model["version"] = model.get("version", 0) + 1
        self.send("application/json", json.dumps(model, ensure_ascii=False, indent=1))

    def recent(self, station):
        index, _ = now_playing(station)
        items = playlist(station)
        root = ET.Element("recentsongs")
        root.extend(items[(index - i) % len(items)] for i in range(len(items)))
        self.send("application/xml", '<?xml version="1.0" encoding="UTF-8"?>\n' + ET.tostring(root, "unicode"))

    def song_image(self, title, artist):
        found = [s["image"] for s in json.loads(read("song2img.json"))
                 if s["title"].lower() == title.lower() and s["artist"].lower() == artist.lower()]
        self.send("application/json", json.dumps({"thumbnailUrl": found[0] if found else ""}))

    def sound(self, path, seconds):
        """A finite WAV tone; a Range header gets the bytes it asks for."""
        body = wav_header(RATE * 2 * seconds) + tone(path, seconds)
        m = re.fullmatch(r"bytes=(\d+)-(\d*)", self.headers.get("Range", ""))
        if not m:
            return self.send("audio/wav", body, headers=[("Accept-Ranges", "bytes")])
        start, end = int(m.group(1)), int(m.group(2) or len(body) - 1)
        if start >= len(body):
            return self.send_error(416)
        end = min(end, len(body) - 1)
        self.send("audio/wav", body[start:end + 1], 206,
                  [("Accept-Ranges", "bytes"), ("Content-Range", "bytes %d-%d/%d" % (start, end, len(body)))])

    def stream(self, station):
        """Endless: a WAV header with the largest data size, then the tone of the song playing, as
        fast as the client reads (the player under test plays faster than real time), with ICY
        blocks when asked."""
        playlist(station)  # an unknown station is a 404
        metaint = META_INTERVAL if self.headers.get("Icy-MetaData") == "1" else 0
        self.send_response(200)
        self.send_header("Content-Type", "audio/wav")
        self.send_header("icy-name", "Station %s" % station)
        if metaint:
            self.send_header("icy-metaint", str(metaint))
        self.end_headers()
        pending, tones = wav_header(0xFFFFFFFF - 36), {}
        while True:
            _, item = now_playing(station)
            title = "%s - %s" % (item.findtext("title", ""), item.findtext("artist", ""))
            if title not in tones:
                tones[title] = tone(title)
            pending += tones[title]
            while len(pending) >= (metaint or len(pending)) and pending:
                size = metaint or len(pending)
                self.wfile.write(pending[:size])
                pending = pending[size:]
                if metaint:
                    # ICY block: one length byte (in 16s), the text, NUL padding.
                    text = ("StreamTitle='%s';" % title.replace("'", "`")).encode("utf-8")
                    blocks = (len(text) + 2 + 15) // 16
                    self.wfile.write(bytes([blocks]) + text.ljust(blocks * 16, b"\0"))


def main():
    global SONG_SECONDS, UPLOADS, BASE
    parser = argparse.ArgumentParser(description="Stand-in for the radio station's servers.")
    parser.add_argument("--port", type=int, default=8090)
    parser.add_argument("--song-seconds", type=float, default=60, help="how long each song plays")
    parser.add_argument("--uploads", default=os.path.join(tempfile.gettempdir(), "shoutouts"),
                        help="folder for uploaded shout-outs")
    args = parser.parse_args()
    SONG_SECONDS, UPLOADS = args.song_seconds, args.uploads
    BASE = "http://localhost:%d" % args.port
    os.makedirs(UPLOADS, exist_ok=True)
    server = ThreadingHTTPServer(("localhost", args.port), Handler)
    server.daemon_threads = True
    print("Station servers stand-in on %s/ ; shout-outs are stored in %s" % (BASE, UPLOADS), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
