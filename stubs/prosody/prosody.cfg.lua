-- Stand-in WAN XMPP server: prosody config for localhost on 127.0.0.1:5222, data in $PROSODY_DIR (default /tmp/beltenor-prosody).
local dir = ENV_PROSODY_DIR or "/tmp/beltenor-prosody"

run_as_root = true
data_path = dir
pidfile = dir .. "/prosody.pid"
certificates = dir
log = {
	{ levels = { min = "info" }, to = "file", filename = dir .. "/prosody.log" };
}

-- plain XMPP on loopback only, no server-to-server
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_interfaces = { "127.0.0.1" }
modules_disabled = { "s2s" }

-- our own modules (mod_*.lua) sit beside this file
plugin_paths = { prosody.paths.config }

modules_enabled = {
	"roster";
	"saslauth";
	"disco";
	"register";
	"ping";
	"private";
	"version";
	"posix";
	"igrs_bookmark"; -- the IGRS server's bookmark IQs
	"igrs_rest"; -- the account server (AccountAccessManager) on http/https below
	"igrs_devices"; -- the IGRS server's device binding and device roster
}

-- account server (mod_igrs_rest) on loopback: the httpPort and httpsPort settings, and a host name
-- for requests addressed to 127.0.0.1; start.sh makes the certificate (.pem, so that prosody does not
-- take it for the XMPP host, whose c2s stays without TLS)
http_ports = { 8080 }
http_interfaces = { "127.0.0.1" }
https_ports = { 8843 }
https_interfaces = { "127.0.0.1" }
https_ssl = { certificate = dir .. "/rest-cert.pem", key = dir .. "/rest-key.pem" }
http_default_host = "localhost"

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = true
storage = "internal"

VirtualHost "localhost"

Component "conference.localhost" "muc"

Component "pubsub.localhost" "pubsub"
	-- mod_pubsub lets only admins create nodes: the tests' publishing account
	admins = { "publisher@localhost" }
