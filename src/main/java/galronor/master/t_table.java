/*
 * Holds one table's master data, its layout on the floor plan and its live occupancy figures.
 * addTolList walks the "table_list" array of a JSON object, copies each entry's strings into a new
 * t_table, converts numeric-looking fields with Mod_Common.ToInt, and appends the result to the
 * shared Mod_Master.Table list.
 */
package galronor.master;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Master;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
    /**
     * Position and size of the table's button; MyButton scales its text sizes from table_height.
     */
    public int table_x = 0;
    public int table_y = 0;
    public int table_width = 0;
    public int table_height = 0;
    public int tbl_floor_cd = 0;


    /**
     * addTolList does not read the occupancy fields below, so they keep these defaults until
     * something assigns them.
     */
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
        JSONObject node;
        JSONArray json_array;
        boolean bRet = true;
        try {
            json_array = o.getJSONArray("table_list");

            Mod_File.WriteLog("table_list.length():  "+json_array.length());
            // Entries are appended as they are parsed. A JSONException midway therefore leaves the
            // earlier entries in Mod_Master.Table. The list is not cleared first, so a second call
            // adds every table again.
            for (int m = 0; m < json_array.length(); m++) {
                node = json_array.getJSONObject(m);

                t_table table = new t_table();

                table.serial_cd = node.getString("serial_cd");
                table.table_cd = node.getString("table_cd");
                table.shop_id = node.getString("shop_id");
                table.table_nm = node.getString("table_nm");

                table.table_name1 = node.getString("table_name1");
                table.slip_set = node.getString("slip_set");
                table.slip_set2 = node.optString("slip_set2");
                table.slip_set3 = node.getString("slip_set3");
                // Numeric fields are read as strings and converted with Mod_Common.ToInt rather
                // than read with getInt.
                table.table_flg = Mod_Common.ToInt(node.getString("table_flg"));

                table.ord_flg = Mod_Common.ToInt(node.getString("ord_flg"));
                table.table_x = Mod_Common.ToInt(node.getString("table_x"));
                table.table_y = Mod_Common.ToInt(node.getString("table_y"));
                table.table_width = Mod_Common.ToInt(node.getString("table_width"));
                table.table_height = Mod_Common.ToInt(node.getString("table_height"));

                table.menu_pattern=node.getString("menu_pattern");
                table.staffcallidevid=node.getString("staffcallidevid");
                table.tbl_floor_cd = Mod_Common.ToInt(node.getString("tbl_floor_cd"));

                Mod_Master.Table.add(table);
            }
            return bRet;
        } catch (JSONException e) {
            bRet = false;
            e.printStackTrace();
        }
        return bRet;
    }
}
