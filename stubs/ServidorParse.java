/*
 * Stand-in for the Parse server that the two online screens share (a game's server is not rebuilt
 * here). It keeps objects in memory, loaded at start from a JSON data file, and answers the two
 * calls that the Parse Android SDK makes for the game:
 *   POST <server>classes/<Class> with "_method":"GET" and a "where" of equal fields: a query;
 *   PUT  <server>classes/<Class>/<objectId> with the changed fields: a save.
 * Start it from the project's root with the address of the servidor_parse setting:
 *   java stubs/ServidorParse.java http://localhost:1337/parse/ [stubs/garrelin.json]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServidorParse {

    private static final DateTimeFormatter DATA =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** Objects by class name, then by objectId. */
    private final Map<String, Map<String, Map<String, Object>>> classes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    ServidorParse(String dades) {
        String ara = DATA.format(Instant.now());
        Map<String, Object> arrel = (Map<String, Object>) new Json(dades).valor();
        for (Map.Entry<String, Object> classe : arrel.entrySet()) {
            Map<String, Map<String, Object>> objectes = new LinkedHashMap<>();
            for (Object o : (List<Object>) classe.getValue()) {
                Map<String, Object> objecte = (Map<String, Object>) o;
                objecte.putIfAbsent("createdAt", ara);
                objecte.putIfAbsent("updatedAt", ara);
                objectes.put((String) objecte.get("objectId"), objecte);
            }
            classes.put(classe.getKey(), objectes);
        }
    }

    public static void main(String[] args) throws IOException {
        URI adreca = URI.create(args[0]);
        String dades = Files.readString(Path.of(args.length > 1 ? args[1] : "stubs/garrelin.json"));
        ServidorParse servidor = new ServidorParse(dades);
        HttpServer http = HttpServer.create(new InetSocketAddress(adreca.getPort()), 0);
        String arrel = adreca.getPath().endsWith("/") ? adreca.getPath() : adreca.getPath() + "/";
        http.createContext(arrel + "classes/", intercanvi -> servidor.atén(intercanvi, arrel.length()));
        http.start();
        System.out.println("Parse stand-in at " + adreca);
    }

    /**
     * Request headers are never read, so the application id and client key make no difference
     * here, whereas a Parse server refuses a call without a valid application id.
     */
    @SuppressWarnings("unchecked")
    private synchronized void atén(HttpExchange intercanvi, int arrel) throws IOException {
        // classes/<Class>[/<objectId>]
        String[] cami = intercanvi.getRequestURI().getPath().substring(arrel).split("/");
        Map<String, Object> cos = (Map<String, Object>) new Json(
                new String(intercanvi.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).valor();
        Map<String, Map<String, Object>> objectes = classes.getOrDefault(cami[1], new LinkedHashMap<>());
        String metode = intercanvi.getRequestMethod();
        if (metode.equals("POST") && "GET".equals(cos.get("_method")) && cami.length == 2) {
            Object on = cos.get("where");
            Map<String, Object> condicions = on instanceof String
                    ? (Map<String, Object>) new Json((String) on).valor()
                    : on == null ? Map.of() : (Map<String, Object>) on;
            List<Object> resultats = new ArrayList<>();
            for (Map<String, Object> objecte : objectes.values()) {
                // Only equality on every where field: an operator such as $gt or $in, which a
                // Parse server applies, is compared here as a plain map and matches no stored
                // number or string.
                if (objecte.entrySet().containsAll(condicions.entrySet())) {
                    resultats.add(objecte);
                }
            }
            respon(intercanvi, 200, Map.of("results", resultats));
        } else if (metode.equals("PUT") && cami.length == 3) {
            Map<String, Object> objecte = objectes.get(cami[2]);
            if (objecte == null) {
                respon(intercanvi, 404, Map.of("code", 101L, "error", "Object not found."));
                return;
            }
            // The body's fields are stored as sent, so a field operation such as
            // {"__op":"Increment"} becomes the field's value, where Parse applies it.
            objecte.putAll(cos);
            objecte.put("updatedAt", DATA.format(Instant.now()));
            respon(intercanvi, 200, Map.of("updatedAt", objecte.get("updatedAt")));
        } else {
            // A POST to classes/<Class> without _method GET, which Parse takes as creating an
            // object, gets 400 here.
            respon(intercanvi, 400, Map.of("code", 107L, "error", "Unsupported call."));
        }
    }

    private static void respon(HttpExchange intercanvi, int codi, Object cos) throws IOException {
        byte[] bytes = Json.escriu(cos).getBytes(StandardCharsets.UTF_8);
        intercanvi.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        intercanvi.sendResponseHeaders(codi, bytes.length);
        try (OutputStream sortida = intercanvi.getResponseBody()) {
            sortida.write(bytes);
        }
    }

    /** Just enough JSON: objects, arrays, strings, whole and decimal numbers, booleans and null. */
    static class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        Object valor() {
            espais();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> objecte = new LinkedHashMap<>();
                pos++;
                while (espais() != '}') {
                    String clau = (String) valor();
                    espais();
                    pos++; // ':'
                    objecte.put(clau, valor());
                    if (espais() == ',') pos++;
                }
                pos++;
                return objecte;
            }
            if (c == '[') {
                List<Object> llista = new ArrayList<>();
                pos++;
                while (espais() != ']') {
                    llista.add(valor());
                    if (espais() == ',') pos++;
                }
                pos++;
                return llista;
            }
            if (c == '"') {
                StringBuilder s = new StringBuilder();
                for (pos++; text.charAt(pos) != '"'; pos++) {
                    char d = text.charAt(pos);
                    if (d == '\\') {
                        d = text.charAt(++pos);
                        if (d == 'u') {
                            d = (char) Integer.parseInt(text.substring(pos + 1, pos + 5), 16);
                            pos += 4;
                        } else {
                            d = d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d;
                        }
                    }
                    s.append(d);
                }
                pos++;
                return s.toString();
            }
            for (String paraula : new String[] {"true", "false", "null"}) {
                if (text.startsWith(paraula, pos)) {
                    pos += paraula.length();
                    return paraula.equals("null") ? null : Boolean.valueOf(paraula);
                }
            }
            int inici = pos;
            while (pos < text.length() && "+-.eE0123456789".indexOf(text.charAt(pos)) >= 0) pos++;
            String nombre = text.substring(inici, pos);
            return nombre.matches("-?\\d+") ? (Object) Long.valueOf(nombre) : (Object) Double.valueOf(nombre);
        }

        private char espais() {
            while (Character.isWhitespace(text.charAt(pos))) pos++;
            return text.charAt(pos);
        }

        @SuppressWarnings("unchecked")
        static String escriu(Object valor) {
            if (valor instanceof Map) {
                StringBuilder s = new StringBuilder("{");
                for (Map.Entry<String, Object> e : ((Map<String, Object>) valor).entrySet()) {
                    s.append(s.length() > 1 ? "," : "").append(escriu(e.getKey())).append(':').append(escriu(e.getValue()));
                }
                return s.append('}').toString();
            }
            if (valor instanceof List) {
                StringBuilder s = new StringBuilder("[");
                for (Object o : (List<Object>) valor) {
                    s.append(s.length() > 1 ? "," : "").append(escriu(o));
                }
                return s.append(']').toString();
            }
            if (valor instanceof String) {
                StringBuilder s = new StringBuilder("\"");
                for (char c : ((String) valor).toCharArray()) {
                    s.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return s.append('"').toString();
            }
            return String.valueOf(valor);
        }
    }
}
