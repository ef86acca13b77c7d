package storeserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * State and command handling of the stand-in store server (test code, not part of the app).
 * {@link StoreServer} adds the sockets. Every reply is computed from this state and the request;
 * the wire format follows the app's callers (galronor.common.Mod_Socket and the screens).
 */
public class Store {

	public static final int FREE = 0, IN_USE = 1, CLEANING = 3, RESERVED = 4;

	public static class Table {
		public final String id, floor, name;
		public final int x, y, width, height;
		public String pattern;
		public int state = FREE;
		public long since;                              // opening time of the current use
		public final List<String> slips = new ArrayList<>(); // open slips, oldest first
		Table(String id, String floor, String name, int x, int y, int w, int h, String pattern) {
			this.id = id; this.floor = floor; this.name = name;
			this.x = x; this.y = y; this.width = w; this.height = h; this.pattern = pattern;
		}
	}

	public static class Line {
		public int no;                // server line number (E7 field 0, sent back by 42)
		public String shop, dish, memo = "";
		public int qty, price;
		public final List<Line> subs = new ArrayList<>(); // set items (flag 1 lines)
	}

	public static class Slip {
		public final String no;
		public String table, guests, customerType, terminal;
		public String status = "open";              // open, settled, deleted, cancelled, merged
		public final long opened;
		public final List<Line> lines = new ArrayList<>();
		public List<String> payment;                 // E9 lines: sum, cash, card, coupon, balance, change, 0, discount, reason
		int nextLine = 1;
		Slip(String no, long opened) { this.no = no; this.opened = opened; }
	}

	public static class Buffet {
		public String table, slip;
		public long start, end;
		public boolean stopped;
	}

	public static class StaffCall {
		public int no;
		public String table, staff, callId, time, ticket;
		public boolean done;
	}

	public static class PrintJob {
		public int seq;
		public String cmd, slip, type, printers, text;
		public String status = "queued";             // queued, sent (to printService), ok, ng
	}

	/** One FF heartbeat, fields by position (Mod_Socket.net_FF). */
	public static class TerminalReport {
		public String clientId, version, mac, ac, battery, opMode, android, operator, ticket, terminalType, app,
				meal, drink, clearWait, raw;
		public long at;
	}

	record Dish(String id, String name, String shop, int price, boolean priceInput) {}

	/** The most of one dish that one 41 order may hold; more is refused with NG_ONCEDISH_OVERFLOW. */
	public static final int ONCE_DISH_MAX = 99;

	public final String operator = "STANDIN1";       // 4B line 5 and push header field 3

	final File dataDir;
	final File viewZip;
	final Map<String, Dish> dishes = new LinkedHashMap<>();
	final Map<String, Integer> memoPrices = new LinkedHashMap<>();
	final List<String> meals = new ArrayList<>();
	final Map<String, String> floors = new LinkedHashMap<>();
	final Map<String, Table> tables = new LinkedHashMap<>();
	final Map<String, Slip> slips = new LinkedHashMap<>();
	final Map<String, Integer> stock = new LinkedHashMap<>();
	final Map<String, Buffet> buffets = new LinkedHashMap<>();
	final List<StaffCall> calls = new ArrayList<>();
	final List<PrintJob> prints = new ArrayList<>();
	final List<String> reprints = new ArrayList<>();
	final List<TerminalReport> heartbeats = new ArrayList<>();
	final Map<String, String> clientIds = new LinkedHashMap<>();
	final List<String> received = new ArrayList<>();
	final Map<String, Object[]> replied = new LinkedHashMap<>(); // datagram text -> {reply, time}
	int nextSlip = 5001, nextCall = 1, nextPrint = 1;
	long clockShift;

	/** dataDir null: the app's own src/main/res/raw/master.xml (relative to the working directory). */
	Store(File dataDir) throws Exception {
		this.dataDir = dataDir;
		viewZip = packViews();
		File master = masterFile();
		if (master.isFile()) {
			var doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(master);
			NodeList n = doc.getElementsByTagName("t_dish");
			for (int i = 0; i < n.getLength(); i++) {
				Element e = (Element) n.item(i);
				String shop = e.getAttribute("shop_id");
				dishes.put(e.getAttribute("id"), new Dish(e.getAttribute("id"), e.getAttribute("l1"),
						shop.isEmpty() ? "1" : shop, (int) num(e.getAttribute("price")), e.getAttribute("price_input_flg").equals("1")));
			}
			n = doc.getElementsByTagName("t_memo");
			for (int i = 0; i < n.getLength(); i++) {
				Element e = (Element) n.item(i);
				memoPrices.put(e.getAttribute("id"), (int) num(e.getAttribute("price")));
			}
			n = doc.getElementsByTagName("t_meal");
			for (int i = 0; i < n.getLength(); i++) meals.add(((Element) n.item(i)).getAttribute("id"));
		}
		File layout = dataDir != null && new File(dataDir, "layout.txt").isFile()
				? new File(dataDir, "layout.txt") : new File("stubs/storeserver/layout.txt");
		for (String l : Files.readAllLines(layout.toPath(), StandardCharsets.UTF_8)) {
			String[] f = l.trim().split(",");
			if (f[0].equals("floor")) floors.put(f[1], f[2]);
			if (f[0].equals("table")) tables.put(f[1], new Table(f[1], f[2], f[3], (int) num(f[4]), (int) num(f[5]),
					(int) num(f[6]), (int) num(f[7]), f[8]));
		}
	}

	File masterFile() {
		return dataDir == null ? new File("src/main/res/raw/master.xml") : new File(dataDir, "master.xml");
	}

	/**
	 * Files that update.php lists: every file of the data folder, or only master.xml by default; then
	 * view.zip, the files of its view/ folder (stubs/storeserver/view/ by default: the screens' view XML
	 * and images) packed as view/<name>, which the app unpacks into SemooreScort/view/.
	 */
	List<File> dataFiles() {
		List<File> out = new ArrayList<>(dataDir == null ? List.of(masterFile()) : files(dataDir));
		if (viewZip != null) out.add(viewZip);
		return out;
	}

	private File packViews() throws IOException {
		List<File> fs = files(new File(dataDir == null ? new File("stubs/storeserver") : dataDir, "view"));
		if (fs.isEmpty()) return null;
		File zip = new File(Files.createTempDirectory("storeserver-view").toFile(), "view.zip");
		long newest = 0;
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			for (File f : fs) {
				z.putNextEntry(new ZipEntry("view/" + f.getName()));
				z.write(Files.readAllBytes(f.toPath()));
				newest = Math.max(newest, f.lastModified());
			}
		}
		zip.setLastModified(newest); // the data version stays that of the files
		return zip;
	}

	static List<File> files(File dir) {
		File[] fs = dir.listFiles(File::isFile);
		if (fs == null) return List.of();
		Arrays.sort(fs);
		return Arrays.asList(fs);
	}

	// ---- accessors for tests ----

	public synchronized List<Table> tables() { return new ArrayList<>(tables.values()); }
	public synchronized Table table(String id) { return tables.get(id); }
	public synchronized Map<String, String> floors() { return new LinkedHashMap<>(floors); }
	public synchronized List<Slip> slips() { return new ArrayList<>(slips.values()); }
	public synchronized Slip slip(String no) { return slips.get(no); }
	public synchronized Map<String, Integer> stock() { return new LinkedHashMap<>(stock); }
	public synchronized Map<String, Buffet> buffets() { return new LinkedHashMap<>(buffets); }
	public synchronized List<StaffCall> staffCalls() { return new ArrayList<>(calls); }
	public synchronized List<PrintJob> printJobs() { return new ArrayList<>(prints); }
	public synchronized List<String> reprints() { return new ArrayList<>(reprints); }
	public synchronized List<TerminalReport> terminalReports() { return new ArrayList<>(heartbeats); }
	/** MAC -> client id (decimal) handed out by 4B. */
	public synchronized Map<String, String> clientIds() { return new LinkedHashMap<>(clientIds); }
	/** Every command datagram acted on (resends not repeated), oldest first. */
	public synchronized List<String> received() { return new ArrayList<>(received); }
	/** Moves the server's clock (stay times, buffet timers) forward. */
	public synchronized void advanceClock(long millis) { clockShift += millis; }
	public File dataDir() { return dataDir; }

	/** Sends an unsolicited datagram to the app; StoreServer implements it. */
	public void push(String code, String... lines) {}

	long now() { return System.currentTimeMillis() + clockShift; }

	// ---- commands ----

	/** Handles one command datagram ("LLLL,CID,CMD,NO,..."); a resend gets the first reply again. */
	public synchronized String handle(String text) {
		Object[] old = replied.get(text);
		if (old != null && now() - (Long) old[1] < 20000) return (String) old[0];
		received.add(text);
		String reply = command(text.split("\r\n", -1));
		replied.put(text, new Object[] {reply, now()});
		if (replied.size() > 500) replied.remove(replied.keySet().iterator().next());
		return reply;
	}

	/** Records an FF heartbeat (port 10000); it gets no reply. */
	public synchronized void heartbeat(String text) {
		String[] l = Arrays.copyOf(text.split("\r\n", -1), 7);
		TerminalReport r = new TerminalReport();
		String[] h = field(l[0]), a = field(l[1]), b = field(l[2]), t = field(l[5]), m = field(l[6]);
		r.clientId = at(h, 1); r.version = at(h, 4); r.mac = at(h, 5);
		r.ac = at(a, 0); r.battery = at(a, 1); r.opMode = at(b, 1); r.android = at(b, 2);
		r.operator = l[3] == null ? "" : l[3]; r.ticket = l[4] == null ? "" : l[4];
		r.terminalType = at(t, 0); r.app = at(t, 1); r.meal = at(m, 0); r.drink = at(m, 1); r.clearWait = at(m, 2);
		r.raw = text; r.at = now();
		heartbeats.add(r);
	}

	private String command(String[] l) {
		String[] h = field(l[0]);
		String cmd = at(h, 2), no = at(h, 3), mac = at(h, 4);
		l = Arrays.copyOf(l, Math.max(l.length, 13));
		for (int i = 0; i < l.length; i++) if (l[i] == null) l[i] = "";
		// l[1] is the first body line; most commands carry "staff,training" there and their data from l[2]
		String[] p = field(l[2]);
		switch (cmd) {
			case "4B": {
				String m = l[2].isEmpty() ? mac : l[2];
				String id = clientIds.computeIfAbsent(m, k -> String.valueOf(clientIds.size() + 1));
				return ok(no, m, id, meals.isEmpty() ? "1" : meals.get(0), String.valueOf(tables.size()), operator);
			}
			case "A0": case "4E": return ok(no, stockLines());
			case "BE": {
				List<String> out = new ArrayList<>();
				out.add("type " + l[2] + ", " + tables.size() + " tables");
				for (Table t : tables.values()) out.add(beRecord(t));
				return ok(no, out.toArray(new String[0]));
			}
			case "BC": {
				Table t = tables.get(l[2]);
				if (t == null || t.slips.isEmpty()) return reply("01", no, "No open slip for table " + l[2]);
				return ok(no, t.slips.get(0));
			}
			case "B2": {
				Slip s = slips.get(first(l[2]));
				if (s == null) return reply("01", no, "No slip " + l[2]);
				return ok(no, s.no, tables.get(s.table).pattern);
			}
			case "40": return open(no, mac, field(l[1]));
			case "41": return order(no, l);
			case "42": return minus(no, l);
			case "45": {
				if (!dishes.containsKey(at(p, 1))) return reply("01", no, "No dish " + at(p, 1));
				int q = (int) num(at(p, 2));
				if (q == 999) stock.remove(at(p, 1)); else stock.put(at(p, 1), q);
				pushStock();
				return ok(no, at(p, 1) + "," + q);
			}
			case "46": {
				Table t = tables.get(at(p, 0));
				boolean reserve = at(p, 1).equals("1");
				if (t == null || t.state != (reserve ? FREE : RESERVED)) return reply("01", no, "Table state does not allow this");
				t.state = reserve ? RESERVED : FREE;
				t.since = now();
				return ok(no, t.id + "," + t.state);
			}
			case "4A": case "4C": return report(no, cmd, l);
			case "85": {
				Table t = tables.get(l[2]);
				if (t == null || t.state != CLEANING) return reply("01", no, "Table is not being cleaned");
				t.state = FREE;
				return ok(no, t.id);
			}
			case "86": {
				// the app splits the whole reply on "," and needs exactly 3 parts: a bare header
				Buffet b = buffets.get(at(p, 0));
				return reply(b == null ? "00" : b.stopped ? "02" : now() < b.end ? "01" : "03", no);
			}
			case "87": return buffet(no, p);
			case "AA": return staffCall(no, l);
			case "AB": {
				List<String> out = new ArrayList<>();
				out.add(calls.size() + " calls");
				for (StaffCall c : calls)
					out.add(c.table + "," + c.staff + "," + c.no + "," + c.callId + "," + c.time + "," + c.ticket + "," + (c.done ? 1 : 0));
				return ok(no, out.toArray(new String[0]));
			}
			case "BA": {
				Table t = tables.get(l[2]);
				if (t == null) return reply("01", no, "No table " + l[2]);
				Slip s = t.slips.isEmpty() ? null : slips.get(t.slips.get(0));
				String term = s == null || s.terminal.isEmpty() ? "-" : s.terminal, charge = "0";
				for (TerminalReport r : heartbeats) if (r.mac.equals(term)) charge = r.ac.equals("1") ? "1" : "0";
				// exactly 6 lines: table, state (0 vacant, 1 in use, 2 preparing), charging, lent table, terminal
				return ok(no, t.id, t.state == IN_USE ? "1" : t.state == CLEANING ? "2" : "0", charge, "", term);
			}
			case "BD": {
				Table t = tables.get(l[2]);
				if (t == null || t.slips.isEmpty()) return reply("01", no, "No open slip for table " + l[2]);
				return ok(no, t.id, t.slips.get(0));
			}
			case "C1": {
				List<Table> ts = l[3].isEmpty() ? new ArrayList<>(tables.values()) : new ArrayList<>();
				if (!l[3].isEmpty() && tables.containsKey(l[3])) ts.add(tables.get(l[3]));
				if (ts.isEmpty() || !meals.isEmpty() && !meals.contains(l[2])) return reply("01", no, "No such table or pattern");
				for (Table t : ts) {
					Buffet b = buffets.get(t.id);
					if (b != null && !b.stopped && now() < b.end) return reply("01", no, "Buffet running at " + t.name);
				}
				for (Table t : ts) t.pattern = l[2];
				return ok(no, l[2] + "," + ts.size());
			}
			case "E1": {
				List<Slip> ss = open(l[2]);
				Table from = tables.get(l[3]), to = tables.get(l[4]);
				if (ss.isEmpty() || from == null || to == null || to.state == CLEANING) return reply("01", no, "Cannot move");
				for (Slip s : ss) {
					tables.get(s.table).slips.remove(s.no);
					take(to, s.opened);
					to.slips.add(s.no);
					s.table = to.id;
					s.guests = guests(l[5]);
				}
				if (from.slips.isEmpty() && from != to) {
					from.state = FREE;
					Buffet b = buffets.remove(from.id);
					if (b != null) { b.table = to.id; buffets.put(to.id, b); }
				}
				return ok(no, to.id);
			}
			case "E2": {
				List<Slip> src = open(l[2]);
				Slip dst = slips.get(first(l[3]));
				if (src.isEmpty() || dst == null || !dst.status.equals("open") || src.contains(dst)) return reply("01", no, "Cannot merge");
				for (Slip s : src) {
					for (Line x : s.lines) { x.no = dst.nextLine++; dst.lines.add(x); }
					int[] a = counts(dst.guests), b = counts(s.guests);
					dst.guests = (a[0] + b[0]) + ";" + (a[1] + b[1]) + ";" + (a[2] + b[2]);
					close(s, "merged", FREE);
				}
				return ok(no, dst.no);
			}
			case "E3": case "E4": {
				Slip s = slips.get(first(l[2]));
				if (s == null) return reply("01", no, "No slip " + l[2]);
				if (cmd.equals("E3")) s.guests = guests(l[3]);
				// exactly 3 lines: guests m;w;c, customer type
				return ok(no, s.guests, s.customerType.isEmpty() ? "0" : s.customerType);
			}
			case "E7": {
				Slip s = slips.get(first(l[2]));
				if (s == null) return reply("01", no, "No slip " + l[2]);
				List<String> out = new ArrayList<>();
				out.add(s.no + "," + s.guests + "," + count(s) + "," + total(s));
				for (Line x : s.lines) {
					out.add(x.no + "," + x.shop + "," + x.dish + "," + x.qty + "," + x.price + ",0"
							+ (x.memo.length() >= 3 ? "," + x.memo + "|" + memoPrice(x.memo) : ""));
					for (Line y : x.subs) out.add(x.no + "," + y.shop + "," + y.dish + "," + y.qty + "," + y.price + ",1");
				}
				return ok(no, out.toArray(new String[0]));
			}
			case "E8": {
				List<Slip> ss = all(l[2]);
				if (ss.isEmpty()) return reply("01", no, "No slip " + l[2]);
				for (Slip s : ss) print("E8", s.no, l[3], l[4], receipt(s, l[3]));
				return ok(no, String.valueOf(prints.size()));
			}
			case "E9": {
				Slip s = slips.get(first(l[2]));
				if (s == null || !s.status.equals("open")) return reply("01", no, "No open slip " + l[2]);
				s.payment = new ArrayList<>(Arrays.asList(l).subList(3, 12));
				close(s, "settled", CLEANING);
				return ok(no, s.no);
			}
			case "EA": {
				Slip s = slips.get(first(l[2]));
				if (s == null) return reply("01", no, "No slip " + l[2]);
				// the app shows lines 4..13
				return ok(no, receipt(s, "Bill").split("\n"));
			}
			case "EB": {
				Slip s = slips.get(first(l[2]));
				if (s == null || !s.status.equals("open")) return reply("01", no, "No open slip " + l[2]);
				close(s, "deleted", FREE);
				return ok(no, s.no);
			}
			case "EC": {
				Slip s = slips.get(first(l[2]));
				if (s == null) return reply("01", no, "No slip " + l[2]);
				// exactly 5 lines: table, slip, item count, total
				return ok(no, s.table, s.no, String.valueOf(count(s)), String.valueOf(total(s)));
			}
			default: return reply("99", no, "Unknown command " + cmd);
		}
	}

	// 40: open a table (new slip) or, with cancel flag 1, cancel its opening
	private String open(String no, String mac, String[] f) {
		Table t = tables.get(at(f, 0));
		if (t == null) return reply("01", no, "No table " + at(f, 0));
		if (at(f, 7).equals("1")) {
			if (t.slips.isEmpty()) return reply("01", no, "Table " + t.name + " is not open");
			for (Slip s : open(String.join("|", t.slips))) close(s, "cancelled", FREE);
			return ok(no, t.id);
		}
		if (t.state == CLEANING) return reply("02", no, "Table " + t.name + " is being cleaned");
		Slip s = new Slip(String.valueOf(nextSlip++), now());
		s.table = t.id;
		s.guests = guests(at(f, 1));
		s.customerType = at(f, 5);
		s.terminal = mac;
		slips.put(s.no, s);
		take(t, s.opened);
		t.slips.add(s.no);
		return ok(no, s.no);
	}

	// 41: order lines "shop,dish,qty,price,0,memo,status,ink"; set items "shop,id,count,price,1,,status,"
	private String order(String no, String[] l) {
		String[] head = field(l[1]);
		Slip s = slips.get(real(at(head, 1)));
		if (s == null || !s.status.equals("open")) {
			Table t = tables.get(at(head, 0));
			return reply(t != null && t.state == CLEANING ? "02" : "04", no, "Slip " + at(head, 1) + " cannot take orders");
		}
		List<Line> add = new ArrayList<>();
		List<String> errs = new ArrayList<>();
		Map<String, Integer> need = new LinkedHashMap<>();
		for (int i = 2; i < l.length; i++) {
			String[] f = field(l[i]);
			if (l[i].isEmpty()) continue;
			Dish d = dishes.get(at(f, 1));
			Line x = new Line();
			x.shop = at(f, 0); x.dish = at(f, 1); x.qty = (int) num(at(f, 2));
			x.price = d == null ? 0 : d.priceInput() ? (int) num(at(f, 3)) : d.price(); // a price input dish: the price entered
			if (at(f, 4).equals("1") && !add.isEmpty()) { add.get(add.size() - 1).subs.add(x); continue; }
			x.memo = at(f, 5);
			add.add(x);
			need.merge(x.dish, x.qty, Integer::sum);
			Integer left = stock.get(x.dish);
			if (d == null) errs.add(add.size() + ",1,0");
			else if (left != null && need.get(x.dish) > left) errs.add(add.size() + ",2," + Math.max(left, 0));
		}
		for (int n : need.values()) if (n > ONCE_DISH_MAX) return reply("1", no, "NG_ONCEDISH_OVERFLOW");
		if (!errs.isEmpty()) { errs.add(0, s.no); return reply("1", no, errs.toArray(new String[0])); }
		for (Line x : add) { x.no = s.nextLine++; s.lines.add(x); }
		boolean changed = false;
		for (var e : need.entrySet()) if (stock.containsKey(e.getKey())) { stock.merge(e.getKey(), -e.getValue(), Integer::sum); changed = true; }
		if (changed) pushStock();
		return ok(no, s.no);
	}

	// 42: minus lines "1,dish,count,serverLine,0,memoCodes"
	private String minus(String no, String[] l) {
		Slip s = slips.get(real(at(field(l[1]), 1)));
		if (s == null || !s.status.equals("open")) return reply("04", no, "Slip " + at(field(l[1]), 1) + " cannot be changed");
		boolean changed = false;
		for (int i = 2; i < l.length; i++) {
			String[] f = field(l[i]);
			for (Line x : new ArrayList<>(s.lines)) {
				if (l[i].isEmpty() || !String.valueOf(x.no).equals(at(f, 3)) || !x.dish.equals(at(f, 1))) continue;
				int n = Math.min(x.qty, (int) num(at(f, 2)));
				x.qty -= n;
				for (int k = 0; k + 3 <= at(f, 5).length(); k += 3) {
					int j = codes(x.memo).indexOf(at(f, 5).substring(k, k + 3));
					if (j >= 0) x.memo = x.memo.substring(0, j * 3) + x.memo.substring(j * 3 + 3);
				}
				if (x.qty <= 0) s.lines.remove(x);
				if (stock.containsKey(x.dish)) { stock.merge(x.dish, n, Integer::sum); changed = true; }
			}
		}
		if (changed) pushStock();
		return ok(no, s.no);
	}

	private String buffet(String no, String[] f) {
		Table t = tables.get(at(f, 0));
		if (t == null || t.state != IN_USE) return reply("01", no, "Table is not in use");
		Buffet b = buffets.get(t.id);
		long min = (long) num(at(f, 3)) * 60000;
		switch (at(f, 2)) {
			case "1":
				b = new Buffet();
				b.table = t.id; b.slip = at(f, 1); b.start = now(); b.end = now() + min;
				buffets.put(t.id, b);
				break;
			case "2":
				if (b == null) return reply("01", no, "No buffet at " + t.name);
				b.stopped = true;
				b.end = Math.min(b.end, now());
				break;
			case "3":
				if (b == null) return reply("01", no, "No buffet at " + t.name);
				b.end = (b.stopped || b.end < now() ? now() : b.end) + min;
				b.stopped = false;
				break;
			default: return reply("01", no, "Unknown buffet action " + at(f, 2));
		}
		return ok(no, t.id + "," + (b.end - now()) / 60000);
	}

	// AA: ",<callId>,1" holds a new call; "<no>,<callId>,<time>" (an AB row) acknowledges one
	private String staffCall(String no, String[] l) {
		String[] f = field(l[5]);
		if (at(f, 0).isEmpty()) {
			StaffCall c = new StaffCall();
			c.no = nextCall++; c.table = l[3]; c.staff = at(field(l[1]), 0); c.callId = at(f, 1);
			c.time = new SimpleDateFormat("HH:mm").format(new Date(now())); c.ticket = l[4];
			calls.add(c);
			push("AA", "1");
			return ok(no, String.valueOf(c.no));
		}
		for (StaffCall c : calls) {
			if (String.valueOf(c.no).equals(at(f, 0)) && !c.done) {
				c.done = true;
				push("AA", "0");
				return ok(no, String.valueOf(c.no));
			}
		}
		return reply("01", no, "No held call " + at(f, 0));
	}

	// 4A prints the listed reports, 4C (day close) too and then clears the day's closed slips
	private String report(String no, String cmd, String[] l) {
		List<Slip> done = new ArrayList<>();
		int sales = 0;
		for (Slip s : slips.values()) if (s.status.equals("settled")) { done.add(s); sales += total(s); }
		int n = 0;
		for (int i = 3; i < l.length; i++) {
			if (l[i].isEmpty()) continue;
			print(cmd, "", l[i], "", "Report " + l[i] + (cmd.equals("4C") ? " (day close)" : "") + "\nSettled slips: "
					+ done.size() + "\nSales: " + sales + "\n");
			n++;
		}
		if (n == 0) return reply("01", no, "No report selected");
		if (cmd.equals("4C")) slips.values().removeIf(s -> !s.status.equals("open"));
		return ok(no, String.valueOf(n));
	}

	// ---- helpers ----

	private String beRecord(Table t) {
		int people = 0, total = 0;
		for (String n : t.slips) {
			Slip s = slips.get(n);
			for (int c : counts(s.guests)) people += c;
			total += total(s);
		}
		long stay = t.state == IN_USE || t.state == CLEANING ? (now() - t.since) / 60000 : 0;
		// field 2: a slip with no order yet is listed by its temporary id (the app offers match cancel
		// when the field is not a number); field 3 is read by the app as the meal pattern (setIniMeal), field 6 too
		List<String> shown = new ArrayList<>();
		for (String n : t.slips) shown.add(slips.get(n).lines.isEmpty() ? OPENED + n : n);
		return t.id + "," + t.state + "," + String.join("|", shown) + "," + t.pattern + "," + people + "," + total
				+ "," + t.pattern + "," + stay;
	}

	private void take(Table t, long opened) {
		if (t.state != IN_USE) { t.state = IN_USE; t.since = opened; }
	}

	private void close(Slip s, String status, int emptyState) {
		s.status = status;
		Table t = tables.get(s.table);
		t.slips.remove(s.no);
		if (t.slips.isEmpty()) { t.state = emptyState; buffets.remove(t.id); }
	}

	private String[] stockLines() {
		List<String> out = new ArrayList<>();
		for (var e : stock.entrySet()) out.add(dishes.get(e.getKey()).shop() + "," + e.getKey() + "," + e.getValue());
		return out.toArray(new String[0]);
	}

	private void pushStock() {
		List<String> es = new ArrayList<>();
		for (var e : stock.entrySet()) es.add(e.getKey() + "," + e.getValue());
		if (es.isEmpty()) push("A0"); else push("A0", String.join(";", es));
	}

	void print(String cmd, String slip, String type, String printers, String text) {
		PrintJob p = new PrintJob();
		p.seq = nextPrint++; p.cmd = cmd; p.slip = slip; p.type = type; p.printers = printers; p.text = text;
		prints.add(p);
	}

	String receipt(Slip s, String type) {
		StringBuilder b = new StringBuilder();
		b.append(type.equals("1") ? "Order slip" : type.equals("2") ? "Kitchen slip" : type.equals("3") ? "Bill" : type)
				.append(" ").append(s.no).append("\nTable ").append(tables.get(s.table).name).append("\nTotal ")
				.append(total(s)).append("\n");
		for (Line x : s.lines) {
			Dish d = dishes.get(x.dish);
			b.append(d == null || d.name().isEmpty() ? x.dish : d.name()).append("\tx").append(x.qty).append("\t")
					.append(x.qty * x.price).append("\n");
		}
		return b.toString();
	}

	int total(Slip s) {
		int sum = 0;
		for (Line x : s.lines) {
			sum += x.qty * x.price + memoPrice(x.memo);
			for (Line y : x.subs) sum += y.qty * y.price;
		}
		return sum;
	}

	private static int count(Slip s) {
		int n = 0;
		for (Line x : s.lines) n += x.qty;
		return n;
	}

	private int memoPrice(String memo) {
		int p = 0;
		for (String c : codes(memo)) p += memoPrices.getOrDefault(c, 0);
		return p;
	}

	private static List<String> codes(String memo) {
		List<String> out = new ArrayList<>();
		for (int k = 0; k + 3 <= memo.length(); k += 3) out.add(memo.substring(k, k + 3));
		return out;
	}

	/** Open slips named by "a" or "a|b". */
	private List<Slip> open(String list) {
		List<Slip> out = all(list);
		out.removeIf(s -> !s.status.equals("open"));
		return out;
	}

	private List<Slip> all(String list) {
		List<Slip> out = new ArrayList<>();
		for (String n : list.split("\\|")) if (slips.containsKey(real(n))) out.add(slips.get(real(n)));
		return out;
	}

	private static String first(String list) { return real(list.split("\\|")[0]); }

	/** The temporary id of a slip with no order yet (longer than 10 characters, not a number) and back. */
	static final String OPENED = "OPENED-";

	private static String real(String id) { return id.startsWith(OPENED) ? id.substring(OPENED.length()) : id; }

	/** "m;w;c" from "m;w;c", "n" or "". */
	private static String guests(String v) {
		int[] c = counts(v);
		return c[0] + ";" + c[1] + ";" + c[2];
	}

	private static int[] counts(String v) {
		String[] f = v.split(";", -1);
		return f.length == 3 ? new int[] {(int) num(f[0]), (int) num(f[1]), (int) num(f[2])} : new int[] {(int) num(f[0]), 0, 0};
	}

	static double num(String s) {
		try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return 0; }
	}

	private static String[] field(String s) { return s == null ? new String[0] : s.split(",", -1); }

	private static String at(String[] a, int i) { return i < a.length && a[i] != null ? a[i] : ""; }

	static String ok(String no, String... lines) { return reply("00", no, lines); }

	/** "LLLL,ST,NO" + CRLF lines; LLLL as the app frames its own requests (lower-case hex length). */
	static String reply(String st, String no, String... lines) {
		StringBuilder b = new StringBuilder("," + st + "," + no);
		for (String x : lines) b.append("\r\n").append(x);
		return frame(b.toString());
	}

	static String frame(String body) {
		int n = 4;
		for (int i = 0; i < body.length(); i++) n += body.charAt(i) <= 255 ? 1 : 2;
		return String.format("%04x", n) + body;
	}
}
