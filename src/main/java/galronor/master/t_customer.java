/*
 * Customer master entry; the element constructor copies the id, l1, l2 and l3 attributes into the
 * inherited LanItem values, and the other constructors set only the id or nothing.
 */
package galronor.master;

import galronor.model.LanItem;

import org.dom4j.Element;

public class t_customer extends LanItem{
   
    public t_customer(){
    	
    }
    
    public t_customer(String id){
    	setId(id);
    }

	public t_customer(Element dom) {
		String id = dom.attributeValue("id");
		String l1 = dom.attributeValue("l1");
		String l2 = dom.attributeValue("l2");
		String l3 = dom.attributeValue("l3");
		setId(id);
		setL1(l1);
		setL2(l2);
		setL3(l3);
	}
}
