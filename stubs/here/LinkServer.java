// Replacement for the speed-limit server that blecd asks (getlinkinfo.xml): answers with the link
// nearest the waypoint in a CSV of links (id,lat,lon,speed limit in m/s).
// Run: java stubs/here/LinkServer.java PORT LINKS
package here;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

public class LinkServer {
	public static HttpServer start(int port, Path links) throws IOException {
		// The first line is a header and is skipped, and blank lines are dropped; each other line
		// becomes one row of id, lat, lon and speed limit.
		List<String[]> rows = Files.readAllLines(links).stream().skip(1).filter(l -> !l.isBlank()).map(l -> l.split(",")).collect(Collectors.toList());
		// Bound to loopback only; a backlog of 0 lets the system choose its default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/routing/7.2/getlinkinfo.xml", exchange -> {
			String waypoint = "";
			// With no query string, getQuery gives null, which String.valueOf turns into "null",
			// so waypoint stays empty; if waypoint= repeats, the last one wins, and substring(9)
			// drops its nine-character prefix.
			for (String parameter : String.valueOf(exchange.getRequestURI().getQuery()).split("&"))
				if (parameter.startsWith("waypoint="))
					waypoint = parameter.substring(9);
			String[] point = waypoint.split(",");
			double lat, lon;
			// An empty or one-field waypoint throws an ArrayIndexOutOfBoundsException or a
			// NumberFormatException, both caught here as a 400.
			try {
				lat = Double.parseDouble(point[0]);
				lon = Double.parseDouble(point[1]);
			} catch (RuntimeException e) {
				reply(exchange, 400, "waypoint must be lat,lon: " + waypoint);
				return;
			}
			String[] nearest = null;
			double best = Double.MAX_VALUE;
			for (String[] row : rows) {
				// Degrees of longitude are scaled by cos(lat) so east and north count alike: at
				// lat 60 the factor is 0.5, so 0.02 degrees east weighs as 0.01 north.
				double dy = Double.parseDouble(row[1]) - lat, dx = (Double.parseDouble(row[2]) - lon) * Math.cos(Math.toRadians(lat));
				// Squared distances keep the order, so no root is taken; with the strict
				// less-than, the earlier row wins a tie.
				if (dx * dx + dy * dy < best) {
					best = dx * dx + dy * dy;
					nearest = row;
				}
			}
			if (nearest == null)
				reply(exchange, 404, "no links");
			else
				reply(exchange, 200, "<Response><Link><LinkId>" + nearest[0] + "</LinkId><SpeedLimit>" + nearest[3] + "</SpeedLimit></Link></Response>");
		});
		server.start();
		return server;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// The length is in UTF-8 bytes, not characters.
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Path.of(args[1]));
	}
}
