#!/usr/bin/env python3
# Stand-in for the clinic network's server, which can't be had here: it answers the app's
# commands (POST form fields service, params, method) from stubs/clinic_data.json, as the
# protocol in the README describes. Run: python3 stubs/clinic_server.py PORT (on 127.0.0.1).
import json, os, sys, urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "clinic_data.json"), encoding="utf-8"))
FIXES = []  # the GPS fixes submitted


def matches(row, key, value):
	return value is None or str(value) in ("", "-1") or str(row[key]) == str(value)


def rows(table, **filters):
	return [{"id": r["id"], "name": r["name"]} for r in DATA[table] if all(matches(r, k, v) for k, v in filters.items())]


def name_of(table, id):
	return next(r["name"] for r in DATA[table] if r["id"] == id)


def login(p):
	user = next((u for u in DATA["users"] if u["username"] == p.get("username") and u["password"] == p.get("password")), None)
	return {"status": "OK", "name": user["name"]} if user else {"status": "FAIL"}


def submit_gps(p):
	try:
		fix = (p.get("username"), float(p["latitude"]), float(p["longitude"]))
	except (KeyError, TypeError, ValueError):
		return {"status": "FAIL"}
	FIXES.append(fix)
	return {"status": "OK"}


def providers(p):
	out = []
	for r in DATA["providers"]:
		if all(matches(r, k, p.get(k)) for k in ("type", "spec", "city", "area")) and p.get("name", "").lower() in r["name"].lower():
			row = {k: v for k, v in r.items() if k != "spec"}
			row.update(type=name_of("providerTypes", r["type"]), specialty=name_of("specs", r["spec"]),
				city=name_of("cities", r["city"]), area=name_of("areas", r["area"]))
			out.append(row)
	return {"provider_list": out}


def form(p):
	return {"providerTypes": rows("providerTypes"), "specs": rows("specs"), "countries": rows("countries"), "cities": rows("cities"), "areas": rows("areas")}


class Handler(BaseHTTPRequestHandler):
	COMMANDS = {
		"LoginCMD": login,
		"SubmitGPSLocationCMD": submit_gps,
		"GetNetworkProviderListCMD": providers,
		"GetNetworkProviderFormCMD": form,
		"GetNetworkProviderTypesCMD": lambda p: {"providertype_list": rows("providerTypes")},
		"GetDocSpecialtiesCMD": lambda p: {"spec_list": rows("specs")},
		"GetCountryCMD": lambda p: {"country_list": rows("countries")},
		"GetCityCMD": lambda p: {"city_list": rows("cities", country=p.get("country"))},
		"GetAreaCMD": lambda p: {"area_list": rows("areas", city=p.get("city"))},
	}

	def company(self, p):
		host, port = self.server.server_address[:2]
		return dict(DATA["company"], branchList=[dict(b, ip="%s:%d" % (host, port)) for b in DATA["branches"]])

	def do_POST(self):
		form = urllib.parse.parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8"))
		service = form.get("service", [""])[0]
		command = self.company if service == "GetCompanyInfoCMD" else self.COMMANDS.get(service)
		if command is None:
			self.send_response(503)
			self.end_headers()
			return
		params = json.loads(form.get("params", ["{}"])[0] or "{}")
		body = json.dumps({"payload": json.dumps(command(params), ensure_ascii=False)}).encode("utf-8")
		self.send_response(200)
		self.send_header("Content-Type", "application/json; charset=utf-8")
		self.send_header("Content-Length", str(len(body)))
		self.end_headers()
		self.wfile.write(body)

	def log_message(self, *args):
		pass


if __name__ == "__main__":
	ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
