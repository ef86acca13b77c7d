/*
 * Report master entry with no fields of its own; the element constructor copies the id, l1, l2 and
 * l3 attributes into the inherited values.
 */
package galronor.master;

import galronor.model.LanItem;

import org.dom4j.Element;

public class t_report extends LanItem{

   
    public t_report(){
    	
    }
    
    public t_report(String id){
    	setId(id);
    }
    
	public t_report(Element dom) {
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
