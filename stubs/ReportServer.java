/*
 * Stand-in for the usage report server that MainActivity calls at http://report.example/save.php,
 * which cannot be had here. It answers GET /save.php, keeps each report's fields in memory and
 * appends them to a file as one line of tab-separated name=value pairs, and answers with the
 * report's number. Start: java stubs/ReportServer.java [port, default 80] [file, default reports.txt]
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		Path file = Path.of(args.length > 1 ? args[1] : "reports.txt");
		List<Map<String, String>> reports = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/save.php", exchange -> {
			Map<String, String> fields = new LinkedHashMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] field = pair.split("=", 2);
				fields.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
						field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
			}
			int number;
			synchronized (reports) {
				reports.add(fields);
				number = reports.size();
				StringBuilder line = new StringBuilder();
				fields.forEach((name, value) -> line.append(name).append('=').append(value).append('\t'));
				Files.writeString(file, line.append('\n'), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
			byte[] body = ("saved report " + number).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("report server on 127.0.0.1:" + port + ", reports in " + file);
	}
}
