/*
 * Clears the master and reloads it from the bundled master.xml, so the dish lookups are fixed,
 * then passes a parsed reply to FillDISH. Each dish's line number comes from its line's first
 * field, not from its position in the reply.
 */
package galronor.common;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.master.t_dish;

/** How Mod_CommonSpe.FillDISH reads the order lines of an E7 reply (order minus, account). */
@RunWith(RobolectricTestRunner.class)
public class FillDishTest {

	@Test
	public void dishLinesTakeTheirSubItemsAndPerUnitMemos() {
		Mod_Master.Clear();
		Mod_Xml.LoadMASTER(new File("src/main/res/raw/master.xml").getAbsolutePath());
		t_dish[] d = Mod_CommonSpe.FillDISH(Mod_Socket.GetSocketArr("0044,00,0001\r\n5001,2;0;0,5,4050\r\n"
				+ "1,1,1201,1,1200,0\r\n1,1,2001,1,0,1\r\n1,1,2004,1,100,1\r\n" // set with its sub items
				+ "2,1,1001,2,800,0,101101102102|500\r\n" // two ramen, each with 101 and 102
				+ "3,1,9999,1,100,0\r\n3,1,2003,1,0,1\r\n" // not in the master: skipped with its sub
				+ "5,1,1102,1,300,0\r\n5,1,2004,1,100,1\r\n" // no subgroup: its sub line is dropped
				+ "end\r\n6,1,1101,1,500,0")); // a short line ends the list
		// Five parent lines go in, but 9999 is skipped and the line after "end" is never read,
		// which leaves three dishes.
		assertEquals(3, d.length);

		assertEquals("1201", d[0].getId());
		assertEquals(1, d[0].getLine());
		// Sub items are joined as id!qty, with "|" between them.
		assertEquals("2001!1|2004!1", d[0].getSub());

		assertEquals("1001", d[1].getId());
		assertEquals(2, d[1].getLine());
		assertEquals(2.0, d[1].getQuantity(), 0);
		assertEquals("101!1|102!1", d[1].getMemo()); // runs of equal codes divided by the quantity
		assertEquals(500.0, d[1].MemoPrice, 0);     // the price after "|", not the master's

		assertEquals("1102", d[2].getId());
		assertEquals(5, d[2].getLine());
		// 2004 was dropped, so the sub string is empty rather than null.
		assertEquals("", d[2].getSub());
		assertEquals(1.0, d[2].getQuantity(), 0);
		assertEquals("", d[2].getMemo());
	}
}
