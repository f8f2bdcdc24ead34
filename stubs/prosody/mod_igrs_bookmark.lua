-- Stand-in for the IGRS server's bookmark IQs (android/bookmark: AddBookMark, DelBookMark, GetBookMark), as a prosody module.
-- Each user's bookmarks are kept, in the order added, in prosody's storage; a bookmark's id is its cid.
-- The get reply is the XML that BookMarkProvider parses: <bookmark><id/><data>title cid gid filesize type imgurl timestamp CP</data><createat/></bookmark>.

local st = require "util.stanza";

local ns_base = "http://www.igrs.org/spec2.0/basic#bookmark#";
local fields = { "title", "cid", "gid", "filesize", "type", "imgurl", "timestamp", "CP" };

local store = module:open_store();

local function load(username)
	return store:get(username) or {};
end

local function find(list, id)
	for i, mark in ipairs(list) do
		if mark.id == id then return i; end
	end
end

module:hook("iq-set/host/"..ns_base.."add:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	local bookmark = stanza.tags[1]:get_child("bookmark");
	local data = bookmark and bookmark:get_child("data");
	local cid = data and data:get_child_text("cid");
	if not cid or cid == "" then
		origin.send(st.error_reply(stanza, "modify", "bad-request", "bookmark without cid"));
		return true;
	end
	local list = load(origin.username);
	if find(list, cid) then
		origin.send(st.error_reply(stanza, "cancel", "conflict", "bookmark-existed"));
		return true;
	end
	local mark = { id = cid, createat = os.date("%Y-%m-%d %H:%M:%S") };
	for _, name in ipairs(fields) do
		mark[name] = data:get_child_text(name) or "";
	end
	-- BookMarkProvider reads timestamp with Integer.parseInt
	mark.timestamp = tostring(math.tointeger(tonumber(mark.timestamp)) or 0);
	table.insert(list, mark);
	local ok, err = store:set(origin.username, list);
	if not ok then
		origin.send(st.error_reply(stanza, "wait", "internal-server-error", err));
		return true;
	end
	origin.send(st.reply(stanza));
	return true;
end);

module:hook("iq-set/host/"..ns_base.."remove:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	local bookmark = stanza.tags[1]:get_child("bookmark");
	local id = bookmark and bookmark:get_child_text("id");
	local list = load(origin.username);
	local index = id and find(list, id);
	if not index then
		origin.send(st.error_reply(stanza, "cancel", "item-not-found", "no such bookmark"));
		return true;
	end
	table.remove(list, index);
	local ok, err = store:set(origin.username, list);
	if not ok then
		origin.send(st.error_reply(stanza, "wait", "internal-server-error", err));
		return true;
	end
	origin.send(st.reply(stanza));
	return true;
end);

module:hook("iq-get/host/"..ns_base.."get:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	local reply = st.reply(stanza):query(ns_base.."get");
	for _, mark in ipairs(load(origin.username)) do
		reply:tag("bookmark"):text_tag("id", mark.id):tag("data");
		for _, name in ipairs(fields) do
			reply:text_tag(name, mark[name]);
		end
		reply:up():text_tag("createat", mark.createat):up();
	end
	origin.send(reply);
	return true;
end);
