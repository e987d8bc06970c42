#!/usr/bin/env python3
"""A stand-in for the Confluence Cloud REST API (v1, under /wiki/rest/api): serves on 127.0.0.1 the
requests the library's resources make, computing each answer from a JSON data file.
Usage: python3 stubs/confluence.py PORT stubs/site.json"""
import base64, json, re, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

site = json.load(open(sys.argv[2]))
users, spaces, content = site["users"], {s["key"]: s for s in site["spaces"]}, {c["id"]: c for c in site["content"]}
logins = {"Basic " + base64.b64encode(f"{u['email']}:{u['password']}".encode()).decode() for u in users.values()}


def page(items, query):
    start, limit = int(query.get("start", 0)), int(query.get("limit", 25))
    results = items[start:start + limit]
    return {"results": results, "start": start, "limit": limit, "size": len(results)}


def user(account_id):
    return {"accountId": account_id, "displayName": users[account_id]["displayName"]}


def subjects(names, query):
    return {"user": page([user(u) for u in names.get("user", [])], query),
            "group": page([{"name": g} for g in names.get("group", [])], query)}


def listing(kind, field, value, query):
    return page([{"id": c["id"], "type": kind} for c in site["content"] if c["type"] == kind and c.get(field) == value], query)


def details(item, **fields):
    history = {"createdBy": user(item["by"]), "createdDate": item["created"]} if "by" in item else None
    return {"title": item.get("title"), "history": history,
            "metadata": {"labels": page([{"name": n} for n in item.get("labels", [])], {})}, **fields}


def space(key, query):
    s, home = spaces[key], content[spaces[key]["home"]]
    child_types = {t: {"value": listing(t, "parent", home["id"], {})["size"] > 0} for t in ("attachment", "comment", "page")}
    return details(s, id=s["id"], key=key, name=s["name"], type="global",
                   description={"plain": {"value": s["description"], "representation": "plain"}},
                   homepage={"id": home["id"], "title": home["title"], "childTypes": child_types},
                   permissions=[{"operation": {"operation": op, "targetType": "space"}, "subjects": subjects(names, {})}
                                for op, names in s["permissions"].items()])


def get_content(content_id, query):
    c, ancestors, parent = content[content_id], [], content[content_id].get("parent")
    while parent:
        ancestors.insert(0, {"id": parent})
        parent = content[parent].get("parent")
    container = spaces[c["space"]] if "space" in c else content[c["parent"]]
    return details(c, id=c["id"], type=c["type"], status="current", ancestors=ancestors,
                   container={"id": container["id"], "key": container.get("key"), "title": container.get("title")},
                   version={"number": c.get("version", 1), "when": c.get("created")},
                   body={"view": {"value": c.get("body", ""), "representation": "view"}})


ROUTES = {
    "/space": lambda query: page([{"id": s["id"], "key": key} for key, s in spaces.items()], query),
    "/space/([^/]+)": space,
    "/content": lambda query: listing(query.get("type", "page"), "space", query["spaceKey"], query),
    "/content/([^/]+)": get_content,
    "/content/([^/]+)/child/(attachment|comment)": lambda i, kind, query: listing(kind, "parent", content[i]["id"], query),
    "/content/([^/]+)/restriction/byOperation/read": lambda i, query: {"restrictions": subjects(content[i].get("read", {}), query)},
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url, status, body = urlsplit(self.path), 401, {"statusCode": 401, "message": "Unauthorized"}
        if self.headers.get("Authorization") in logins:
            status, body = 404, {"statusCode": 404, "message": "Not found"}
            for pattern, answer in ROUTES.items():
                match = re.fullmatch("/wiki/rest/api" + pattern, url.path)
                try:
                    if match:
                        status, body = 200, answer(*match.groups(), dict(parse_qsl(url.query)))
                except KeyError:
                    pass
        self.send_response(status)
        self.end_headers()
        self.wfile.write(json.dumps(body).encode())


ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
