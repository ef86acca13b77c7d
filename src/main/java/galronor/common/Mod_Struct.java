/*
 * Holds field-only nested classes; a new UNDERSTOCK has empty shop and dish ids and quantity 0,
 * which counts as sold out.
 */
package galronor.common;

/**
 * Plain data records shared between screens.
 */
public class Mod_Struct {

	/**
	 * Remaining stock of one dish; quantity 0 or below means sold out.
	 */
	public static class UNDERSTOCK {
		public String shopID = "";
		public String id = "";
		public int quantity = 0;
	}
}
