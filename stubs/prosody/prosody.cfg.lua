-- Push-server stand-in settings: Debian's prosody (a real XMPP server) for the game's NotificationService/XmppManager.
-- Loopback only, in-band registration on, TLS required, one host "127.0.0.1".
-- Start: PROSODY_DIR=<writable dir> PROSODY_PORT=<port> prosody -F --config stubs/prosody/prosody.cfg.lua
-- (the push test does so; data, pid file and the certificate push.crt/push.key, made for
-- 127.0.0.1 and trusted by the test, are in PROSODY_DIR)

local dir = ENV_PROSODY_DIR or "/tmp/prosody"
run_as_root = true -- prosody refuses root otherwise
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_PROSODY_PORT) or 5222 }
data_path = dir
pidfile = dir .. "/prosody.pid"
certificates = dir
log = { { levels = { min = "warn" }, to = "console" } }

modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "register", "posix" }
modules_disabled = { "s2s" }
allow_registration = true
c2s_require_encryption = true
ssl = { key = dir .. "/push.key", certificate = dir .. "/push.crt" }

VirtualHost "127.0.0.1"
