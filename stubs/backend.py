#!/usr/bin/env python3
"""Stand-in for the app's outside servers (the licence server, the app backend, the voice assistant
service and the billing service), for runs on this machine. It listens on 127.0.0.1 only.

    python3 stubs/backend.py [--port 8787] [--data stubs/backend-data.json]

- POST /api/verify-license      licence server stand-in: always refuses (HTTP 403)
- GET  /api/appliance/config    the remote config the data file holds for ?key=
- GET  /version.json, /download/<name>.apk   the update manifest of the data file, and an APK file
- POST /api/fcm/register        stores the push token for the key
- GET  /api/usage               the account snapshot the data file holds for ?key=
- POST /api/vapi/user-assistant stores the posted assistant; GET returns what was stored for ?key=
- POST /api/vapi/greeting       stores the pushed greeting
- POST /api/vapi/test-call      plain stand-in: answers that the call was queued, places none
- POST /api/billing/...         billing stand-in: always answers unpaid (HTTP 402)
"""
import argparse, hashlib, io, json, zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

STATE = {"tokens": {}, "assistants": {}, "greetings": {}}


class Handler(BaseHTTPRequestHandler):
    def _send(self, code, body, ctype="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def _body(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        return json.loads(raw or b"{}")

    def do_GET(self):
        url = urlparse(self.path)
        key = parse_qs(url.query).get("key", [""])[0].strip()
        data = self.server.data
        if url.path == "/api/appliance/config":
            cfg = data.get("configs", {}).get(key)
            return self._send(200, dict(cfg, success=True)) if cfg else self._send(404, {"success": False})
        if url.path == "/api/usage":
            acct = data.get("accounts", {}).get(key)
            return self._send(200, dict(acct, success=True)) if acct else self._send(404, {"success": False})
        if url.path == "/api/vapi/user-assistant":
            asst = STATE["assistants"].get(key)
            if asst is None:
                return self._send(404, {"success": False, "message": "No assistant saved for this key"})
            fwd = data.get("accounts", {}).get(key, {}).get("forwardingNumber", "")
            return self._send(200, {"success": True, "assistant": asst, "forwardingNumber": fwd})
        if url.path == "/version.json":
            v = dict(data["version"])
            v["apkUrl"] = "http://127.0.0.1:%d/download/autotext-%s.apk" % (self.server.server_port, v["versionName"])
            return self._send(200, v)
        if url.path.startswith("/download/") and url.path.endswith(".apk"):
            return self._send(200, self._apk(), "application/vnd.android.package-archive")
        self._send(404, {"success": False, "message": "unknown path"})

    def do_POST(self):
        path = urlparse(self.path).path
        body = self._body()
        key = str(body.get("licenseKey", "")).strip()
        if path == "/api/verify-license":
            return self._send(403, {"valid": False, "status": "REFUSED",
                                    "message": "Licence server stand-in: no key can be verified here"})
        if path == "/api/fcm/register":
            STATE["tokens"][key] = body.get("token", "")
            return self._send(200, {"success": True})
        if path == "/api/vapi/user-assistant":
            asst = {k: body[k] for k in ("systemPrompt", "firstMessage", "model", "temperature",
                                         "voiceId", "voiceProvider") if k in body}
            asst["id"] = "asst_" + hashlib.sha1(key.encode()).hexdigest()[:12]
            asst["name"] = body.get("name", STATE["assistants"].get(key, {}).get("name", "Riley"))
            STATE["assistants"][key] = asst
            return self._send(200, {"success": True, "assistantId": asst["id"]})
        if path == "/api/vapi/greeting":
            STATE["greetings"][key] = body.get("greeting", "")
            return self._send(200, {"success": True})
        if path == "/api/vapi/test-call":
            return self._send(200, {"success": True,
                                    "message": "Test call to %s queued (stand-in: no call is placed)" % body.get("phone", "")})
        if path.startswith("/api/billing/"):
            return self._send(402, {"success": False, "autoBillingEnabled": False,
                                    "message": "Payment not completed: billing stand-in answers unpaid"})
        self._send(404, {"success": False, "message": "unknown path"})

    def _apk(self):
        buf = io.BytesIO()
        with zipfile.ZipFile(buf, "w") as z:
            z.writestr("version.json", json.dumps(self.server.data["version"]))
        return buf.getvalue()


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=8787)
    ap.add_argument("--data", default=__file__.rsplit("/", 1)[0] + "/backend-data.json")
    args = ap.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    with open(args.data) as f:
        server.data = json.load(f)
    print("backend stand-in on http://127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
