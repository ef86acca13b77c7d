/*
 * Reads XML through dom4j and fills shared state from it. parse turns a name into a path and reads
 * or reuses a cached Document. LoadMASTER walks a master file recursively into the Mod_Master
 * lists, LoadLanguage fills the translation map, and small getters read single settings from
 * local.xml and semoor.xml. The loaders read with bCache false, so their one-off files are not
 * kept in memory. The settings getters use cached documents, so they see in-memory edits at once
 * and see file changes only after ReleaseXml or RecycleAll.
 */
package galronor.common;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import galronor.master.t_customer;
import galronor.master.t_dish;
import galronor.master.t_group;
import galronor.master.t_meal;
import galronor.master.t_memo;
import galronor.master.t_memogroup;
import galronor.master.t_print;
import galronor.master.t_report;
import galronor.master.t_staff;
import galronor.master.t_staffCall;
import galronor.master.t_subgroup;

/**
 * XML file access (dom4j). Names are resolved with Mod_Common.getFileName. The one-argument parse
 * keeps each parsed document per name until ReleaseXml or RecycleAll; callers edit that document
 * in place and write it back, so it stays the same as the file.
 */
public class Mod_Xml {

	public static final String xml_viewCustomerModeTableWait = "viewCustomerModeTableWait.xml";
	public static final String xml_viewCustomerModeTable = "viewCustomerModeTable.xml";
	// Not a real file: FormMain.LoadView maps it to menuMain<meal>.xml (or menuMain0.xml).
	public static final String xml_menuStart = "menuStart.xml";
	public static final String xml_fvManagerLogin = "fvManagerLogin.xml";

	/**
	 * Keyed by the name as passed, not by the resolved path, so two spellings of one file get two
	 * separate documents.
	 */
	private static HashMap<String, Document> xmlCache = new HashMap<String, Document>();

	public static Document parse(String file) {
		return parse(file, true);
	}

	/**
	 * Returns null when the file is missing or not valid XML; null is never kept, so a caller may
	 * restore a backup and parse again. With bCache false the file is read fresh and not kept.
	 */
	public static synchronized Document parse(String file, boolean bCache) {
		// A cache hit returns the same Document object, so a change made by one caller is seen by
		// all the others.
		if (bCache && xmlCache.containsKey(file)) {
			return xmlCache.get(file);
		}
		String path = Mod_Common.getFileName(file);
		if (path == null) {
			return null;
		}
		Document document = null;
		try {
			// The read and parse run under the class lock, so a slow read holds up other parse,
			// ReleaseXml and RecycleAll calls.
			document = new SAXReader().read(new File(path));
		} catch (Exception e) {
			// Any failure, whether I/O or malformed XML, is logged with the name and turned into
			// null.
			Mod_File.WriteLog("Mod_Xml.parse " + file + ": " + e.getMessage());
			return null;
		}
		if (bCache) {
			xmlCache.put(file, document);
		}
		return document;
	}

	public static synchronized void ReleaseXml(String file) {
		xmlCache.remove(file);
	}

	public static synchronized void RecycleAll() {
		xmlCache.clear();
	}

	/**
	 * Adds one record per master element to the Mod_Master lists, by tag name (Mod_Init.MasterCode).
	 * Elements with other names are searched for records inside them, so records may be flat
	 * under the root or grouped in container elements.
	 */
	public static void LoadMASTER(String file) {
		// Read without caching: the master file is walked once and its document is not kept
		// afterwards.
		Document document = parse(file, false);
		if (document == null) {
			Mod_File.WriteLog("LoadMASTER: " + file + " not loaded");
			return;
		}
		// Records are only appended, so Mod_Master.Clear must run first when the master is
		// reloaded.
		LoadMasterElement(document.getRootElement());
	}

	/**
	 * Visits children depth-first in document order, so the Mod_Master lists follow the file
	 * order. Only unrecognised elements are searched further; a record element's own children are
	 * never treated as records. Example: with D the value of DISHTAGNAME,
	 * <root><menu><D/></menu></root> reaches the dish through the else branch on menu.
	 */
	private static void LoadMasterElement(Element parent) {
		for (Iterator<?> it = parent.elementIterator(); it.hasNext();) {
			Element element = (Element) it.next();
			String name = element.getName();
			if (name.equals(Mod_Init.MasterCode.DISHTAGNAME)) {
				Mod_Master.Dish.add(new t_dish(element));
			} else if (name.equals(Mod_Init.MasterCode.GROUPTAGNAME)) {
				Mod_Master.Group.add(new t_group(element));
			} else if (name.equals(Mod_Init.MasterCode.MEMOTAGNAME)) {
				Mod_Master.Memo.add(new t_memo(element));
			} else if (name.equals(Mod_Init.MasterCode.MEMOGROUPTAGNAME)) {
				Mod_Master.MemoGroup.add(new t_memogroup(element));
			} else if (name.equals(Mod_Init.MasterCode.SUBGROUPTAGNAME)) {
				Mod_Master.SubGroup.add(new t_subgroup(element));
			} else if (name.equals(Mod_Init.MasterCode.STAFFTAGNAME)) {
				Mod_Master.Staff.add(new t_staff(element));
			} else if (name.equals(Mod_Init.MasterCode.STAFFCALLTAGNAME)) {
				Mod_Master.Staffcall.add(new t_staffCall(element));
			} else if (name.equals(Mod_Init.MasterCode.REPORTTAGNAME)) {
				Mod_Master.Report.add(new t_report(element));
			} else if (name.equals(Mod_Init.MasterCode.PRINTTAGNAME)) {
				Mod_Master.Print.add(new t_print(element));
			} else if (name.equals(Mod_Init.MasterCode.CUSTOMERTAGNAME)) {
				Mod_Master.Customer.add(new t_customer(element));
			} else if (name.equals(Mod_Init.MasterCode.MEALTAGNAME)) {
				Mod_Master.Meal.add(new t_meal(element));
			} else {
				LoadMasterElement(element);
			}
		}
	}

	/**
	 * Language table (SDCardRoot + LAN_PATH) into Mod_Init.LanArr under the keys that NLSTR looks up:
	 * <language><FormMain><sss3 l1="..."/></FormMain></language> gives "l1/FormMain/sss3", one entry
	 * per language column.
	 */
	public static void LoadLanguage() {
		// Cleared first, so a missing or broken file leaves no translations rather than old ones.
		Mod_Init.LanArr.clear();
		Document document = parse(Mod_Init.SDCardRoot + Mod_Init.LAN_PATH, false);
		if (document == null) {
			Mod_File.WriteLog("LoadLanguage: " + Mod_Init.LAN_PATH + " not loaded");
			return;
		}
		for (Iterator<?> forms = document.getRootElement().elementIterator(); forms.hasNext();) {
			Element form = (Element) forms.next();
			for (Iterator<?> keys = form.elementIterator(); keys.hasNext();) {
				Element key = (Element) keys.next();
				// Every attribute becomes an entry, so any attribute name counts as a language
				// column, and a repeated key overwrites the earlier value. Example: <sss3 l1="A"
				// l2="B"/> under FormMain gives "l1/FormMain/sss3" mapped to A and
				// "l2/FormMain/sss3" mapped to B.
				for (Iterator<?> columns = key.attributeIterator(); columns.hasNext();) {
					Attribute column = (Attribute) columns.next();
					Mod_Init.LanArr.put(column.getName() + "/" + form.getName() + "/" + key.getName(), column.getValue());
				}
			}
		}
	}

	/**
	 * Heartbeat (net_FF) period in ms from local.xml <ffTime value="..."/>; without a positive
	 * value Mod_Init.maxsec keeps its default.
	 */
	public static void LoadFFTime() {
		// Uses the cached local.xml document, so a value edited in it in memory takes effect on
		// the next call.
		Document document = parse("local.xml");
		if (document == null) {
			return;
		}
		Element element = document.getRootElement().element("ffTime");
		if (element != null) {
			// Example: value="5000" sets maxsec to 5000, while a value that converts to 0 or below
			// leaves maxsec as it was.
			int ms = Mod_Common.ToInt(element.attributeValue("value"));
			if (ms > 0) {
				Mod_Init.maxsec = ms;
			}
		}
	}

	/**
	 * DecimalFormat pattern for prices from semoor.xml <currency decimal="..."/>. The caller
	 * replaces "#,#" with ",###", so "#,#" gives ",###" (1,234).
	 */
	public static String GetSemoorXmlDecimal() {
		String value = GetSemoorXmlCurrency("decimal");
		// A missing file, currency element or attribute falls back to "#,#".
		return value == null ? "#,#" : value;
	}

	/**
	 * Currency symbol put after prices, from semoor.xml <currency symbol="..."/>.
	 */
	public static String GetSemoorXmlSymbolName() {
		String value = GetSemoorXmlCurrency("symbol");
		return value == null ? "" : value;
	}

	/**
	 * Shared by both currency getters. Returns null when semoor.xml, the root's <currency> child
	 * or the attribute is absent; dom4j's attributeValue gives null for a missing attribute.
	 */
	private static String GetSemoorXmlCurrency(String attribute) {
		Document document = parse("semoor.xml");
		if (document == null) {
			return null;
		}
		Element element = document.getRootElement().element("currency");
		return element == null ? null : element.attributeValue(attribute);
	}
}
