/*
 * Stores one name in three language slots (l1, l2, l3) plus an id. setName and getName pick the
 * slot from Mod_Init.LanguageMenu, so reads and writes follow whichever language is current at
 * call time.
 */
package galronor.model;

import galronor.common.Mod_Init;

public class LanItem {

	private String l1="";
	private String l2="";
	private String l3="";
	private String id="";
	public String getL1() {
		return l1;
	}
	public String getL2() {
		return l2;
	}
	public String getL3() {
		return l3;
	}
	public void setL1(String l1) {
		this.l1 = l1;
	}
	public void setL2(String l2) {
		this.l2 = l2;
	}
	public void setL3(String l3) {
		this.l3 = l3;
	}
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String val)
	{
		String lantype=Mod_Init.LanguageMenu;
		if(lantype.equals("l1")){
			setL1(val);
		}
		else if(lantype.equals("l2")){
			setL2(val);
		}
		else if(lantype.equals("l3")){
			setL3(val);
		}
		else{
			setL1(val);
		}
	}
	public String getName()
	{
		return getName(Mod_Init.LanguageMenu);
	}
	/**
	 * Any value other than "l2" or "l3" selects l1, so an unknown code reads the first slot; a
	 * null lantype throws NullPointerException.
	 */
	public String getName(String lantype)
	{
		String name=l1;
		if(lantype.equals("l1")){
			name=l1;
		}
		else if(lantype.equals("l2")){
			name=l2;
		}
		else if(lantype.equals("l3")){
			name=l3;
		}
		else{
			name=l1;
		}
		return name;
	}
	public void SetItem(LanItem litem)
	{
		l1=litem.getL1();
		l2=litem.getL2();
		l3=litem.getL3();
		id=litem.getId();
	}
	
}
