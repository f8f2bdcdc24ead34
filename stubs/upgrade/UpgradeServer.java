// Stand-in for the upgrade server (InstallBaseActivity): answers GET /UpgrateVersionServerlet?appName=NAME
// with the file NAME of the directory it is given, or 404 when there is none.
// Run: java stubs/upgrade/UpgradeServer.java [port 8091] [directory /tmp/beltenor-upgrade]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpgradeServer {

	private static File dir;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		dir = new File(args.length > 1 ? args[1] : "/tmp/beltenor-upgrade");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/UpgrateVersionServerlet", UpgradeServer::download);
		server.start();
		System.out.println("upgrade stand-in on 127.0.0.1:" + port + ", serving " + dir);
	}

	private static void download(HttpExchange exchange) throws IOException {
		String appName = null;
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("appName=")) {
					appName = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
				}
			}
		}
		File file = appName == null || appName.isEmpty() || appName.contains("/") || appName.startsWith(".")
				? null : new File(dir, appName);
		if (!"GET".equals(exchange.getRequestMethod()) || file == null || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		exchange.sendResponseHeaders(200, file.length());
		try (OutputStream os = exchange.getResponseBody()) {
			Files.copy(file.toPath(), os);
		}
	}
}
