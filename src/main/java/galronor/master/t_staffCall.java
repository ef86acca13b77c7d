/*
 * Staff call entry that adds an integer type to the inherited id and l1–l3 values. The element
 * constructor reads type as a string and converts it through the String overload of setType, which
 * uses Mod_Common.ToInt. The two-argument constructor takes the type directly as an int.
 */
package galronor.master;

import galronor.common.Mod_Common;
import galronor.model.LanItem;

import org.dom4j.Element;

public class t_staffCall extends LanItem{
	private int type;
    public t_staffCall(){
    	
    }
    
    public t_staffCall(String id,int type){
    	setId(id);
    	this.type = type;
    }
    
    public t_staffCall(Element dom){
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

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setType(String type) {
		this.type = Mod_Common.ToInt(type);
	}
}
