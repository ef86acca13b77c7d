/*
 * Group master entry that adds a shop id and a logo to the inherited id and l1–l3 values. The
 * element constructor copies the id, shop_id, l1, l2, l3 and logo attributes, and the two-argument
 * constructor sets only the shop id and id.
 */
package galronor.master;

import galronor.model.LanItem;

import org.dom4j.Element;

public class t_group extends LanItem{
   
	private String shop_id;
	private String logo;
	
    public t_group(){
    	
    }
    
    public t_group(String shopid,String id){
    	shop_id = shopid;
    	setId(id);
    }
	public String getShopid() {
		return shop_id;
	}

	public void setShopid(String shopid) {
		shop_id = shopid;
	}
	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
    
	public t_group(Element dom) {
		String id = dom.attributeValue("id");
		String shop_id = dom.attributeValue("shop_id");
		String l1 = dom.attributeValue("l1");
		String l2 = dom.attributeValue("l2");
		String l3 = dom.attributeValue("l3");
		String logo = dom.attributeValue("logo");
		setId(id);
		setShopid(shop_id);
		setL1(l1);
		setL2(l2);
		setL3(l3);
		setLogo(logo);
	}
}
