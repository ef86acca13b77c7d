/*
 * Memo group entry read from a dom4j element, keeping its id, l1 value, memo attribute and private
 * attribute as raw strings. The element constructor is the only constructor, so every instance
 * needs an element.
 */
package galronor.master;

import galronor.model.LanItem;

import org.dom4j.Element;

public class t_memogroup extends LanItem {

	private String memo;
	private String Private;

	public t_memogroup(Element dom) {
		String id = dom.attributeValue("id");
		String l1 = dom.attributeValue("l1");
		String memo = dom.attributeValue("memo");
		String Private = dom.attributeValue("private");
		setId(id);
		setL1(l1);
		setMemo(memo);
		setPrivate(Private);
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getPrivate() {
		return Private;
	}

	public void setPrivate(String Private) {
		this.Private = Private;
	}
}
