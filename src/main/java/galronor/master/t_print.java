/*
 * Print master entry that adds a type string to the inherited id and l1–l3 values. type starts as
 * an empty string, and the element constructor replaces it with the type attribute.
 */
package galronor.master;

import galronor.model.LanItem;

import org.dom4j.Element;

public class t_print extends LanItem{
   
	private String type = "";
    public t_print(){
    	
    }
    
    public t_print(String id){
    	setId(id);
    }
    
	public t_print(Element dom) {
		String id = dom.attributeValue("id");
		String l1 = dom.attributeValue("l1");
		String l2 = dom.attributeValue("l2");
		String l3 = dom.attributeValue("l3");
		String type = dom.attributeValue("type");
		setId(id);
		setL1(l1);
		setL2(l2);
		setL3(l3);
		setType(type);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
