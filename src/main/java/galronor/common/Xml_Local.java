/*
 * Manages local.xml. LoadLOCAL parses it once into the cached static LocalXml and copies each
 * known entry into Mod_Init, Mod_Common, Mod_Bitmap or this class's own fields. WriteLocalXml
 * updates one entry on disk. Before that, it either recreates an empty file from the built-in
 * template in FixLocalXml2 or copies the current content to local.xml.1 through BackupLocalXml.
 * FixLocalXml copies that backup back over local.xml. Writes read and save the file directly and
 * leave the cached document and the loaded values as they were.
 */
package galronor.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;

public class Xml_Local {

	 /**
	  * Filled by LoadLOCAL from the matching element; stays "" when the file has no such entry,
	  * while the two fields below stay null.
	  */
	 public static String update_date = ""; 
  
   public static String update_oldVersion=null; 
   public static String update_oldDate=null; 
	 
	 /**
	  * Cache of the parsed local.xml; once set, LoadLOCAL returns without rereading the file.
	  */
	 public static Document LocalXml = null;
	 /**
	  * Starts at "0" and changes only through setVersion.
	  */
	 private static String Version = "0";
	 
	 public static void setVersion(String strVersion) {
			// Null or an unchanged value is ignored, so the log records only real changes, for
			// example "0"->"3".
			if (strVersion != null && !strVersion.equals(Version)){
				Mod_File.WriteLog("setVersion："+Version+"->"+strVersion);
				Version = strVersion;
			}
	 }
	 
	 public static String getVersion() {
			return Version;
	 }
	 
	 /**
		 * 读取local.xml文件中的项目
		 */
		public static Boolean LoadLOCAL(){
			// Parsing and copying happen only while the cache is empty; later calls return true at
			// once, even if the file has changed since.
			if (LocalXml == null){
				LocalXml = Mod_Xml.parse("local.xml");
				if (LocalXml == null) {
					return false;
				}
				Element root = LocalXml.getRootElement();
				Iterator it = root.elementIterator();
				while (it.hasNext()) {
					//节点分析
					Element element = (Element) it.next();
					String strItemName = element.getName();
					if (strItemName.equals("singleMode")){
						// A positive value turns single mode on; 0 or a negative value turns it
						// off.
						if (Mod_Common.ToInt(element.attributeValue("value"))>0)
						{
							Mod_Init.bSingleMode = true;}
						else
						{
							Mod_Init.bSingleMode = false; }
					}else if (strItemName.equals("uploadLog")){
						// A positive value turns log upload off and 0 or less turns it on;
						// ini.xml's transferLog writes the same Mod_Init.bUploadLog flag.
						if (Mod_Common.ToInt(element.attributeValue("value"))>0)
						{
							Mod_Init.bUploadLog = false;
						
						}
						else
						{
							Mod_Init.bUploadLog = true; 
						
						}
					/*
					 * 判断是否是实体pos 
					 */
					}else if (strItemName.equals("withTabletPos")){
						if (Mod_Common.ToInt(element.attributeValue("value"))==0)
							Mod_Init.bTabletPos = false;
						else
							Mod_Init.bTabletPos = true;
						Mod_Init.bTabletPos=false;
					}else if (strItemName.equals("license"))
					{ // 有效期
						Mod_Init.strLicense =  element.attributeValue("value");			
					}else if (strItemName.equals("formWidth"))
					{ // 图片的长和宽
						// The current size is passed as ToInt's second argument, the fallback for
						// this entry; the same pattern holds for the four size entries below.
						Mod_Init.ResourceWidth =  Mod_Common.ToInt(element.attributeValue("value"),Mod_Init.ResourceWidth);			
					}else if (strItemName.equals("formHeight"))
					{ 
						Mod_Init.ResourceHeight =  Mod_Common.ToInt(element.attributeValue("value"),Mod_Init.ResourceHeight);			
					}else if (strItemName.equals("topHeight"))
					{ // 结账图片top到viewmain的各部分高度
						Mod_Init.SizeImageTop =  Mod_Common.ToInt(element.attributeValue("value"),Mod_Init.SizeImageTop);			
					}else if (strItemName.equals("viewHeight"))
					{ 
						Mod_Init.SizeImageMain =  Mod_Common.ToInt(element.attributeValue("value"),Mod_Init.SizeImageMain);			
					}else if (strItemName.equals("bottomHeight"))
					{ 
						Mod_Init.SizeImageBottom =  Mod_Common.ToInt(element.attributeValue("value"),Mod_Init.SizeImageBottom);			
					}  					
					else if (strItemName.equals("nowTable"))
					{
						Mod_Common.setNowTableId(element.attributeValue("value"));
					}else if (strItemName.equals("version"))
					{
						// Goes through setVersion, so a missing attribute is ignored and a change
						// is logged.
						setVersion(element.attributeValue("value"));
					}else if (strItemName.equals("update_date"))
					{
					   
						update_date = element.attributeValue("value");
					
					}else if (strItemName.equals("update_oldVersion")){
					   
						update_oldVersion = element.attributeValue("value");
					
					}else if (strItemName.equals("update_oldDate"))
					{
						update_oldDate = element.attributeValue("value");
					}else if (strItemName.equals("CACHE_BYTE_SIZE"))
					{ // 图片byte cache大小（MB）
						// The number is in megabytes: 8 becomes 8*1024*1024 = 8388608 bytes. Zero
						// or a negative value keeps the existing size, and 2048 or more exceeds
						// the int range in the product.
						int iSize =  Mod_Common.ToInt(element);
						if (iSize > 0)
							Mod_Bitmap.CACHE_BYTE_SIZE = iSize * 1024 * 1024;
					}
				}
			}
			return true;		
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
			// local.xml内容空时重新创建
			if (Mod_File.isFileEmpty("/sdcard/SemooreScort" + File.separator + "local.xml")){
				Mod_File.WriteLog("Local.xml is empty. Create Local.xml.");
				FixLocalXml2();
			}else{
				// 防止Local.xml内容无效， 将 Local.xml 备份到 Local.xml.1
				BackupLocalXml();
			}
			// This local variable shadows the static LocalXml, so the cache used by LoadLOCAL is
			// not updated by this write.
			Document LocalXml = Mod_Xml.parse("local.xml");
			if(LocalXml == null)
			{
				Mod_File.WriteLog("WriteLocalXml："+pName+"->"+pValue+"失败");
				return;
			}
			Mod_File.WriteLog("WriteLocalXml："+pName+"->"+pValue+"开始");
			boolean bFound = false;
			Element root = LocalXml.getRootElement();
			if(root == null)
			{
				return;
			}
			Iterator it = root.elementIterator();
			Element element = null;
			while (it.hasNext()) {
				element = (Element) it.next();
				String strName = element.getName();
				// Stops at the first child with this name; a later duplicate is left untouched.
				if (strName.equals(pName)){
					// 已经原始数据就更新
					bFound = true;
					break;
				}						
			}
			if (bFound){
				// addAttribute replaces an existing value attribute and keeps others such as
				// remark.
				if (element != null)
					element.addAttribute("value", pValue);
			}else{
				// 没有原始数据就添加
				root.addElement(pName).addAttribute("value",pValue);
			}		
			try {
				String strPathName = Mod_Common.getFileName("local.xml");
				// Truncates and rewrites the whole file; an IOException is logged and printed, and
				// the caller is not told.
				FileWriter fw = new FileWriter(strPathName);
				XMLWriter output = new XMLWriter(fw);
				output.write(LocalXml);
				output.close(); 
			} catch (IOException e) {
				Mod_File.WriteLog("Error in Write Local.xml" + e.getMessage());
				e.printStackTrace();
			} 
		}
		
		public static void FixLocalXml(){
			// Nothing is restored when the backup is empty, so an empty backup never overwrites
			// local.xml.
			if (Mod_File.isFileEmpty("/sdcard/SemooreScort" + File.separator + "local.xml.1")){
				Mod_File.WriteLog("Local.xml.1 is empty. Stop Backup.");
				return;
			}
			// 将备份数据还原成local.xml
			Document LocalXml = Mod_Xml.parse("local.xml.1");
			if (LocalXml == null) {
				Mod_File.WriteLog("FixLocalXml failed");
			} else {
				 try{
					 String strPathName = "/sdcard/SemooreScort" + File.separator + "local.xml";
				    FileWriter fw = new FileWriter(strPathName);
				    XMLWriter output = new XMLWriter(fw);
				    output.write(LocalXml); 
				    output.close(); 
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}

		}	
		
		// 重新创建local.xml
		public static void FixLocalXml2(){
			 // The template's root is ini and its entries carry default values. None of the keys
			 // LoadLOCAL reads appear in it, so after recreation those settings keep their current
			 // values until written.
			 String fullString = 
					 "<ini>\r\n" + 
					 "  <language value=\"l1\" remark=\"本机默认的系统语言\" />\r\n" +
					 "  <menuLanguage value=\"l1\" remark=\"本机默认的菜单语言\" />\r\n" +
					 "  <combinationSeat value=\"1\" remark=\"是否有合席（一桌多单）功能,0没有/1有\" />\r\n" +
					 "  <showTableFirst value=\"1\" remark=\"是否在点菜前显示“桌选择”画面,0否（默认值）/1是\" />\r\n" +
					 "  <terminalType value=\"mintpad\" remark=\"终端类型\" />\r\n" +
					 "  <selectMemo value=\"0\" remark=\"是否是选择Memo信息(注：mintpad专用)：0不是（手写Memo）/1是（选择Memo）\" />\r\n" +
					 "  <showMemoStyle value=\"0\" remark=\"显示Memo的风格：0没有模板的在一页上显示（默认值）/1 没有模板的分 “2-n” 页显示\" />\r\n" +
					 "  <showSubStyle value=\"0\" remark=\"显示Sub的风格：0没有模板的在一页上显示（默认值）/1 没有模板的分 “2-n” 页显示\" />\r\n" +
					 "  <upcheck value=\"0\" />\r\n" +
					 "  <memoComfirm value=\"0\" />\r\n" +
					 "</ini>";
		
			  try{
					String strFileName="local.xml";
				    FileWriter fw = new FileWriter("/sdcard/SemooreScort" + File.separator + strFileName);
				    // Writes the text as is and replaces any existing content; an IOException is
				    // logged and printed only.
				    fw.write(fullString); 
				    fw.close();
				} catch (IOException e) {
					Mod_File.WriteLog("Error in FixLocalXml2" + e.getMessage());
					e.printStackTrace();
				} 
		}	
		
		// 防止Local.xml文件内容空，用来备份。
		public static void BackupLocalXml(){
			// When local.xml is empty the previous local.xml.1 is kept rather than replaced.
			if (Mod_File.isFileEmpty("/sdcard/SemooreScort" + File.separator + "local.xml")){
				Mod_File.WriteLog("Local.xml is empty. Stop Backup.");
				return;
			}
			// Parsing comes before the delete, so a local.xml that does not parse leaves the
			// previous local.xml.1 in place.
			Document LocalXml = Mod_Xml.parse("local.xml");
			if (LocalXml == null) {
				Mod_File.WriteLog("Load LocalXml failed");
			} else {
				 try{
					 // The old backup is deleted before the new one is written.
					 Mod_File.DeleteSDFile("/sdcard/SemooreScort" + File.separator + "local.xml.1");
					 String strPathName = "/sdcard/SemooreScort" + File.separator + "local.xml.1";
				    FileWriter fw = new FileWriter(strPathName);
				    XMLWriter output = new XMLWriter(fw);
				    output.write(LocalXml); 
				    output.close(); 
				} catch (IOException e) {
					Mod_File.WriteLog("Error in Backup Local.xml" + e.getMessage());
					e.printStackTrace();
				} 
			}
		}
}
