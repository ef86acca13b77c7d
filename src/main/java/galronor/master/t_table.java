package galronor.master;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Master;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only fields set by addTolList come from the server list; the ones below firstTime are left at
 * their defaults here.
 */
public class t_table {
    public String serial_cd = "";
    public String table_cd = "";
    public String shop_id = "";
    public String table_nm = "";

    public String table_name1 = "";
    public String slip_set = "";
    public String slip_set2 = "";
    public String slip_set3 = "";
    public int table_flg = 0;
    public int ord_flg = 0;
    public String menu_pattern = "";
    public String staffcallidevid = "";
    public int table_x = 0;
    public int table_y = 0;
    public int table_width = 0;
    public int table_height = 0;
    public int tbl_floor_cd = 0;


    public String firstTime = "";	// first time
    public int people_num = 0;		// people num
    public String table_money = "";	// total money
    public int stayflag = 0;
    public int retentionTime=0;//stay time

    /**
     * Reads "table_list" from o and appends one t_table per entry to Mod_Master.Table. Returns
     * false if any entry lacks a key (slip_set2 aside, "" when absent) or holds a value of the
     * wrong type.
     */
    public static boolean addTolList(JSONObject o) {
        JSONObject obj;
        JSONArray jobj;
        boolean bRet = true;
        try {
            jobj = o.getJSONArray("table_list");

            Mod_File.WriteLog("table_list.length():  "+jobj.length());
            for (int m = 0; m < jobj.length(); m++) {
                obj = jobj.getJSONObject(m);

                t_table table_tem = new t_table();

                table_tem.serial_cd = obj.getString("serial_cd");
                table_tem.table_cd = obj.getString("table_cd");
                table_tem.shop_id = obj.getString("shop_id");
                table_tem.table_nm = obj.getString("table_nm");

                table_tem.table_name1 = obj.getString("table_name1");
                table_tem.slip_set = obj.getString("slip_set");
                table_tem.slip_set2 = obj.optString("slip_set2");
                table_tem.slip_set3 = obj.getString("slip_set3");
                // Numeric fields arrive as JSON strings and are converted with Mod_Common.ToInt.
                table_tem.table_flg = Mod_Common.ToInt(obj.getString("table_flg"));

                table_tem.ord_flg = Mod_Common.ToInt(obj.getString("ord_flg"));
                table_tem.table_x = Mod_Common.ToInt(obj.getString("table_x"));
                table_tem.table_y = Mod_Common.ToInt(obj.getString("table_y"));
                table_tem.table_width = Mod_Common.ToInt(obj.getString("table_width"));
                table_tem.table_height = Mod_Common.ToInt(obj.getString("table_height"));

                table_tem.menu_pattern=obj.getString("menu_pattern");
                table_tem.staffcallidevid=obj.getString("staffcallidevid");
                table_tem.tbl_floor_cd = Mod_Common.ToInt(obj.getString("tbl_floor_cd"));

                // The list is never cleared here, so a second call adds every table again. If a
                // later entry fails, the earlier ones stay added.
                Mod_Master.Table.add(table_tem);
            }
            return bRet;
        } catch (JSONException e) {
            bRet = false;
            e.printStackTrace();
        }
        return bRet;
    }
}
