/*
 * Serializable record of one table's state: its name and codes, head counts, guest, amount, first
 * and last times, slip and several flags, plus its table-group membership. All fields are public
 * and mutable. Counts start as the string "0", stayflag and settlement_flg start at -1, and
 * ord_flg starts at 50.
 */
package galronor.master;

import java.io.Serializable;

public class TableData implements Serializable {
	public String tablename = "";
	public String tablecode = "";
	public String table_code = "";
	public String people_num = "0";
	public String woman_num = "0";
	public String kid_num = "0";
	public String guest_cd = "";
	public String guest_name = "";
	public String table_money = "";
	public String table_flg = "";
	public String firstTime = "";
	public String lastTime = "";
	public String slip_cd = "";
	public int slip_ecd = 0;
	public int stayflag = -1;
	public boolean isOrderTiming = false;
	public int settlement_flg = -1;
	public int ord_flg = 50;
	public long retentionTime = 0;
	public int iTablegrpId = 0;
	public int iTablegrpFlg = 0;
	public int iTablegrpParentId = 0;
	public String strTablegrpParentName = "";
	public boolean bMerge = false;
}
