#!/usr/bin/env python3
# Stand-in for the two web hosts that the app names, web.bookapp.example and
# library.bookapp.example: a static-file server that serves stubs/<host>/<path>. It is meant to
# be the client's HTTP proxy (http.proxyHost/http.proxyPort), so the host comes from the absolute
# request URL, or else from the Host header. Usage: python3 stubs/webstub.py [port]; port 0 or
# none takes a free port. The port is printed on the first line.
import http.server
import os
import sys
import urllib.parse

ROOT = os.path.dirname(os.path.abspath(__file__))


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        host = url.hostname or self.headers.get('Host', '').split(':')[0]
        base = os.path.join(ROOT, host)
        path = os.path.normpath(os.path.join(base, urllib.parse.unquote(url.path).lstrip('/')))
        if not host or not path.startswith(base + os.sep) or not os.path.isfile(path):
            self.send_error(404)
            return
        with open(path, 'rb') as f:
            data = f.read()
        self.send_response(200)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


server = http.server.ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
print(server.server_address[1], flush=True)
server.serve_forever()
