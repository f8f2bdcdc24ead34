-- Stand-in for the IGRS server's device binding: bound devices go to the owner's "my devices" group, the owner to the device's "my owners", and the device-roster query lists "my devices".
-- A device is an account whose name starts with "#"; a user binds it by subscribing to it, and the binding is made when the device answers subscribed.
-- The device-roster query (get, namespace below) is answered with the "my devices" items as DevicesRosterEntryIQProiver parses them: <item jid="…" name="…"/>.

local st = require "util.stanza";
local jid_bare, jid_split = require "util.jid".bare, require "util.jid".split;
local rostermanager = require "core.rostermanager";

local ns_devices = "http://www.igrs.org/roster#devices";

local function is_device(jid)
	local node = jid_split(jid);
	return node ~= nil and node:sub(1, 1) == "#";
end

-- before mod_presence (priority 0) records the device's approval, so that it saves the group with it
module:hook("pre-presence/bare", function(event)
	local origin, stanza = event.origin, event.stanza;
	local owner = jid_bare(stanza.attr.to);
	if stanza.attr.type ~= "subscribed" or not origin.username or not is_device(origin.full_jid)
		or is_device(owner) or not rostermanager.is_contact_pending_in(origin.username, origin.host, owner) then
		return;
	end
	local roster = rostermanager.load_roster(origin.username, origin.host);
	roster[owner] = roster[owner] or { subscription = "none", groups = {} };
	roster[owner].groups = { ["my owners"] = true };
end, 1);

-- before mod_presence (priority 0) records the approval on the owner's side and pushes the item
module:hook("presence/bare", function(event)
	local stanza = event.stanza;
	local device = jid_bare(stanza.attr.from);
	local node, host = jid_split(stanza.attr.to);
	if stanza.attr.type ~= "subscribed" or not node or not is_device(device) or is_device(stanza.attr.to) then
		return;
	end
	local item = rostermanager.load_roster(node, host)[device];
	if item and item.ask then
		item.groups = { ["my devices"] = true };
	end
end, 1);

module:hook("iq-get/self/"..ns_devices..":query", function(event)
	local origin, stanza = event.origin, event.stanza;
	local reply = st.reply(stanza):query(ns_devices);
	for jid, item in pairs(origin.roster or rostermanager.load_roster(origin.username, origin.host)) do
		if jid and item.groups and item.groups["my devices"] then
			reply:tag("item", { jid = jid, name = item.name }):up();
		end
	end
	origin.send(reply);
	return true;
end);
