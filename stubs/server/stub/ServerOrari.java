/*
 * Stub server standing in for the timetable REST service and the notices page, which can't be had
 * here. It answers from the data file stubs/server/orari.txt (lines, stops, departures, notices):
 *   POST /tpl/rest/geo/routes_times/routes_list       the lines
 *   POST /tpl/rest/geo/routes_times/route_stops_list  a line's stops, both directions
 *   POST /tpl/rest/geo/routes_times/trips_list        the trips of a line and direction reaching a stop
 *                                                     in the 24 hours from a date and time
 *   GET  /user/Default.aspx                           the notices page
 * departureTime is the timetable's wall-clock time read as UTC, in epoch milliseconds.
 * Start from the project's root: java stubs/server/stub/ServerOrari.java [port] [data file]
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerOrari {

	private static final String PERCORSO = "/tpl/rest/geo/routes_times/";
	private static final String PREFISSO_NOTIZIE = "ctl12_mywucLM_repLMext_ctl";

	private final List<String[]> righe = new ArrayList<String[]>();

	public ServerOrari(Path dati) throws IOException {
		for (String riga : Files.readAllLines(dati, StandardCharsets.UTF_8))
			if (!riga.isEmpty() && !riga.startsWith("#")) righe.add(riga.split("\\|"));
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = avvia(args.length > 0 ? Integer.parseInt(args[0]) : 8099,
				Paths.get(args.length > 1 ? args[1] : "stubs/server/orari.txt"));
		System.out.println("Stub server on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Serves the data file on 127.0.0.1 at the given port (0: any free one). */
	public static HttpServer avvia(int porta, Path dati) throws IOException {
		final ServerOrari stub = new ServerOrari(dati);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		server.createContext("/", (HttpExchange scambio) -> {
			String percorso = scambio.getRequestURI().getPath();
			String corpo = new String(scambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String risposta = null, tipo = "application/json";
			if (percorso.equals(PERCORSO + "routes_list")) risposta = stub.linee();
			else if (percorso.equals(PERCORSO + "route_stops_list")) risposta = stub.fermate(campo(corpo, "routeId"));
			else if (percorso.equals(PERCORSO + "trips_list"))
				risposta = stub.corse(campo(corpo, "routeId"), campo(corpo, "direction"), campo(corpo, "stopId"),
						campo(corpo, "tripDateTime"));
			else if (percorso.equals("/user/Default.aspx")) {
				risposta = stub.notizie();
				tipo = "text/html; charset=utf-8";
			}
			byte[] byteRisposta = (risposta == null ? "" : risposta).getBytes(StandardCharsets.UTF_8);
			scambio.getResponseHeaders().set("Content-Type", tipo);
			scambio.sendResponseHeaders(risposta == null ? 404 : 200, byteRisposta.length == 0 ? -1 : byteRisposta.length);
			try (OutputStream out = scambio.getResponseBody()) {
				out.write(byteRisposta);
			}
		});
		server.start();
		return server;
	}

	/** A plain value of the request's JSON, looked up by its key wherever it stands; "" when absent. */
	static String campo(String json, String chiave) {
		Matcher m = Pattern.compile("\"" + chiave + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
		return m.find() ? m.group(1).trim() : "";
	}

	private List<String[]> tipo(String tipo) {
		List<String[]> trovate = new ArrayList<String[]>();
		for (String[] riga : righe) if (riga[0].equals(tipo)) trovate.add(riga);
		return trovate;
	}

	String linee() {
		StringBuilder json = new StringBuilder("{\"linee\":[");
		for (String[] linea : tipo("linea"))
			json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"routeId\":").append(testo(linea[1]))
					.append(",\"routeLongName\":").append(testo(linea[2])).append("}");
		return json.append("]}").toString();
	}

	/** The stops of a line and direction, in the order of the data. */
	private List<String[]> fermate(String routeId, String direzione) {
		List<String[]> trovate = new ArrayList<String[]>();
		for (String[] fermata : tipo("fermata"))
			if (fermata[1].equals(routeId) && fermata[2].equals(direzione)) trovate.add(fermata);
		return trovate;
	}

	String fermate(String routeId) {
		StringBuilder json = new StringBuilder("{");
		for (String direzione : new String[] { "0", "1" }) {
			json.append(direzione.equals("0") ? "\"andata\":[" : ",\"ritorno\":[");
			String separatore = "";
			for (String[] fermata : fermate(routeId, direzione)) {
				json.append(separatore).append("{\"stopId\":").append(testo(fermata[3])).append(",\"stopName\":")
						.append(testo(fermata[4])).append(",\"stopLat\":").append(testo(fermata[5]))
						.append(",\"stopLon\":").append(testo(fermata[6])).append("}");
				separatore = ",";
			}
			json.append("]");
		}
		return json.append("}").toString();
	}

	/**
	 * Each trip that reaches the stop in the 24 hours from dataOra (yyyyMMddHHmmss), every day running
	 * the same timetable, with all its stops; "corse": null when there is none.
	 */
	String corse(String routeId, String direzione, String stopId, String dataOra) {
		LocalDateTime richiesta = LocalDateTime.parse(dataOra, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
		List<String[]> fermate = fermate(routeId, direzione);
		int minutiFermata = -1;
		for (String[] fermata : fermate) if (fermata[3].equals(stopId)) minutiFermata = Integer.parseInt(fermata[7]);
		StringBuilder json = new StringBuilder("{\"corse\":[");
		String separatore = "";
		for (String[] partenze : tipo("partenze")) {
			if (minutiFermata < 0 || !partenze[1].equals(routeId) || !partenze[2].equals(direzione)) continue;
			for (int giorno = 0; giorno < 2; giorno++) for (String partenza : partenze[3].split(" ")) {
				LocalDateTime inizio = LocalDateTime.of(richiesta.toLocalDate().plusDays(giorno), LocalTime.parse(partenza));
				LocalDateTime allaFermata = inizio.plusMinutes(minutiFermata);
				if (allaFermata.isBefore(richiesta) || !allaFermata.isBefore(richiesta.plusDays(1))) continue;
				json.append(separatore).append("{\"fermate\":[");
				for (int i = 0; i < fermate.size(); i++) {
					long millis = inizio.plusMinutes(Integer.parseInt(fermate.get(i)[7])).toEpochSecond(ZoneOffset.UTC) * 1000;
					json.append(i == 0 ? "" : ",").append("{\"stopId\":").append(testo(fermate.get(i)[3]))
							.append(",\"stopName\":").append(testo(fermate.get(i)[4]))
							.append(",\"departureTime\":").append(testo(String.valueOf(millis)))
							.append(",\"stopSequence\":").append(testo(String.valueOf(i + 1))).append("}");
				}
				json.append("]}");
				separatore = ",";
			}
		}
		return separatore.isEmpty() ? "{\"corse\":null}" : json.append("]}").toString();
	}

	/**
	 * The notices page: per notice i, a div with the title's span, the lines' list (none for a notice
	 * that concerns no line), then paragraphs.
	 */
	String notizie() {
		StringBuilder html = new StringBuilder("<html><body>\n");
		List<String[]> notizie = tipo("notizia");
		for (int i = 0; i < notizie.size(); i++) {
			String[] notizia = notizie.get(i);
			String id = PREFISSO_NOTIZIE + String.format("%02d", i);
			html.append("<div id=\"").append(id).append("_pnlExtended\">\n<span id=\"").append(id).append("_lblTITh3\">")
					.append(html(notizia[1])).append("</span>\n");
			if (!notizia[2].isEmpty()) {
				html.append("<div id=\"").append(id).append("_pnlLinee\"><ul>");
				for (String routeId : notizia[2].split(","))
					for (String[] linea : tipo("linea"))
						if (linea[1].equals(routeId.trim())) html.append("<li>").append(html(linea[2])).append("</li>");
				html.append("</ul></div>\n");
			}
			for (int p = 3; p < notizia.length; p++) html.append("<p>").append(html(notizia[p])).append("</p>\n");
			html.append("</div>\n");
		}
		return html.append("</body></html>\n").toString();
	}

	private static String testo(String valore) {
		return "\"" + valore.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String html(String valore) {
		return valore.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
