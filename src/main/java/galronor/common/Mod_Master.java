/*
 * Static lists of master records that the screens share, plus Clear to empty them before a reload
 * and lookups that scan a list and return the first match or null. Lookups for dishes, memos,
 * meals and the like compare ids through sameId. getTable matches serial_cd as exact text,
 * getStaff also checks authority, and getPrint returns filtered copies rather than the stored
 * printers.
 */
package galronor.common;

import java.util.ArrayList;
import java.util.List;

import galronor.master.t_customer;
import galronor.master.t_dish;
import galronor.master.t_floor;
import galronor.master.t_group;
import galronor.master.t_meal;
import galronor.master.t_memo;
import galronor.master.t_memogroup;
import galronor.master.t_print;
import galronor.master.t_report;
import galronor.master.t_staff;
import galronor.master.t_staffCall;
import galronor.master.t_subgroup;
import galronor.master.t_table;

/**
 * Master data held in memory. Floorgroup and Table come from getLayout.php (t_floor, t_table);
 * every other list is filled by Mod_Xml.LoadMASTER from master.xml.
 */
public class Mod_Master {

	public static List<t_floor> Floorgroup = new ArrayList<t_floor>();
	public static List<t_table> Table = new ArrayList<t_table>();
	public static List<t_group> Group = new ArrayList<t_group>();
	public static List<t_dish> Dish = new ArrayList<t_dish>();
	public static List<t_meal> Meal = new ArrayList<t_meal>();
	public static List<t_customer> Customer = new ArrayList<t_customer>();
	public static List<t_staffCall> Staffcall = new ArrayList<t_staffCall>();
	public static List<t_staff> Staff = new ArrayList<t_staff>();
	public static List<t_report> Report = new ArrayList<t_report>();
	public static List<t_memo> Memo = new ArrayList<t_memo>();
	public static List<t_memogroup> MemoGroup = new ArrayList<t_memogroup>();
	public static List<t_subgroup> SubGroup = new ArrayList<t_subgroup>();
	public static List<t_print> Print = new ArrayList<t_print>();

	/**
	 * Empties every list, tables and floors included (t_table.addTolList only appends), and the
	 * recommended dishes that the t_dish constructor appends to.
	 */
	public static void Clear() {
		// Loading only appends to these lists, so Clear must run before the master is read again,
		// or every record would appear twice.
		Floorgroup.clear();
		Table.clear();
		Group.clear();
		Dish.clear();
		Meal.clear();
		Customer.clear();
		Staffcall.clear();
		Staff.clear();
		Report.clear();
		Memo.clear();
		MemoGroup.clear();
		SubGroup.clear();
		Print.clear();
		Mod_Init.g_RecommendedDishs.clear();
	}

	// Master ids are compared as numbers, like Mod_Common.getGroup; tables by serial_cd text.
	private static boolean sameId(String a, String b) {
		// Example: "07" and "7" both give 7, so getDish("7") finds a dish stored with id "07".
		return Mod_Common.ToInt(a) == Mod_Common.ToInt(b);
	}

	/**
	 * Exact, case-sensitive text match, so "A1" does not find "a1". A null argument finds nothing,
	 * because equals on a non-null serial_cd returns false for null.
	 */
	public static t_table getTable(String serial_cd) {
		for (t_table table : Table) {
			if (table.serial_cd.equals(serial_cd)) {
				return table;
			}
		}
		return null;
	}

	public static t_dish getDish(String id) {
		// Scans in list order, which is document order from LoadMASTER, so with duplicate ids the
		// first record loaded wins.
		for (t_dish dish : Dish) {
			if (sameId(dish.getId(), id)) {
				return dish;
			}
		}
		return null;
	}

	public static t_staffCall getStaffCall(String id) {
		for (t_staffCall staffcall : Staffcall) {
			if (sameId(staffcall.getId(), id)) {
				return staffcall;
			}
		}
		return null;
	}

	public static t_memo getMemo(String id) {
		for (t_memo memo : Memo) {
			if (sameId(memo.getId(), id)) {
				return memo;
			}
		}
		return null;
	}

	public static t_memogroup getMemoGroup(String id) {
		for (t_memogroup memogroup : MemoGroup) {
			if (sameId(memogroup.getId(), id)) {
				return memogroup;
			}
		}
		return null;
	}

	public static t_subgroup getSubGroup(String id) {
		for (t_subgroup subgroup : SubGroup) {
			if (sameId(subgroup.getId(), id)) {
				return subgroup;
			}
		}
		return null;
	}

	public static t_meal getMeal(String id) {
		for (t_meal meal : Meal) {
			if (sameId(meal.getId(), id)) {
				return meal;
			}
		}
		return null;
	}

	public static t_customer getCustomer(String id) {
		for (t_customer customer : Customer) {
			if (sameId(customer.getId(), id)) {
				return customer;
			}
		}
		return null;
	}

	/**
	 * Staff with this id and this authority (0 staff, 1 manager), or null.
	 */
	public static t_staff getStaff(String id, int authority) {
		// Both id and authority must match, so a manager's id asked for with authority 0 gives
		// null.
		for (t_staff staff : Staff) {
			if (sameId(staff.getId(), id) && staff.getAuthority() == authority) {
				return staff;
			}
		}
		return null;
	}

	/**
	 * Copies of the printers of this type ("1" customer, "2" kitchen). FormViewPrinter reuses the
	 * type field of what it gets as a selection flag, so the master entries must not be handed out.
	 */
	public static List<t_print> getPrint(String type) {
		// A new list on every call; it is empty, never null, when no printer has the type.
		List<t_print> list = new ArrayList<t_print>();
		for (t_print print : Print) {
			// type is the receiver of equals, so it must not be null; a printer whose own type is
			// null is skipped.
			if (type.equals(print.getType())) {
				t_print copy = new t_print();
				copy.SetItem(print);
				// The type is set on the copy explicitly after SetItem, so the copy starts with
				// the filtered type and can later be rewritten without touching Print.
				copy.setType(print.getType());
				list.add(copy);
			}
		}
		return list;
	}
}
