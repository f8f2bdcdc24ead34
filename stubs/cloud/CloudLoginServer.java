// Stand-in for the cloud login service (LenAccessCloudManager.loginCloud): answers
// POST /cloud/api/v1/user/login.json with body name=&password= by {"token": "..."} when the name and
// password log in to the WAN XMPP server (stubs/prosody, SASL PLAIN), else 401.
// Run: java stubs/cloud/CloudLoginServer.java [port 8090] [xmpp host 127.0.0.1] [xmpp port 5222] [domain localhost]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CloudLoginServer {

	private static String xmppHost;
	private static int xmppPort;
	private static String domain;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		xmppHost = args.length > 1 ? args[1] : "127.0.0.1";
		xmppPort = args.length > 2 ? Integer.parseInt(args[2]) : 5222;
		domain = args.length > 3 ? args[3] : "localhost";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/cloud/api/v1/user/login.json", CloudLoginServer::login);
		server.start();
		System.out.println("cloud login stand-in on 127.0.0.1:" + port + ", accounts of " + domain
				+ " at " + xmppHost + ":" + xmppPort);
	}

	private static void login(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			answer(exchange, 405, "{\"error\":\"POST only\"}");
			return;
		}
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String name = form.getOrDefault("name", "");
		String password = form.getOrDefault("password", "");
		boolean ok;
		try {
			ok = !name.isEmpty() && xmppLogin(name, password);
		} catch (IOException e) {
			answer(exchange, 502, "{\"error\":\"account server: " + e.getMessage() + "\"}");
			return;
		}
		if (ok) {
			answer(exchange, 200, "{\"token\":\"" + UUID.randomUUID() + "\"}");
		} else {
			answer(exchange, 401, "{\"error\":\"wrong name or password\"}");
		}
	}

	/** True when the XMPP server accepts name and password (SASL PLAIN). */
	private static boolean xmppLogin(String name, String password) throws IOException {
		try (Socket socket = new Socket(xmppHost, xmppPort)) {
			socket.setSoTimeout(5000);
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
			out.write("<?xml version='1.0'?><stream:stream to='" + domain
					+ "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
			out.flush();
			readUntil(in, "</stream:features>");
			String plain = Base64.getEncoder().encodeToString(
					("\0" + name + "\0" + password).getBytes(StandardCharsets.UTF_8));
			out.write("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>" + plain + "</auth>");
			out.flush();
			String reply = readUntil(in, "<success", "</failure>");
			out.write("</stream:stream>");
			out.flush();
			return reply.contains("<success");
		}
	}

	private static String readUntil(Reader in, String... ends) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			sb.append((char) c);
			for (String end : ends) {
				if (sb.indexOf(end) >= 0) {
					return sb.toString();
				}
			}
		}
		throw new IOException("stream closed: " + sb);
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}
}
