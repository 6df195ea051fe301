/*
 * Stand-in for the eye clinic's backend, which is not served here: the private-zone API that
 * com.dalsadex.citas calls (url_* strings, see PROJECT.md "The private-zone API"), the contact mail
 * (MailSender), the weather forecast (url_tiempo, read by GestorJson.decodeWeather) and the content
 * packages (url_paquetes, GestorApp.descargarPaquete) of com.melrono.eyevega.
 *
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that works on in-memory state
 * loaded from a JSON data file (stubs/clinic-data.json). Dates in the data are relative to the day
 * the server starts ("dias", "hora"). Every API answer is JSON with "str": "OK" on success, or
 * "ERROR" plus a "msg" saying why. JSON goes out as UTF-8; pages escape non-ASCII text as &#N;.
 *
 * Run: java -cp <classes>:<gson jar> clinicserver.ClinicServer [port=8089] [data=stubs/clinic-data.json]
 */
package clinicserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ClinicServer {

	public static final String APP_TOKEN = "clinica-app-token";
	private static final List<String> ESTADOS_CITA = Arrays.asList("ENVIADO", "RECIBIDO", "ABIERTO", "B");
	private static final List<String> ESTADOS_TRATAMIENTO = Arrays.asList("ENVIADO", "RECIBIDO", "LEIDO");

	/** A contact mail received at /api/mail. */
	public static class Mail {
		public final String mail, texto;

		Mail(String mail, String texto) {
			this.mail = mail;
			this.texto = texto;
		}

		@Override
		public String toString() {
			return mail + ": " + texto;
		}
	}

	private static class Usuario {
		long id;
		String nombre, apellido, correo, password, token;
		Set<Long> pacientes = new LinkedHashSet<>();
		Map<String, String> dispositivos = new LinkedHashMap<>(); // identificadorUnico -> androidToken
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final LocalDate hoy = LocalDate.now();
	private final JsonObject data;
	private final List<Usuario> usuarios = new ArrayList<>();
	private final Map<Long, JsonObject> pacientes = new LinkedHashMap<>(); // as in the data file
	private final Map<Long, JsonObject> citas = new LinkedHashMap<>(); // in the shape Cita reads
	private final Map<Long, JsonObject> tratamientos = new LinkedHashMap<>(); // shape Tratamiento reads
	private final Map<Long, JsonObject> destinos = new HashMap<>();
	private final Map<Long, JsonObject> entidadDeDestino = new HashMap<>();
	private final Map<String, String> mensajes = new LinkedHashMap<>(); // id -> last status ("" none)
	private final List<Mail> mails = new ArrayList<>();
	private HttpServer server;

	private ClinicServer(String dataFile) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("usuarios")) {
			JsonObject o = e.getAsJsonObject();
			Usuario u = new Usuario();
			u.id = o.get("id").getAsLong();
			u.nombre = str(o, "nombre");
			u.apellido = str(o, "apellido");
			u.correo = str(o, "correo");
			u.password = str(o, "password");
			u.token = str(o, "token");
			for (JsonElement p : o.getAsJsonArray("pacientes"))
				u.pacientes.add(p.getAsLong());
			usuarios.add(u);
		}
		for (JsonElement e : data.getAsJsonArray("pacientes"))
			pacientes.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
		for (JsonElement e : data.getAsJsonArray("entidades"))
			for (JsonElement c : e.getAsJsonObject().getAsJsonArray("centros"))
				for (JsonElement a : c.getAsJsonObject().getAsJsonArray("areas"))
					for (JsonElement d : a.getAsJsonObject().getAsJsonArray("destinos")) {
						long id = d.getAsJsonObject().get("id").getAsLong();
						destinos.put(id, d.getAsJsonObject());
						entidadDeDestino.put(id, e.getAsJsonObject());
					}
		for (JsonElement e : data.getAsJsonArray("citas")) {
			JsonObject o = e.getAsJsonObject();
			long id = o.get("id").getAsLong();
			JsonObject cita = new JsonObject();
			cita.addProperty("id", id);
			cita.add("destino", destinos.get(o.get("destino").getAsLong()));
			cita.add("paciente", idObject(o.get("paciente").getAsLong()));
			cita.addProperty("fecha_cita", hoy.plusDays(o.get("dias").getAsLong()) + "T" + str(o, "hora") + ":00");
			JsonObject def = new JsonObject();
			def.addProperty("24", false);
			def.addProperty("2", false);
			JsonArray avisos = new JsonArray();
			int i = 0;
			for (Map.Entry<String, JsonElement> a : (o.has("avisos") ? o.getAsJsonObject("avisos") : def).entrySet()) {
				JsonObject aviso = idObject(id * 10 + ++i);
				aviso.addProperty("antelacion", Integer.parseInt(a.getKey()));
				aviso.addProperty("activo", a.getValue().getAsBoolean());
				avisos.add(aviso);
			}
			cita.add("avisos", avisos);
			if (o.has("respuesta"))
				cita.add("respuesta", idObject(o.get("respuesta").getAsLong()));
			cita.add("estado", keyObject(str(o, "estado")));
			citas.put(id, cita);
		}
		for (JsonElement e : data.getAsJsonArray("tratamientos")) {
			JsonObject o = e.getAsJsonObject();
			JsonObject t = new JsonObject();
			t.addProperty("id", o.get("id").getAsLong());
			t.addProperty("texto", str(o, "texto"));
			t.add("estado", keyObject(str(o, "estado")));
			t.add("destino", idObject(o.get("destino").getAsLong()));
			t.add("paciente", idObject(o.get("paciente").getAsLong()));
			tratamientos.put(o.get("id").getAsLong(), t);
		}
		for (JsonElement e : data.getAsJsonArray("mensajes"))
			mensajes.put(str(e.getAsJsonObject(), "id"), "");
	}

	/** Starts a server on 127.0.0.1:port with fresh state read from dataFile. */
	public static ClinicServer start(int port, String dataFile) throws IOException {
		ClinicServer cs = new ClinicServer(dataFile);
		cs.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		cs.server.createContext("/", cs::handle);
		cs.server.start();
		return cs;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		String file = args.length > 1 ? args[1] : "stubs/clinic-data.json";
		ClinicServer cs = start(port, file);
		Runtime.getRuntime().addShutdownHook(new Thread(cs::stop));
		System.out.println("ClinicServer on http://127.0.0.1:" + port + "/ with " + file);
	}

	// ---------------------------------------------------------------- accessors for tests

	/** The day the server started; the data's "dias" count from it. */
	public LocalDate getStartDay() {
		return hoy;
	}

	public synchronized List<Mail> getMails() {
		return new ArrayList<>(mails);
	}

	public synchronized boolean isDeviceAssociated(String correo, String identificadorUnico) {
		Usuario u = usuarioPorCorreo(correo);
		return u != null && u.dispositivos.containsKey(identificadorUnico == null ? "" : identificadorUnico);
	}

	public synchronized boolean isPacienteLinked(String correo, long pacienteId) {
		Usuario u = usuarioPorCorreo(correo);
		return u != null && u.pacientes.contains(pacienteId);
	}

	public synchronized String getPassword(String correo) {
		Usuario u = usuarioPorCorreo(correo);
		return u == null ? null : u.password;
	}

	public synchronized String getCitaEstado(long citaId) {
		return citas.get(citaId).getAsJsonObject("estado").get("key").getAsString();
	}

	public synchronized boolean isAvisoActivo(long citaId, long avisoId) {
		JsonObject aviso = aviso(citas.get(citaId), avisoId);
		return aviso != null && aviso.get("activo").getAsBoolean();
	}

	/** The respuesta id of the cita, null when it has none. */
	public synchronized String getCitaRespuesta(long citaId) {
		JsonObject c = citas.get(citaId);
		return c.has("respuesta") ? c.getAsJsonObject("respuesta").get("id").getAsString() : null;
	}

	public synchronized String getTratamientoEstado(long id) {
		return tratamientos.get(id).getAsJsonObject("estado").get("key").getAsString();
	}

	/** The last status posted for a mensaje, null when none was. */
	public synchronized String getMensajeStatus(String id) {
		String s = mensajes.get(id);
		return s == null || s.isEmpty() ? null : s;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<>();
			parseParams(ex.getRequestURI().getRawQuery(), p);
			parseParams(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			String[] s = path.split("/");
			if (s.length > 1 && s[1].equals("api")) {
				JsonObject answer;
				synchronized (this) {
					answer = api(s, p);
				}
				if (answer == null)
					send(ex, 404, "application/json", "{\"str\":\"NOT_FOUND\"}");
				else
					send(ex, 200, "application/json", GSON.toJson(answer));
			} else if (path.equals("/tiempo")) {
				send(ex, 200, "application/json", GSON.toJson(tiempo()));
			} else {
				String html;
				synchronized (this) {
					html = pagina(s);
				}
				if (html == null)
					send(ex, 404, "text/html", "<html><body>404 Not Found</body></html>");
				else
					send(ex, 200, "text/html", html);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json", "{\"str\":\"ERROR\",\"msg\":\"server\"}");
		}
	}

	private static void parseParams(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** Escapes every non-ASCII char of a page as &#N;. */
	private static String ascii(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray())
			sb.append(c < 128 ? String.valueOf(c) : "&#" + (int) c + ";");
		return sb.toString();
	}

	// ---------------------------------------------------------------- private-zone API

	private JsonObject api(String[] s, Map<String, String> p) {
		String what = s.length > 2 ? s[2] : "";
		if (s.length == 3 && what.equals("login"))
			return login(p);
		if (s.length == 3 && what.equals("registro"))
			return registro(p);
		if (s.length == 3 && what.equals("mail"))
			return mail(p);
		if (s.length == 5 && what.equals("mensaje") && s[4].equals("estado")) {
			if (!mensajes.containsKey(s[3]) || empty(p.get("status")))
				return err("mensaje id or status");
			mensajes.put(s[3], p.get("status"));
			return ok();
		}
		if (!Arrays.asList("allinfo", "password", "dispositivo", "cita", "paciente", "tratamiento").contains(what))
			return null;
		Usuario u = usuarioPorToken(p.get("userToken"));
		if (u == null)
			return err("userToken");
		switch (what) {
		case "allinfo":
			if (s.length != 3)
				return null;
			JsonObject answer = ok();
			answer.add("usuario", usuarioJson(u));
			answer.add("entidades", data.getAsJsonArray("entidades"));
			return answer;
		case "password":
			if (empty(p.get("password")))
				return err("password");
			u.password = p.get("password");
			return ok();
		case "dispositivo":
			String device = p.getOrDefault("identificadorUnico", "");
			if (s.length == 4 && s[3].equals("asociar")) {
				u.dispositivos.put(device, p.getOrDefault("androidToken", ""));
				return ok();
			}
			if (s.length == 4 && s[3].equals("desasociar"))
				return u.dispositivos.remove(device) != null ? ok() : err("device not associated");
			return null;
		case "cita":
			return cita(u, s, p);
		case "paciente":
			return paciente(u, s);
		default: // tratamiento
			if (s.length != 5 || !s[4].equals("estado"))
				return null;
			JsonObject t = tratamientos.get(parseId(s[3]));
			if (t == null || !u.pacientes.contains(t.getAsJsonObject("paciente").get("id").getAsLong()))
				return err("tratamiento id");
			if (!ESTADOS_TRATAMIENTO.contains(p.get("estado")))
				return err("estado");
			t.add("estado", keyObject(p.get("estado")));
			return ok();
		}
	}

	private JsonObject login(Map<String, String> p) {
		if (!APP_TOKEN.equals(p.get("appToken")))
			return err("appToken");
		Usuario u = usuarioPorCorreo(p.get("correo"));
		if (u == null || !u.password.equals(p.get("password")))
			return err("correo or password");
		JsonObject answer = ok();
		answer.addProperty("user_token", u.token);
		return answer;
	}

	private JsonObject registro(Map<String, String> p) {
		if (!APP_TOKEN.equals(p.get("appToken")))
			return err("appToken");
		for (String k : new String[] {"nombre", "apellido", "num_historia", "codigo", "correo", "clave"})
			if (empty(p.get(k)))
				return err("missing " + k);
		if (usuarioPorCorreo(p.get("correo")) != null)
			return err("correo taken");
		Long pacienteId = null;
		for (JsonObject pac : pacientes.values())
			if (str(pac, "num_historia").equals(p.get("num_historia")) && str(pac, "codigo").equals(p.get("codigo")))
				pacienteId = pac.get("id").getAsLong();
		if (pacienteId == null)
			return err("num_historia or codigo");
		for (Usuario other : usuarios)
			if (other.pacientes.contains(pacienteId))
				return err("paciente not free");
		Usuario u = new Usuario();
		u.id = usuarios.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
		u.nombre = p.get("nombre");
		u.apellido = p.get("apellido");
		u.correo = p.get("correo");
		u.password = p.get("clave");
		u.token = "tok-" + UUID.randomUUID();
		u.pacientes.add(pacienteId);
		usuarios.add(u);
		JsonObject answer = ok();
		answer.addProperty("user_token", u.token);
		return answer;
	}

	private JsonObject mail(Map<String, String> p) {
		if (!APP_TOKEN.equals(p.get("appToken")))
			return err("appToken");
		if (empty(p.get("mail")) || empty(p.get("texto")))
			return err("mail or texto");
		Mail m = new Mail(p.get("mail"), p.get("texto"));
		mails.add(m);
		System.out.println("ClinicServer mail from " + m);
		return ok();
	}

	private JsonObject cita(Usuario u, String[] s, Map<String, String> p) {
		if (s.length < 5)
			return null;
		JsonObject c = citas.get(parseId(s[3]));
		if (c == null || !u.pacientes.contains(c.getAsJsonObject("paciente").get("id").getAsLong()))
			return err("cita id");
		JsonObject answer = ok();
		if (s.length == 5 && s[4].equals("info")) {
			answer.add("cita", c);
		} else if (s.length == 5 && s[4].equals("estado")) {
			if (!ESTADOS_CITA.contains(p.get("estado")))
				return err("estado");
			c.add("estado", keyObject(p.get("estado")));
		} else if (s.length == 6 && s[4].equals("aviso")) {
			JsonObject aviso = aviso(c, parseId(s[5]));
			if (aviso == null || !("0".equals(p.get("activo")) || "1".equals(p.get("activo"))))
				return err("aviso id or activo");
			aviso.addProperty("activo", "1".equals(p.get("activo")));
			answer.add("avisos", c.getAsJsonArray("avisos"));
		} else if (s.length == 5 && s[4].equals("respuesta")) {
			long destino = c.getAsJsonObject("destino").get("id").getAsLong();
			boolean known = false;
			for (JsonElement r : entidadDeDestino.get(destino).getAsJsonArray("respuestas_cita"))
				known |= r.getAsJsonObject().get("id").getAsString().equals(p.get("respuesta_id"));
			if (!known)
				return err("respuesta_id");
			c.add("respuesta", idObject(parseId(p.get("respuesta_id"))));
		} else {
			return null;
		}
		return answer;
	}

	private JsonObject paciente(Usuario u, String[] s) {
		if (s.length != 5)
			return null;
		if (s[4].equals("asociar")) {
			for (JsonObject pac : pacientes.values())
				if (str(pac, "codigo").equals(s[3]) && u.pacientes.add(pac.get("id").getAsLong())) {
					JsonObject answer = ok();
					answer.add("paciente", pacienteJson(pac));
					return answer;
				}
			return err("codigo unknown or already linked");
		}
		if (s[4].equals("desasociar")) {
			for (JsonObject pac : pacientes.values())
				if (str(pac, "token").equals(s[3]) && u.pacientes.remove(pac.get("id").getAsLong()))
					return ok();
			return err("token_paciente");
		}
		return null;
	}

	private JsonObject usuarioJson(Usuario u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", u.id);
		o.addProperty("nombre", u.nombre);
		o.addProperty("apellido", u.apellido);
		o.addProperty("correo", u.correo);
		o.addProperty("notificationes_activas", !u.dispositivos.isEmpty());
		JsonArray entidades = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("entidades")) {
			JsonObject w = new JsonObject();
			w.addProperty("alias", str(e.getAsJsonObject(), "alias"));
			w.add("entidad", e);
			entidades.add(w);
		}
		o.add("usuario_movil_entidades", entidades);
		JsonArray pacs = new JsonArray();
		for (long id : u.pacientes) {
			JsonObject w = new JsonObject();
			w.add("paciente", pacienteJson(pacientes.get(id)));
			pacs.add(w);
		}
		o.add("usuario_movil_pacientes", pacs);
		return o;
	}

	/** A paciente in the shape Paciente reads, with its citas and tratamientos. */
	private JsonObject pacienteJson(JsonObject pac) {
		long id = pac.get("id").getAsLong();
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("alias", str(pac, "alias"));
		o.addProperty("token_paciente", str(pac, "token"));
		o.addProperty("nombre", str(pac, "nombre"));
		o.addProperty("apellidos", str(pac, "apellidos"));
		JsonObject dni = new JsonObject();
		dni.addProperty("nombre", "DNI");
		dni.addProperty("valor", str(pac, "dni"));
		JsonArray campos = new JsonArray();
		campos.add(dni);
		o.add("paciente_campos", campos);
		o.add("telefonos", pac.getAsJsonArray("telefonos"));
		o.add("citas", delPaciente(citas, id));
		o.add("tratamientos", delPaciente(tratamientos, id));
		return o;
	}

	private static JsonArray delPaciente(Map<Long, JsonObject> items, long pacienteId) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items.values())
			if (o.getAsJsonObject("paciente").get("id").getAsLong() == pacienteId)
				a.add(o);
		return a;
	}

	// ---------------------------------------------------------------- public part and pages

	/** The forecast as GestorJson.decodeWeather reads it: days from the start day. */
	private JsonArray tiempo() {
		JsonObject t = data.getAsJsonObject("tiempo");
		JsonArray dias = new JsonArray();
		int i = 0;
		for (JsonElement e : t.getAsJsonArray("dias")) {
			JsonObject d = e.getAsJsonObject(), dia = new JsonObject(), temp = new JsonObject();
			dia.addProperty("fecha", hoy.plusDays(i++).toString());
			JsonArray cielo = new JsonArray(); // the first day's is read at index 1 or 2
			for (String periodo : new String[] {"00-24", "00-12", "12-24"}) {
				JsonObject c = new JsonObject();
				c.addProperty("value", str(d, "cielo"));
				c.addProperty("periodo", periodo);
				c.addProperty("descripcion", str(d, "descripcion"));
				cielo.add(c);
			}
			dia.add("estadoCielo", cielo);
			temp.add("maxima", d.get("maxima"));
			temp.add("minima", d.get("minima"));
			dia.add("temperatura", temp);
			dias.add(dia);
		}
		JsonObject prediccion = new JsonObject(), elem = new JsonObject();
		prediccion.add("dia", dias);
		elem.addProperty("nombre", str(t, "nombre"));
		elem.add("prediccion", prediccion);
		JsonArray answer = new JsonArray();
		answer.add(elem);
		return answer;
	}

	/** /paquetes/<id>/<lang>/index.html and /tratamiento/<id>; null when unknown. */
	private String pagina(String[] s) {
		String titulo = null, texto = null, lang = "es";
		if (s.length == 5 && s[1].equals("paquetes") && s[4].equals("index.html")) {
			for (JsonElement e : data.getAsJsonArray("paquetes")) {
				JsonObject pq = e.getAsJsonObject();
				if (pq.get("id").getAsString().equals(s[2]) && pq.has(s[3])) {
					lang = s[3];
					titulo = str(pq.getAsJsonObject(lang), "titulo");
					texto = str(pq.getAsJsonObject(lang), "texto");
				}
			}
		} else if (s.length == 3 && s[1].equals("tratamiento")) {
			for (JsonElement e : data.getAsJsonArray("tratamientos"))
				if (e.getAsJsonObject().get("id").getAsString().equals(s[2])) {
					titulo = str(e.getAsJsonObject(), "texto");
					texto = str(e.getAsJsonObject(), "detalle");
				}
		}
		if (titulo == null)
			return null;
		return ascii("<!DOCTYPE html>\n<html lang=\"" + lang + "\"><head><meta charset=\"utf-8\"><title>"
				+ titulo + "</title></head>\n<body><h1>" + titulo + "</h1>\n<p>" + texto + "</p></body></html>\n");
	}

	// ---------------------------------------------------------------- helpers

	private Usuario usuarioPorToken(String token) {
		for (Usuario u : usuarios)
			if (u.token.equals(token))
				return u;
		return null;
	}

	private Usuario usuarioPorCorreo(String correo) {
		for (Usuario u : usuarios)
			if (u.correo.equalsIgnoreCase(correo))
				return u;
		return null;
	}

	private static JsonObject aviso(JsonObject cita, long avisoId) {
		if (cita != null)
			for (JsonElement a : cita.getAsJsonArray("avisos"))
				if (a.getAsJsonObject().get("id").getAsLong() == avisoId)
					return a.getAsJsonObject();
		return null;
	}

	private static long parseId(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static JsonObject idObject(long id) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		return o;
	}

	private static JsonObject keyObject(String key) {
		JsonObject o = new JsonObject();
		o.addProperty("key", key);
		return o;
	}

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("str", "OK");
		return o;
	}

	private static JsonObject err(String why) {
		JsonObject o = new JsonObject();
		o.addProperty("str", "ERROR");
		o.addProperty("msg", why);
		return o;
	}
}
