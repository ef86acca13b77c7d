/*
 * Writes a copy of the app's master.xml with one extra dish into a temporary folder, serves that
 * folder, and runs the start update up to the map. It then checks the extra dish, the table list,
 * the layout request, the floor image, and the version and date written to local.xml.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.AppDriver;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.common.Xml_Local;
import galronor.master.t_table;
import storeserver.Store;

/** The update at start: the server's master.xml and table layout are loaded, then the table map opens. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void startUpdateLoadsTheServersMasterAndLayoutThenOpensTheMap() throws Exception {
		File data = Files.createTempDirectory("update-data").toFile();
		String master = new String(Files.readAllBytes(new File("src/main/res/raw/master.xml").toPath()), StandardCharsets.UTF_8);
		// The dish is inserted just before the closing tag, so the copy stays valid XML and only
		// the extra dish tells the served master from the built-in one.
		Files.write(new File(data, "master.xml").toPath(), master.replace("</master>",
				"\t<t_dish id=\"1005\" l1=\"Udon\" group_id=\"1\" meal_id=\"1\" shop_id=\"1\" price=\"650\" memogroup=\"\" subgroup=\"\""
						+ " price_input_flg=\"0\" drink_flg=\"0\" alcohol_flg=\"0\"/>\n</master>").getBytes(StandardCharsets.UTF_8));
		// Given this folder, Store lists every file in it, here only master.xml, and packs no
		// view.zip because the folder has no view subfolder.
		app = new AppDriver(data);

		app.startMap();

		assertNotNull(Mod_Master.getDish("1005"));
		assertEquals("Udon", Mod_Master.getDish("1005").getName());
		List<String> served = new ArrayList<>(), loaded = new ArrayList<>();
		for (Store.Table t : app.server.tables()) served.add(t.id);
		for (t_table t : Mod_Master.Table) loaded.add(t.serial_cd);
		// The lists are compared in order, so the app must keep the server's table order as well
		// as its ids.
		assertEquals(served, loaded);
		assertEquals(List.of("{}"), app.server.layoutRequests()); // the POST's data field
		// A non-empty floor_1.jpg under the app's storage root shows that the floor image was
		// downloaded and written.
		assertTrue(new File(Mod_Init.SDCardRoot, "images/floor_1.jpg").length() > 0);
		// The version must differ from 0, and local.xml must hold the same version and a non-empty
		// update date as Xml_Local.
		assertNotEquals("0", Xml_Local.getVersion());
		String local = new String(Files.readAllBytes(new File(Mod_Init.SDCardRoot, "local.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(local, local.contains("<version value=\"" + Xml_Local.getVersion() + "\"")
				&& local.contains("<update_date value=\"" + Xml_Local.update_date + "\"") && !Xml_Local.update_date.isEmpty());
	}
}
