/*
 * Builds a staff record from one master XML element. The id and the three language names go to
 * LanItem, the password is kept as text, and the authority is kept as the number
 * Mod_Master.getStaff filters on.
 */
package galronor.master;

import galronor.common.Mod_Common;
import galronor.model.LanItem;

import org.dom4j.Element;

public class t_staff extends LanItem {

	private String pw = "";
	private int authority = 0;

	/**
	 * Reads id, l1, l2, l3, pw (login password) and authority (0 staff, 1 manager). An absent pw is
	 * kept as "".
	 */
	public t_staff(Element dom) {
		String id = dom.attributeValue("id");
		String l1 = dom.attributeValue("l1");
		String l2 = dom.attributeValue("l2");
		String l3 = dom.attributeValue("l3");
		String pw = dom.attributeValue("pw");
		String authority = dom.attributeValue("authority");
		setId(id);
		setL1(l1);
		setL2(l2);
		setL3(l3);
		this.pw = Mod_Common.ToString(pw, "");
		// Example: authority="1" gives 1, so Mod_Master.getStaff with authority 1 finds this
		// record as a manager.
		this.authority = Mod_Common.ToInt(authority);
	}

	public String getPw() {
		return pw;
	}

	public int getAuthority() {
		return authority;
	}
}
