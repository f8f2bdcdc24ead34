-- Stand-in for the account server that AccountAccessManager calls (GET /rest/v1/igrsid.xml, POST /rest/v1/user/register.xml and user/modify.xml), as a prosody module on this host's accounts.
-- Lookup: 200 with <user><name>id@host</name></user> for an account that exists, 404 for one that does not.
-- Register: 200 created, 421 name exists, 422 invalid. Modify: 200 changed, 403 wrong name or current password, 422 invalid.

local usermanager = require "core.usermanager";
local nodeprep = require "util.encodings".stringprep.nodeprep;
local formdecode = require "util.http".formdecode;
local xml_escape = require "util.stanza".xml_escape;

module:depends("http");

local function reply(event, code, body)
	event.response.status_code = code;
	event.response.headers.content_type = "application/xml; charset=utf-8";
	return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"..body;
end

local function form(event)
	return formdecode(event.request.body or "") or {};
end

module:provides("http", {
	default_path = "/rest/v1";
	route = {
		["GET /igrsid.xml"] = function(event)
			local query = formdecode(event.request.url.query or "") or {};
			local name = nodeprep(query.igrsid or "");
			if name and name ~= "" and usermanager.user_exists(name, module.host) then
				return reply(event, 200, "<user><name>"..xml_escape(name.."@"..module.host).."</name></user>");
			end
			return reply(event, 404, "<error>no such account</error>");
		end;

		["POST /user/register.xml"] = function(event)
			local f = form(event);
			local name = nodeprep(f.name or "");
			if not name or name == "" or not f.password or f.password == "" or f.domain ~= module.host then
				return reply(event, 422, "<error>invalid</error>");
			end
			if usermanager.user_exists(name, module.host) then
				return reply(event, 421, "<error>name exists</error>");
			end
			local ok, err = usermanager.create_user(name, f.password, module.host);
			if not ok then
				return reply(event, 500, "<error>"..xml_escape(tostring(err)).."</error>");
			end
			return reply(event, 200, "<user><name>"..xml_escape(name.."@"..module.host).."</name></user>");
		end;

		["POST /user/modify.xml"] = function(event)
			local f = form(event);
			local name = nodeprep(f.name or "");
			local new = f["new-password"];
			if not name or name == "" or not new or new == "" then
				return reply(event, 422, "<error>invalid</error>");
			end
			if not usermanager.test_password(name, module.host, f["current-password"] or "") then
				return reply(event, 403, "<error>wrong name or password</error>");
			end
			-- straight to the store: usermanager.set_password would also close the user's XMPP
			-- sessions, which an account server apart from the XMPP server does not
			local ok, err = usermanager.get_provider(module.host).set_password(name, new);
			if not ok then
				return reply(event, 500, "<error>"..xml_escape(tostring(err)).."</error>");
			end
			return reply(event, 200, "<user><name>"..xml_escape(name.."@"..module.host).."</name></user>");
		end;
	};
});
