/*
 * Memo master entry with a code, a unit price and a quantity. The element constructor copies the
 * id, code, l1–l3 and price attributes, and converts the price through Mod_Common.Tofloat.
 * t_dish.setMemoInfo multiplies this price by the memo count when it totals memo charges.
 */
package galronor.master;

import galronor.common.Mod_Common;
import galronor.model.LanItem;

import org.dom4j.Element;

public class t_memo extends LanItem{
   
	private String code;
	private float price;
	private int quantity;
    public t_memo(){
    	
    }

	public t_memo(Element dom) {
		String id    = dom.attributeValue("id");
		String code  = dom.attributeValue("code");
		String l1    = dom.attributeValue("l1");
		String l2    = dom.attributeValue("l2");
		String l3    = dom.attributeValue("l3");
		String price = dom.attributeValue("price");
		
		setId(id);
		setCode(code);
		setL1(l1);
		setL2(l2);
		setL3(l3);
		setPrice(price);
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	public float getPrice() {
		return price;
	}

	public void setPrice(String price) {
		setPrice(Mod_Common.Tofloat(price));
	}
	public void setPrice(float price) {
		this.price = price;
	}
	
	public int getQuantity() {
		return quantity;
	}

	public void addQuantity(int val) {
		quantity = quantity + val;
	}
	public void subQuantity(int val) {
		// Subtracts only when the quantity covers the amount, so 2 minus 3 leaves the quantity at
		// 2.
		if(quantity >= val){
			quantity = quantity - val;
		}
	}
	public void setQuantity(String quantity) {
		// The string form is converted through Mod_Common.ToInt before it is stored.
		setQuantity(Mod_Common.ToInt(quantity));
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
