/*
 * Holds one subgroup read from a master XML element. The shared language-item fields go through
 * LanItem's setters, while type and sub are kept as the raw attribute strings. type is never
 * parsed here, and a missing sub reads back as an empty string.
 */
package galronor.master;

import galronor.model.LanItem;

import org.dom4j.Element;

public class t_subgroup extends LanItem {

	private String type;
	private String sub;

	/**
	 * Reads id, l1, l2, l3, type (number of picks required, 0 or less for no fixed number) and sub
	 * (t_dish ids separated by ",").
	 */
	public t_subgroup(Element dom) {
		String id = dom.attributeValue("id");
		String l1 = dom.attributeValue("l1");
		String l2 = dom.attributeValue("l2");
		String l3 = dom.attributeValue("l3");
		String type = dom.attributeValue("type");
		String sub = dom.attributeValue("sub");
		setId(id);
		setL1(l1);
		setL2(l2);
		setL3(l3);
		this.type = type;
		this.sub = sub;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns "" when the element had no sub attribute.
	 */
	public String getSub() {
		return sub == null ? "" : sub;
	}
}
