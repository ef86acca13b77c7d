/*
 * Serializable holder for one add-on group: its id, code and name, the raw sub-group string split
 * into subgroupsdata with a cursor subindex, plus status, quantity and dish counters.
 */
package galronor.model;

import java.io.Serializable;

import galronor.common.Mod_Common;

public class addoGroup implements Serializable {
	public String addo;
	public String name;
	public String id;
	public String[] subgroupsdata;//子群組字串陣列
	public int subindex;//子群組目前看到第幾項
	public String addogroup;
	public int status=0;
	public double quantity=1.0f;
	public int DishNow = 1;
	public int DishCount = 1;
	public addoGroup(String id,String addo,String name,String addogroupsub,double dishcount){
		// Starts at -1, one before the first entry of subgroupsdata.
		subindex=-1;
		this.id=id;
		this.addo=addo;
		this.name=name;
		this.addogroup = addogroupsub;
		DishCount = Mod_Common.ToInt(dishcount);
		
		// A comma anywhere makes comma the separator, otherwise "|" is used (escaped because split
		// takes a regex); "a|b" gives ["a","b"], but "a,b|c" gives ["a","b|c"].
		if (addogroupsub.indexOf(",")>-1){
			subgroupsdata=addogroupsub.split(",");
		}else{
			subgroupsdata=addogroupsub.split("\\|");
		}
	}
	
	/**
	 * Blanks each entry in place and keeps the array length, so indexes stay valid.
	 */
	public void clearsubgroupsdata(){
		if(subgroupsdata!=null){
			for(int i=0;i<subgroupsdata.length;i++){
				subgroupsdata[i]="";
			}
		}
		return;
	}

}
