/*
 * Runs a set of local network services for the order terminal: start builds the object, then
 * startAll binds two UDP sockets, a TCP printer socket, an HTTP server and an FTP server, and
 * stops everything already bound if any step fails. Each socket is read by its own daemon thread
 * from loop, which repeats one receive-and-handle step until stop clears running and closes the
 * sockets; the exception the closed socket then throws is no longer printed. Command datagrams go
 * to the inherited handle, and any reply, like every push, leaves through the command socket to
 * the app's port. HTTP requests are routed by path, with query and form body merged into one map,
 * to update XML, data and build files, layout JSON, floor images, reprints and print-job calls.
 * The printed and layoutRequests lists are changed and copied under this object's monitor, which
 * reprint and cloud also hold.
 */
package storeserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in store server for the order terminal, for tests and manual runs only: it replaces the
 * restaurant's store server, which cannot be had here. Written from the app's callers.
 * On 127.0.0.1 only: UDP commands on 10001 and FF heartbeats on 10000, replies and pushes to the
 * app's port 20000; HTTP on 80; FTP on 21 (log upload); a printer on TCP 9100.
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=storeserver.StoreServer
 * -Dexec.classpathScope=test [-Dexec.args=DATA_DIR]
 */
public class StoreServer extends Store {

	public static final String HOST = "127.0.0.1";
	public static final int CMD_PORT = 10001, FF_PORT = 10000, APP_PORT = 20000, HTTP_PORT = 80, FTP_PORT = 21,
			PRINTER_PORT = 9100;
	public static final String FTP_USER = "uploader", FTP_PASSWORD = "<FTP_PASSWORD>"; // as Mod_Ftp sends them

	private final List<AutoCloseable> closers = new ArrayList<>();
	private final List<byte[]> printed = new ArrayList<>();
	private final List<String> layoutRequests = new ArrayList<>();
	private final File ftpDir;
	private DatagramSocket cmdSocket;
	private HttpServer http;
	private FtpServer ftp;
	private volatile boolean running = true;

	private StoreServer(File dataDir) throws Exception {
		super(dataDir);
		ftpDir = Files.createTempDirectory("storeserver-ftp").toFile();
		new File(ftpDir, "semoor").mkdir(); // the app sends MKD semoor/log/, which needs the parent
	}

	/** Starts every service; dataDir null = the app's master.xml and stubs/storeserver/layout.txt; a dataDir that does not exist refuses update.php. */
	public static StoreServer start(File dataDir) throws Exception {
		StoreServer s = new StoreServer(dataDir);
		try {
			s.startAll();
		} catch (Exception e) {
			s.stop();
			throw e;
		}
		return s;
	}

	/** Closes every socket and server so a next start can bind the same ports. */
	public synchronized void stop() {
		running = false;
		if (http != null) http.stop(0);
		if (ftp != null) ftp.stop();
		for (AutoCloseable c : closers) {
			try { c.close(); } catch (Exception e) { /* already closed */ }
		}
		closers.clear();
	}

	/** Sends "LLLL,00,CODE,OPERATOR" + CRLF lines to 127.0.0.1:20000 (codes AA, A0, A1, F0, 81: protocol.md 2.5). */
	@Override
	public void push(String code, String... lines) {
		send(reply("00", code + "," + operator, lines));
	}

	/** Folder the FTP user's uploads land in (the app stores semoor/log/escort-*.zip under it). */
	public File ftpDir() { return ftpDir; }

	/** Decoded parameter JSON of every getLayout.php request. */
	public synchronized List<String> layoutRequests() { return new ArrayList<>(layoutRequests); }

	/** Byte blocks received by the printer stand-in on TCP 9100, one per connection. */
	public synchronized List<byte[]> printerData() { return new ArrayList<>(printed); }

	private void send(String text) {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		try {
			cmdSocket.send(new DatagramPacket(b, b.length, InetAddress.getByName(HOST), APP_PORT));
		} catch (IOException e) {
			System.err.println("storeserver: send failed: " + e);
		}
	}

	private void startAll() throws Exception {
		cmdSocket = udp(CMD_PORT);
		DatagramSocket ff = udp(FF_PORT);
		loop("udp-" + CMD_PORT, () -> {
			String r = handle(receive(cmdSocket));
			if (r != null) send(r);
		});
		loop("udp-" + FF_PORT, () -> heartbeat(receive(ff)));

		ServerSocket printer = new ServerSocket();
		printer.setReuseAddress(true);
		printer.bind(new InetSocketAddress(HOST, PRINTER_PORT));
		closers.add(printer);
		loop("printer", () -> {
			try (Socket c = printer.accept(); InputStream in = c.getInputStream()) {
				byte[] b = in.readAllBytes();
				synchronized (this) { printed.add(b); }
			}
		});

		http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
		http.createContext("/", this::http);
		http.start();

		FtpServerFactory f = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress(HOST);
		lf.setPort(FTP_PORT);
		f.addListener("default", lf.createListener());
		BaseUser u = new BaseUser();
		u.setName(FTP_USER);
		u.setPassword(FTP_PASSWORD);
		u.setHomeDirectory(ftpDir.getAbsolutePath());
		u.setAuthorities(List.<Authority>of(new WritePermission()));
		var um = new PropertiesUserManagerFactory().createUserManager();
		um.save(u);
		f.setUserManager(um);
		ftp = f.createServer();
		ftp.start();
	}

	private DatagramSocket udp(int port) throws IOException {
		DatagramSocket d = new DatagramSocket(null);
		d.setReuseAddress(true);
		d.bind(new InetSocketAddress(HOST, port));
		closers.add(d);
		return d;
	}

	private static String receive(DatagramSocket d) throws IOException {
		DatagramPacket p = new DatagramPacket(new byte[65536], 65536);
		d.receive(p);
		return new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
	}

	interface Step { void run() throws Exception; }

	/** Runs step until the server is stopped (its socket closes). */
	private void loop(String name, Step step) {
		Thread t = new Thread(() -> {
			while (running) {
				try {
					step.run();
				} catch (Exception e) {
					if (running) System.err.println("storeserver " + name + ": " + e);
				}
			}
		}, "storeserver-" + name);
		t.setDaemon(true);
		t.start();
	}

	// ---- HTTP ----

	private void http(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			Map<String, String> q = form(x.getRequestURI().getRawQuery());
			q.putAll(form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String host = x.getRequestHeaders().getFirst("Host");
			if (path.equals("/semoor/update.php") && !q.containsKey("apk") && dataDir != null && !dataDir.isDirectory()) {
				respond(x, 404, "text/plain", "no update data".getBytes()); // a data folder that does not exist: no updates to offer
			} else if (path.equals("/semoor/update.php")) {
				respond(x, 200, "text/xml", (q.containsKey("apk") ? apkXml(q) : updateXml(q, host == null ? HOST : host)).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/semoor/1/")) {
				serve(x, dataFiles(), "/semoor/1/", path);
			} else if (path.startsWith("/semoor/apk/")) {
				serve(x, apks(), "/semoor/apk/", path);
			} else if (path.equals("/tablelayout/php/getLayout.php")) {
				respond(x, 200, "application/json", layoutJson(q.getOrDefault("data", "")).getBytes(StandardCharsets.UTF_8));
			} else if (path.matches("/tablelayout/php/images/floor_.+\\.jpg") && floors().containsKey(path.replaceAll(".*floor_|\\.jpg", ""))) {
				respond(x, 200, "image/jpeg", floorImage(path.replaceAll(".*floor_|\\.jpg", "")));
			} else if (path.equals("/webctrl/ss_api.php") && "ReprintOpenReceipt".equals(q.get("cmd"))) {
				respond(x, 200, "text/plain; charset=utf-8", reprint(q.getOrDefault("table_cd", "")).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/webctrl/cloud_server_api.php")) {
				respond(x, 200, "text/plain; charset=utf-8", cloud(q).getBytes(StandardCharsets.UTF_8));
			} else {
				respond(x, 404, "text/plain", "not found".getBytes());
			}
		} catch (Exception e) {
			respond(x, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void respond(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	/** The file of that list that the rest of the path names, or 404. */
	private static void serve(HttpExchange x, List<File> files, String prefix, String path) throws IOException {
		for (File f : files) {
			if (path.equals(prefix + f.getName()) && f.isFile()) {
				respond(x, 200, f.getName().endsWith(".xml") ? "text/xml" : "application/octet-stream", Files.readAllBytes(f.toPath()));
				return;
			}
		}
		respond(x, 404, "text/plain", "not found".getBytes());
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	/** version= form: the data folder's files, unless the terminal already has this data version. */
	private String updateXml(Map<String, String> q, String host) {
		long newest = 0;
		for (File f : dataFiles()) newest = Math.max(newest, f.lastModified());
		String version = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(newest));
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update version=\"" + version
				+ "\" time=\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(newest))
				+ "\" basePath=\"http://" + host + "/semoor/1/\">\n");
		if (!version.equals(q.get("version")))
			for (File f : dataFiles()) b.append("\t<file file=\"").append(f.getName()).append("\"/>\n");
		return b.append("</update>\n").toString();
	}

	/**
	 * apk= form: the highest build of apk/ and its path in the server's output folder, which the app
	 * turns into /semoor/apk/NAME; with no build there, the app's own build number back.
	 */
	private String apkXml(Map<String, String> q) {
		File newest = null;
		for (File f : apks()) if (newest == null || build(f) > build(newest)) newest = f;
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update tertype=\"" + q.getOrDefault("tertype", "escort")
				+ "\" pathfile=\"" + (newest == null ? "" : "/home/appuser/www/output/apk/" + newest.getName())
				+ "\" flownumber=\"" + (newest == null ? q.get("apk") : build(newest)) + "\" msg=\"\"/>\n";
	}

	/** App builds offered: the files of apk/ in the data folder (stubs/storeserver/apk by default) named by build number. */
	private List<File> apks() {
		List<File> out = new ArrayList<>();
		for (File f : files(new File(dataDir == null ? new File("stubs/storeserver") : dataDir, "apk")))
			if (f.getName().matches("\\d+(\\..*)?")) out.add(f);
		return out;
	}

	private static long build(File apk) {
		return Long.parseLong(apk.getName().replaceAll("\\..*", ""));
	}

	private String layoutJson(String data) {
		synchronized (this) {
			// data = 2 check characters + Base64 of the JSON parameters ("/" sent as "_"); kept for tests
			String json = data.length() > 2 ? new String(Base64.getMimeDecoder().decode(data.substring(2).replace('_', '/')), StandardCharsets.UTF_8) : "";
			layoutRequests.add(json);
			StringBuilder b = new StringBuilder("{\"ret\":\"SUCCESS\",\"floor_list\":[");
			String sep = "";
			for (var e : floors.entrySet()) {
				b.append(sep).append("{\"floor_cd\":").append(q(e.getKey())).append(",\"floor_name\":").append(q(e.getValue())).append("}");
				sep = ",";
			}
			b.append("],\"pic_path\":\"images/floor_{0}.jpg\",\"table_list\":[");
			sep = "";
			for (Table t : tables.values()) {
				b.append(sep).append("{\"serial_cd\":").append(q(t.id)).append(",\"table_cd\":").append(q(t.id))
						.append(",\"shop_id\":\"1\",\"table_nm\":").append(q(t.name)).append(",\"table_name1\":").append(q(t.name))
						.append(",\"slip_set\":").append(q(String.join("|", t.slips))).append(",\"slip_set3\":\"\",\"table_flg\":")
						.append(q("" + t.state)).append(",\"ord_flg\":\"0\",\"table_x\":").append(q("" + t.x))
						.append(",\"table_y\":").append(q("" + t.y)).append(",\"table_width\":").append(q("" + t.width))
						.append(",\"table_height\":").append(q("" + t.height)).append(",\"menu_pattern\":").append(q(t.pattern))
						.append(",\"staffcallidevid\":\"\",\"tbl_floor_cd\":").append(q(t.floor)).append("}");
				sep = ",";
			}
			return b.append("]}").toString();
		}
	}


	private static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** A plain placeholder: one solid colour per floor, 700x420. */
	private static byte[] floorImage(String floor) throws IOException {
		BufferedImage img = new BufferedImage(700, 420, BufferedImage.TYPE_INT_RGB);
		var g = img.createGraphics();
		g.setColor(floor.hashCode() % 2 == 0 ? new Color(0xE8EEF4) : new Color(0xF4EEE4));
		g.fillRect(0, 0, 700, 420);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	private synchronized String reprint(String table) {
		Table t = tables.get(table);
		if (t == null) return "Unknown table " + table;
		reprints.add(table);
		if (t.slips.isEmpty()) return "Table " + t.name + " has no open slip";
		print("ReprintOpenReceipt", t.slips.get(0), "open", "", receipt(slips.get(t.slips.get(0)), "Open receipt"));
		return "Open receipt of slip " + t.slips.get(0) + " (" + t.name + ") sent to the printer";
	}

	/** cmd=send runs the UDP command handling; getPrintData / setPrintFinish serve printService. */
	private synchronized String cloud(Map<String, String> q) {
		switch (q.getOrDefault("cmd", "")) {
			case "send": return handle(q.getOrDefault("data", ""));
			case "getPrintData": {
				StringBuilder b = new StringBuilder("[");
				for (PrintJob p : prints) {
					if (!p.status.equals("queued")) continue;
					p.status = "sent";
					b.append(b.length() > 1 ? "," : "").append("{\"print_ip\":\"").append(HOST).append("\",\"seq_id\":\"").append(p.seq)
							.append("\",\"cmd_data\":\"").append(Base64.getEncoder().encodeToString(p.text.getBytes(StandardCharsets.UTF_8))).append("\"}");
				}
				return b.append("]").toString();
			}
			case "setPrintFinish": {
				int n = 0;
				for (String id : q.getOrDefault("seqids", "").split(","))
					for (PrintJob p : prints) if (String.valueOf(p.seq).equals(id)) { p.status = q.getOrDefault("status", "ng"); n++; }
				return n > 0 ? "OK" : "NG";
			}
			default: return "NG";
		}
	}

	public static void main(String[] args) throws Exception {
		StoreServer s = start(args.length > 0 ? new File(args[0]) : null);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("storeserver on " + HOST + ": UDP " + CMD_PORT + "/" + FF_PORT + ", HTTP " + HTTP_PORT + ", FTP "
				+ FTP_PORT + " (" + s.ftpDir() + "), printer " + PRINTER_PORT + "; " + s.tables().size() + " tables, "
				+ s.dishes.size() + " dishes; type \"push CODE [LINE ...]\" to send a push (e.g. push A1, push 81 15 1)");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String l; (l = in.readLine()) != null;) {
			String[] w = l.trim().split("\\s+");
			if (w.length > 1 && w[0].equals("push")) s.push(w[1], Arrays.copyOfRange(w, 2, w.length));
		}
		Thread.currentThread().join();
	}
}
