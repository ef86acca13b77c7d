/*
 * Shop master entry that adds an introduce text to the inherited id and l1–l3 values. The element
 * constructor copies only id and l1–l3, so introduce stays empty until setIntroduce is called.
 */
package galronor.master;

import galronor.model.LanItem;

import org.dom4j.Element;

public class t_shop extends LanItem{
   
	private String introduce = "";
    public t_shop(){
    	
    }
    
    public t_shop(String id){
    	setId(id);
    }

	public t_shop(Element dom) {
		String id         = dom.attributeValue("id");
		String l1         = dom.attributeValue("l1");
		String l2         = dom.attributeValue("l2");
		String l3         = dom.attributeValue("l3");
		setId(id);
		setL1(l1);
		setL2(l2);
		setL3(l3);
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
