/*
 * Stand-in for the web application under test: the message board that the example navigation
 * (testInviaMessaggio.xml) sends a message on. It keeps the messages in memory.
 *   java stubs/webapp/messaggi/MessageServer.java [port [username password]]
 * Tests start it in-process on a free port: new MessageServer(0, username, password).
 */
package messaggi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageServer implements HttpHandler {

    private final HttpServer server;
    private final String authorization;
    /** Each message: mittente, testo, attachment name, attachment content. */
    private final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());
    /** "METHOD path" of every request, in order. */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        MessageServer server = new MessageServer(port, args.length > 2 ? args[1] : "admin",
            args.length > 2 ? args[2] : "admin");
        System.out.println("http://localhost:" + server.getPort() + "/messaggi");
    }

    /** Starts on the port (0: a free one); /messaggi/elenco asks for these credentials. */
    public MessageServer(int port, String username, String password) throws IOException {
        authorization = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes("UTF-8"));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<String[]> getMessages() {
        return messages;
    }

    public List<String> getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        Map<String, String> params = parameters(exchange);
        if (path.equals("/")) {
            StringBuilder links = new StringBuilder();
            for (int i = 1; i <= messages.size(); i++) {
                links.append("\n<a href=\"/messaggi/leggi?id=").append(i).append("\">").append(i).append("</a>");
            }
            send(exchange, 200, page("Messaggi", "<iframe src=\"/messaggi\"></iframe>" + links));
        } else if (path.equals("/messaggi")) {
            send(exchange, 200, page("Invia messaggio",
                "<form name=\"messaggio\" action=\"/messaggi/invia\" method=\"post\" enctype=\"multipart/form-data\">\n"
                + "Mittente: <input type=\"text\" name=\"mittente\"><br>\n"
                + "Testo: <input type=\"text\" name=\"testo\"><br>\n"
                + "Allegato: <input type=\"file\" name=\"allegato\"><br>\n"
                + "<input type=\"submit\" name=\"invia\" value=\"Invia\">\n</form>"));
        } else if (path.equals("/messaggi/rapidi")) {
            send(exchange, 200, page("Messaggi rapidi",
                "<form action=\"/messaggi/invia\" method=\"post\"><input type=\"hidden\" name=\"testo\" value=\"primo\">\n"
                + "<select name=\"priorita\"><option>alta</option><option>bassa</option></select></form>\n"
                + "<form action=\"/messaggi/invia\" method=\"post\"><input type=\"hidden\" name=\"testo\" value=\"secondo\">\n"
                + "<input type=\"radio\" name=\"mittente\" value=\"mario\"><input type=\"radio\" name=\"mittente\" value=\"luigi\">\n"
                + "<input type=\"checkbox\" name=\"allegato\" value=\"si\" checked></form>"));
        } else if (path.equals("/messaggi/invia") && exchange.getRequestMethod().equals("POST")) {
            String testo = value(params, "testo");
            if (testo.trim().length() == 0) {
                send(exchange, 200, page("Invia messaggio", "<p>Errore: il testo del messaggio e' obbligatorio</p>"));
                return;
            }
            int id;
            synchronized (messages) {
                messages.add(new String[] {value(params, "mittente"), testo, value(params, "allegato.filename"),
                    value(params, "allegato")});
                id = messages.size();
            }
            send(exchange, 200, page("Messaggio inviato", "<p>Messaggio inviato: id=" + id + "</p>\n"
                + "<a href=\"/messaggi/leggi?id=" + id + "\">Leggi il messaggio</a>"));
        } else if (path.equals("/messaggi/leggi")) {
            String[] message = message(value(params, "id"));
            if (message == null) {
                send(exchange, 404, page("Messaggio non trovato", ""));
                return;
            }
            send(exchange, 200, page("Messaggio " + value(params, "id"), "<p>Mittente: " + escape(message[0]) + "</p>\n"
                + "<p>Testo: " + escape(message[1]) + "</p>\n<p>Allegato: " + escape(message[2]) + "</p>\n"
                + "<pre>" + escape(message[3]) + "</pre>"));
        } else if (path.equals("/messaggi/elenco")) {
            if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"messaggi\"");
                send(exchange, 401, page("Accesso negato", ""));
                return;
            }
            StringBuilder list = new StringBuilder("<ul>\n");
            synchronized (messages) {
                for (int i = 0; i < messages.size(); i++) {
                    list.append("<li><a href=\"/messaggi/leggi?id=").append(i + 1).append("\">id=").append(i + 1)
                        .append("</a> Messaggio da ").append(escape(messages.get(i)[0])).append("</li>\n");
                }
            }
            send(exchange, 200, page("Elenco messaggi", list + "</ul>"));
        } else {
            send(exchange, 404, page("Pagina non trovata", ""));
        }
    }

    private String[] message(String id) {
        try {
            return messages.get(Integer.parseInt(id) - 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String value(Map<String, String> params, String name) {
        return params.containsKey(name) ? params.get(name) : "";
    }

    /** Query and body parameters; a file part also gives name.filename. */
    private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        String body = bytes.toString("ISO-8859-1");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                String name = attribute(part.substring(0, Math.max(headerEnd, 0)), " name=\"");
                if (headerEnd < 0 || name == null) {
                    continue;
                }
                String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
                params.put(name, new String(content.getBytes("ISO-8859-1"), "UTF-8"));
                String fileName = attribute(part.substring(0, headerEnd), "filename=\"");
                if (fileName != null) {
                    params.put(name + ".filename", fileName);
                }
            }
        } else {
            decode(body, params);
        }
        return params;
    }

    private static String attribute(String headers, String prefix) {
        int start = headers.indexOf(prefix);
        return start < 0 ? null : headers.substring(start + prefix.length(), headers.indexOf('"', start + prefix.length()));
    }

    private static void decode(String encoded, Map<String, String> params) throws IOException {
        if (encoded == null || encoded.length() == 0) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
            params.put(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body>\n<h1>" + title + "</h1>\n" + body
            + "\n</body></html>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String html) throws IOException {
        byte[] body = html.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
