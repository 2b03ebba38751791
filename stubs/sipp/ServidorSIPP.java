// Sustituye al servicio web SIPP de la empresa: líneas, paradas y pasos calculados de su horario y del reloj.
package sipp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServidorSIPP implements HttpHandler {

    static class Parada { int cod; String nombre; double lat, lon; }

    static class Ruta {
        int linea, trayecto, frecuencia;
        String nombre;
        LocalTime primera, ultima;
        String[] buses;                                         // por turno; "-" = viaje sin bus
        List<Integer> paradas = new ArrayList<Integer>();
        List<Integer> minutos = new ArrayList<Integer>();       // desde la salida, por parada
    }

    static class Paso { LocalDateTime llegada; Ruta ruta; String bus; }

    private final Map<Integer, Parada> paradas = new LinkedHashMap<Integer, Parada>();
    private final List<Ruta> rutas = new ArrayList<Ruta>();
    private final Clock reloj;
    private HttpServer servidor;

    private ServidorSIPP(File datos, Clock reloj) throws IOException {
        this.reloj = reloj;
        for (String[] c : leer(new File(datos, "paradas.txt"))) {
            Parada p = new Parada();
            p.cod = Integer.parseInt(c[0]);
            p.nombre = c[1];
            p.lat = Double.parseDouble(c[2]);
            p.lon = Double.parseDouble(c[3]);
            paradas.put(p.cod, p);
        }
        for (String[] c : leer(new File(datos, "trayectos.txt"))) {
            Ruta r = new Ruta();
            r.linea = Integer.parseInt(c[0]);
            r.trayecto = Integer.parseInt(c[1]);
            r.nombre = c[2];
            r.primera = LocalTime.parse(c[3]);
            r.ultima = LocalTime.parse(c[4]);
            r.frecuencia = Integer.parseInt(c[5]);
            r.buses = c[6].split(",");
            rutas.add(r);
        }
        for (String[] c : leer(new File(datos, "recorridos.txt"))) {
            Ruta r = ruta(c[0], c[1]);
            r.paradas.add(Integer.parseInt(c[2]));
            r.minutos.add(Integer.parseInt(c[3]));
        }
    }

    public static ServidorSIPP iniciar(int puerto, File datos, Clock reloj) throws IOException {
        ServidorSIPP s = new ServidorSIPP(datos, reloj);
        s.servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        s.servidor.createContext("/", s);
        s.servidor.start();
        return s;
    }

    public void parar() {
        servidor.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File datos = new File(args.length > 1 ? args[1] : "stubs/sipp/datos");
        iniciar(puerto, datos, Clock.systemDefaultZone());
        System.out.println("SIPP escuchando en http://127.0.0.1:" + puerto + "/ (datos: " + datos + ")");
    }

    // Registros de un fichero de datos: una línea cada uno, campos separados por ';', '#' = comentario
    private static List<String[]> leer(File f) throws IOException {
        List<String[]> registros = new ArrayList<String[]>();
        for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (!l.trim().isEmpty() && !l.startsWith("#")) registros.add(l.trim().split(";"));
        }
        return registros;
    }

    private Ruta ruta(String linea, String trayecto) {
        for (Ruta r : rutas) {
            if (r.linea == Integer.parseInt(linea) && r.trayecto == Integer.parseInt(trayecto)) return r;
        }
        return null;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String camino = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<String, String>();
        String consulta = ex.getRequestURI().getRawQuery();
        if (consulta != null) {
            for (String par : consulta.split("&")) {
                int i = par.indexOf('=');
                if (i > 0) q.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
            }
        }
        try {
            if (camino.equals("/trayectos")) {
                StringBuilder sb = new StringBuilder("[");
                for (Ruta r : rutas) {
                    if (sb.length() > 1) sb.append(',');
                    sb.append("{\"linea\":").append(r.linea).append(",\"trayecto\":").append(r.trayecto)
                            .append(",\"nombre\":").append(texto(r.nombre)).append('}');
                }
                responder(ex, 200, "application/json", sb.append(']').toString());
            } else if (camino.equals("/paradas")) {
                responder(ex, 200, "application/json", json(new ArrayList<Integer>(paradas.keySet())));
            } else if (camino.equals("/paradasTrayecto")) {
                Ruta r = ruta(q.get("linea"), q.get("trayecto"));
                if (r == null) responder(ex, 404, "text/plain", "Trayecto desconocido");
                else responder(ex, 200, "application/json", json(r.paradas));
            } else if (camino.equals("/pasoParada")) {
                responder(ex, 200, "application/json", pasos(Integer.parseInt(q.get("parada")), Integer.parseInt(q.get("min"))));
            } else if (camino.equals("/horario")) {
                Ruta r = ruta(q.get("linea"), q.get("trayecto"));
                if (r == null) responder(ex, 404, "text/plain", "Trayecto desconocido");
                else responder(ex, 200, "text/html", horario(r));
            } else {
                responder(ex, 404, "text/plain", "No encontrado");
            }
        } catch (NumberFormatException e) {
            responder(ex, 400, "text/plain", "Parámetros no válidos");
        }
    }

    private static void responder(HttpExchange ex, int codigo, String tipo, String cuerpo) throws IOException {
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo + "; charset=utf-8");
        ex.sendResponseHeaders(codigo, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String texto(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    // Lista JSON de las paradas con esos códigos
    private String json(List<Integer> codigos) {
        StringBuilder sb = new StringBuilder("[");
        for (Integer cod : codigos) {
            Parada p = paradas.get(cod);
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"cod\":").append(p.cod).append(",\"nombre\":").append(texto(p.nombre))
                    .append(",\"lat\":").append(p.lat).append(",\"lon\":").append(p.lon).append('}');
        }
        return sb.append(']').toString();
    }

    // Viajes de cada ruta que llegan a la parada entre ahora y ahora + min, por orden de llegada
    private String pasos(int parada, int min) {
        LocalDateTime ahora = LocalDateTime.now(reloj);
        List<Paso> lista = new ArrayList<Paso>();
        for (Ruta r : rutas) {
            int i = r.paradas.indexOf(parada);
            if (i == -1) continue;
            for (int dia = -1; dia <= 1; dia++) {
                LocalDateTime salida = ahora.toLocalDate().plusDays(dia).atTime(r.primera);
                LocalDateTime ultima = ahora.toLocalDate().plusDays(dia).atTime(r.ultima);
                for (int viaje = 0; !salida.isAfter(ultima); viaje++, salida = salida.plusMinutes(r.frecuencia)) {
                    LocalDateTime llegada = salida.plusMinutes(r.minutos.get(i));
                    if (llegada.isBefore(ahora) || llegada.isAfter(ahora.plusMinutes(min))) continue;
                    Paso p = new Paso();
                    p.llegada = llegada;
                    p.ruta = r;
                    p.bus = r.buses[viaje % r.buses.length];
                    lista.add(p);
                }
            }
        }
        Collections.sort(lista, new Comparator<Paso>() {
            @Override
            public int compare(Paso a, Paso b) {
                return a.llegada.compareTo(b.llegada);
            }
        });
        StringBuilder sb = new StringBuilder("[");
        for (Paso p : lista) {
            long s = Duration.between(ahora, p.llegada).getSeconds();
            boolean sinBus = p.bus.equals("-");
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"linea\":\"").append(p.ruta.linea).append("\",\"trayecto\":").append(p.ruta.trayecto)
                    .append(",\"minutos\":\"").append(sinBus ? "--:--" : String.format("%02d:%02d", s / 60, s % 60))
                    .append("\",\"bus\":").append(sinBus ? "0" : p.bus).append('}');
        }
        return sb.append(']').toString();
    }

    // Página con la hora de paso de cada viaje por cada parada del trayecto
    private String horario(Ruta r) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Línea ")
                .append(r.linea).append('-').append(r.trayecto).append("</title></head><body>\n<h1>Línea ")
                .append(r.linea).append('-').append(r.trayecto).append(": ").append(r.nombre).append("</h1>\n<table border=\"1\">\n<tr>");
        for (Integer cod : r.paradas) {
            sb.append("<th>").append(cod).append(" - ").append(paradas.get(cod).nombre).append("</th>");
        }
        sb.append("</tr>\n");
        for (LocalTime salida = r.primera; !salida.isAfter(r.ultima); salida = salida.plusMinutes(r.frecuencia)) {
            sb.append("<tr>");
            for (Integer m : r.minutos) {
                sb.append("<td>").append(salida.plusMinutes(m)).append("</td>");
            }
            sb.append("</tr>\n");
            if (salida.plusMinutes(r.frecuencia).isBefore(salida)) break;   // no dar la vuelta a medianoche
        }
        return sb.append("</table>\n</body></html>\n").toString();
    }
}
