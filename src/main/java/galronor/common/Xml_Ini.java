/*
 * Holds the settings read from ini.xml in static fields and writes single entries back to that
 * file. LoadIni parses the document, then walks the children of the ini root and maps each known
 * element's value attribute onto a field here or onto Mod_Init.bUploadLog. If parsing fails and a
 * .1 copy exists, it first runs a recovery move and parses again. WriteLocalXml edits the file on
 * disk only, so the static fields change only when LoadIni runs again.
 */
package galronor.common;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;

public class Xml_Ini {
	/**
	 * Set by the smartphone_order_flg entry in LoadIni; true for any value other than a missing
	 * attribute, an empty string or "0".
	 */
	public static boolean iniSmachew_Flg=false; 
	
	public static int iniSushi = 0;        				// 是否回转寿司项目
	public static int iniOrderlimit = 0;   				// 是否做点菜数量限时
	public static int inialcoholNotice = 1;				// 是否显示酒水下单时间滞后的警告
	public static int ininoHistoryMoney = 0;
	public static int inishowOrderAgain = 0;			// 点菜结束后，是否可以连续点菜
	public static int showLogin = 0;
	
	public static int  showTableFirst =0;				// 进入点菜画面前，是否显示桌位画面
	public static int  sman  = 0;
	public static int  accountMode =0;
	public static int  iman  = 0;
	public static int  firstOrder  = 0;
	public static int  memoConfirm  = 0;
	public static int  allPattern  = 0;						// 显示所有Pattern价格
	public static int  iniMergeTableFlg= 0;
	/**
	 * 读取ini.xml文件中的项目
	 */
	public static void LoadIni(){
		Document xml = Mod_Xml.parse("ini.xml",false);
		// When ini.xml fails to parse but ini.xml.1 exists under Mod_Init.SDCardRoot,
		// Mod_File.MovefromSDFile is called on the ini.xml path and parsing is retried once; if
		// both attempts give null, every field keeps its current value.
		if (xml == null && Mod_File.isFileExist(Mod_Init.SDCardRoot + "ini.xml" + ".1")){
	
			Mod_File.MovefromSDFile(Mod_Init.SDCardRoot + "ini.xml");
			xml = Mod_Xml.parse("ini.xml",false);
		}
		if (xml == null)return;
		Element root = xml.getRootElement();
		// Only a root named ini is read; any other root leaves all fields unchanged, and unknown
		// child names are skipped, so absent entries keep their earlier values.
		if (root.getName().equals("ini")){
			Iterator it = root.elementIterator();
			while (it.hasNext()) {
				//节点分析
				Element element = (Element) it.next();
				String strItemName = element.getName();
				if (strItemName.equals("isSushi")){
					iniSushi = Mod_Common.ToInt(element.attributeValue("value"));
				}else if (strItemName.equals("orderlimit")){
					iniOrderlimit = Mod_Common.ToInt(element.attributeValue("value"));
				}else if (strItemName.equals("alcoholNotice")){
					inialcoholNotice = Mod_Common.ToInt(element.attributeValue("value"));				
				}else if (strItemName.equals("noHistoryMoney")){
					ininoHistoryMoney = Mod_Common.ToInt(element.attributeValue("value"));				
				}else if (strItemName.equals("showOrderAgain")){
					inishowOrderAgain = Mod_Common.ToInt(element.attributeValue("value"));		
				}else if (strItemName.equals("showLogin")){
					showLogin = Mod_Common.ToInt(element.attributeValue("value"));							
				}else if (strItemName.equals("sman")){
					sman = Mod_Common.ToInt(element.attributeValue("value"));							
					// When Mod_Init.debug is set, sman ends up 1 whatever the file holds.
					if (Mod_Init.debug) sman = 1;
				}else if (strItemName.equals("accountMode")){
					accountMode = Mod_Common.ToInt(element.attributeValue("value"));							
				}else if (strItemName.equals("iman")){
					iman = Mod_Common.ToInt(element.attributeValue("value"));							
				}else if (strItemName.equals("firstOrder")){
					firstOrder = Mod_Common.ToInt(element.attributeValue("value"));							
				}else if (strItemName.equals("memoConfirm")){
					memoConfirm = Mod_Common.ToInt(element.attributeValue("value"));							
				}else if (strItemName.equals("allPattern")){
					allPattern = Mod_Common.ToInt(element.attributeValue("value"));
				}else if (strItemName.equals("showTableFirst")){
					showTableFirst = Mod_Common.ToInt(element.attributeValue("value"));	
					// When Mod_Init.debug is set, showTableFirst ends up 0 whatever the file
					// holds.
					if (Mod_Init.debug)	showTableFirst = 0;
				}else if (strItemName.equals("MergeTableFlg")){					
					iniMergeTableFlg = Mod_Common.ToInt(element.attributeValue("value"));	
				}else if (strItemName.equals("transferLog")){ // 转送操作日志允许标志
					// Only a value converting to exactly 1 enables upload; 0, 2 or any other
					// number disables it. Local.xml's uploadLog entry writes the same flag, so the
					// loader that runs last decides.
					Mod_Init.bUploadLog = (Mod_Common.ToInt(element.attributeValue("value")) == 1) ? true : false;
				}else if (strItemName.equals("smartphone_order_flg")){ // 智能点菜面板 使用和否标志
					String tmpValue = element.attributeValue("value");
					// Compared as text: "2", "yes" or even "00" give true; a missing attribute, ""
					// or "0" give false.
					if (tmpValue != null && !tmpValue.equals("0") && !tmpValue.equals("")){ //定义显示 
						  iniSmachew_Flg = true;
					}else{ //定义不显示
						  iniSmachew_Flg = false;
					}
				}
			}
		}
	}
	/**
	 * 写入int类型项目
	 * @param pName 项目名
	 * @param pInt 值（int）
	 */
	public static void WriteLocalXml(String pName, int pInt) {
		WriteLocalXml(pName, Mod_Common.ToString(pInt));
	}
	/**
	 * 写入string类型项目
	 * @param pName 项目名
	 * @param pValue 值（string）
	 */
	public static void WriteLocalXml(String pName, String pValue) {
		// Reparses the file on every call rather than using a cached document; on failure it logs
		// and returns without touching the disk.
		Document tmpLocalXml = Mod_Xml.parse("ini.xml");
		if (tmpLocalXml == null) {
			Mod_File.WriteLog("WriteINIXml："+pName+"->"+pValue+"失败");
			return;
		}
		Mod_File.WriteLog("WriteINIXml："+pName+"->"+pValue);
		boolean bFound = false;
		Element root = tmpLocalXml.getRootElement();
		Iterator it = root.elementIterator();
		Element element = null;
		while (it.hasNext()) {
			element = (Element) it.next();
			String strName = element.getName();
			// Stops at the first child with this name, so a later duplicate element is left as it
			// was.
			if (strName.equals(pName)){
				// 已经原始数据就更新
				bFound = true;
				break;
			}						
		}
		if (bFound){
			// dom4j's addAttribute replaces an existing value attribute and keeps the element's
			// other attributes.
			if (element != null)
				element.addAttribute("value", pValue);
		}else{
			// 没有原始数据就添加
			root.addElement(pName).addAttribute("value",pValue);
		}		
		try {
			String strPathName = Mod_Common.getFileName("ini.xml");
			// FileWriter truncates and rewrites the whole file; an IOException is only printed, so
			// the caller is not told the write failed.
			FileWriter fw = new FileWriter(strPathName);
			XMLWriter output = new XMLWriter(fw);
			output.write(tmpLocalXml);
			output.close(); 
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
}
