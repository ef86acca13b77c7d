/*
 * Meal master entry that adds drink_time and drink_flg strings to the inherited id and l1–l3
 * values.
 */
package galronor.master;

import galronor.model.LanItem;

import org.dom4j.Element;

public class t_meal extends LanItem{

	// 酒饮料的平均提供时间
	public String drink_time = ""; 
	
	// 饮料区分：1
	public String drink_flg = ""; 
	
    public t_meal(){
    	
    }
    
    public t_meal(String id){
    	setId(id);
    }
    
	public t_meal(Element dom) {
		String id = dom.attributeValue("id");
		String l1 = dom.attributeValue("l1");
		String l2 = dom.attributeValue("l2");
		String l3 = dom.attributeValue("l3");
		drink_time = dom.attributeValue("drink_time"); 
		// Absent attributes become "0", so both fields are non-null after element construction;
		// the other constructors leave them as empty strings.
		if (drink_time == null) {
			drink_time = "0";
		}
		drink_flg = dom.attributeValue("drink_flg"); 
		if (drink_flg == null) {
			drink_flg = "0";
		}
		
		setId(id);
		setL1(l1);
		setL2(l2);
		setL3(l3);
	}
}
