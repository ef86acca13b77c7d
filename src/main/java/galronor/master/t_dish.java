/*
 * Represents one dish both as master data read from a dom4j element and as an order line that
 * carries a quantity, chosen set items and memos. Set items and memos are stored as strings of
 * id!count entries joined by '|' and ','. setSub and setMemo parse these strings, look each id up
 * through Mod_Master, and cache a display string and a summed extra price in SubString/SubPrice
 * and MemoString/MemoPrice. getSumPrice multiplies the quantity by the unit price plus both
 * extras, so those setters must run before the total is read. addSub and addMemo only append text
 * and leave the caches as they were.
 */
package galronor.master;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.model.LanItem;

import org.dom4j.Element;

public class t_dish extends LanItem implements Serializable{
	public String tmp = "";
	private String groupid;     //组ID
	private String mealid;      //环节ID
	private double quantity;         //已点数量
	private float price;        //菜品单价
	private float mprice;        //修改单价
	/**
	 * True only when the element constructor parses memo_multi to 1; bSetMultiInput follows the
	 * same rule for sub_multi.
	 */
	public boolean bMemoMultiInput = false;
	public boolean bSetMultiInput = false;
	public int index;
	private String tag;       //标签
	private String memogroup;       //可选的备注组
	private String subgroup;       //可选的套餐组
	private float price_mn;     //mn套餐适用
	private String memo = "";         //备注
	/**
	 * These four are written by setSubInfo and setMemoInfo, and only setMemoPrice overrides
	 * MemoPrice directly.
	 */
	public String SubString;         //套餐str
	public String MemoString;   	 //备注str
	public double SubPrice;     	 //套餐价格
	public double MemoPrice;    	 //备注价格
	private int price_input_flg; //单价输入flg(0:价格不需要输入、1:价格需要输入(前半)、2:价格需要输入(后半))
	public List<Map<String, Object>> memoList = new ArrayList<Map<String, Object>>();
	
	/**
	 * setMemoInfo appends this value after the memo names when it is not empty.
	 */
	private String ink = "";          //油墨设定：1(妈妈小孩向) 2(撤去厨房用)         
	private String sub = "";         //套餐、附加选项ID
	private int line;            //分单线1-100
	private String err_str = "";
	private int printdel;        //分单时删除打印
	private String shop_id="1"; //店铺ID
	private int status=0;//状态 0:未送信；1:完全送信；2:部分送信；
	private String order_id="1";    //订单ID
	private int orderlist_id;    //明细ID
	private int drink_flg;         //是否属于饮料菜（1:饮料系 0：饮料以外）
	private int alcohol_flg;         //是否属于酒精饮料（0：不属于；1：属于）
	
    public t_dish(){
    	tmp = "";
    }
    
    /**
     * Reads every attribute up front and hands it to the setters; numeric attributes go through
     * Mod_Common conversions, and memogroup is filtered by setMemogroup.
     */
    public t_dish(Element dom){
    	String id         = dom.attributeValue("id");
    	String l1         = dom.attributeValue("l1");
    	String l2         = dom.attributeValue("l2");
    	String l3         = dom.attributeValue("l3");
    	String group_id   = dom.attributeValue("group_id");
    	String meal_id    = dom.attributeValue("meal_id");
    	String shop_id    = dom.attributeValue("shop_id");
    	String price      = dom.attributeValue("price");
    	String memogroup  = dom.attributeValue("memogroup");
    	String price_input_flg = dom.attributeValue("price_input_flg");    	
    	String subgroup   = dom.attributeValue("subgroup");
    	String img   = dom.attributeValue(Mod_Init.T_DISH_IMG);
    	String drink_flg  = dom.attributeValue("drink_flg");
    	String alcohol_flg  = dom.attributeValue("alcohol_flg");
    	
		/*********************** 多次备注开始 ************************/
		String memo_multi = dom.attributeValue("memo_multi");
    	String set_multi = dom.attributeValue("sub_multi");

    	if(Mod_Common.ToInt(memo_multi) == 1){
    		bMemoMultiInput = true;
    	}
    	else{
    		bMemoMultiInput = false;
    	}
    	
    	if(Mod_Common.ToInt(set_multi) == 1){
    		bSetMultiInput = true;
    	}
    	else{
    		bSetMultiInput = false;
    	}
		/*********************** 多次备注终了 ************************/
    	
    	setId(id);
		setL1(l1);
		setL2(l2);
		setL3(l3);
		setGroupid(group_id);
		setMealid(meal_id);
		setShop_id(shop_id);
		setPrice( Mod_Common.Tofloat(price));
		setPrice_input_flg(Mod_Common.ToInt(price_input_flg));
		setMemogroup(memogroup);
		setSubgroup(subgroup);
		
		// A non-empty image attribute adds the dish id to the shared Mod_Init.g_RecommendedDishs
		// list each time a dish is built from an element.
		if((img != null) && !img.equals("")){
			Mod_Init.g_RecommendedDishs.add(id);
		}
		
        setDrink_flg(drink_flg);
        setAlcohol_flg(alcohol_flg);
	}

	public String getInk() {
		return ink;
	}

	public void setInk(String val) {
		ink = val;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getMealid() {
		return mealid;
	}

	public void setMealid(String mealid) {
		this.mealid = mealid;
	}


	public double getQuantity() {
		return quantity;
	}

	/**
	 * Returns the new running total so the caller can show it at once.
	 */
	public double addQuantity( double val) {
		quantity = quantity + val;
		return quantity;
	}

	public void subQuantity( double val) {
		
		// Subtracts only when enough remains, so 1 minus 2 leaves the quantity at 1 rather than
		// going negative.
		if(quantity >= val){
		    quantity = quantity - val;
		}
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getSumPrice(){
		// Example: quantity 2, price 10, MemoPrice 1.5 and SubPrice 3 give 2 × 14.5 = 29. mprice
		// is not part of this total.
		return quantity*(price+MemoPrice+SubPrice);
	}
	
	public float getPrice() {
		return price;
	}

	public void addPrice(String sum) {
		addPrice(Mod_Common.Tofloat(sum));
	}

	public void addPrice(float sum) {
		price += sum;
	}

	public void setPrice(String sum) {
		setPrice(Mod_Common.Tofloat(sum));
	}

	public void setPrice(float sum) {
		price = sum;
	}

	
	public float getmPrice() {
		return mprice;
	}

	public void setmPrice(float msum) {
		mprice = msum;
	}
	
	public String getMemo() {
		return memo;
	}

	/**
	 * Expands the memo string into a run of ids, each repeated by its count. For example,
	 * "a!2|b!1,c!3" yields "aabccc". Entries that are empty or do not split into exactly id and
	 * count are skipped, and a count of zero or less adds nothing.
	 */
	public String getMemo41() {
		String val = "";
		String[] sdata = getMemo().split(",");
		for (int i = 0; i < sdata.length; ++ i) {
			String[] sdatai = sdata[i].split("\\|");
			for (int j = 0; j < sdatai.length; ++j) {
				String str = sdatai[j];
				if (!str.equals("")) {
					String[] sdataj = str.split("!");
					if (sdataj.length == 2) {
						String id = sdataj[0];
						int num = Mod_Common.ToInt(sdataj[1]);
						for (int k = 0; k < num; ++ k) {
							val += id;
						}
					}
				}
			}
		}
		return val;
	}
	
	/**
	 * 设置tab一行显示的套餐名称和套餐价格。
	 */
	private void setSubInfo(){
		// Both caches are reset first, so an empty or fully unknown sub string leaves an empty
		// name and a price of 0.
		SubString = "";
		SubPrice = 0.0;
		
		String[] subgroupsdata = sub.split(",");
		String str = "";
		String sep = "";
		for (int i = 0; i < subgroupsdata.length; ++i) {
			String val = subgroupsdata[i];
			if (val != null) {
				String[] s = val.split("\\|");
				for (int j = 0; j < s.length; ++j) {
					String[] ss = s[j].split("!");
					// Each entry must be exactly id!count; ids that Mod_Master does not know add
					// neither a name nor a price.
					if (ss.length == 2) {
						String dishid = ss[0];
						String dishnum = ss[1];
						t_dish dish = Mod_Master.getDish(dishid);
						if (dish != null) {
						    // A count of exactly "1" shows the bare name, and any other count
						    // shows name×count, such as "Rice×2". In both cases the price grows by
						    // unit price × count, so a set dish costing 5 taken twice adds 10.
						    if(dishnum.equals("1")){
						        str = str + sep + dish.getName();
						    }
						    else{
							    str = str + sep + dish.getName() +"×"+dishnum;
						    }
							sep = " ";
							SubPrice += dish.getPrice() * Mod_Common.ToDouble(dishnum);
						}
					}
				}
			}
		}
		SubString = str;
	}
	
	/**
	 * SubString and SubPrice keep their old values until setSub is called.
	 */
	public void addSub(String val) {
		sub =  sub + val;
	}

	/**
	 * Replaces the whole sub string and recomputes its display text and price.
	 */
	public void setSub(String val) {
		sub  = val;
		setSubInfo();
	}
	
	public String getSub() {
		return sub;
	}
	
	/**
	 * 设置tab一行显示的相关备注名称。
	 */
	public void setMemoInfo(){
		MemoString = "";
		MemoPrice = 0.0;
		
		String[] memodata = memo.split(",");
		String str = "";
		String sep = "";
		for (int i = 0; i < memodata.length; ++i) {
			String val = memodata[i];
			if (val != null) {
				String[] s = val.split("\\|");
				for (int j = 0; j < s.length; ++j) {
					String[] ss = s[j].split("!");
					if (ss.length == 2) {
						String memoid = ss[0];
						String memonum = ss[1];
						t_memo memo = Mod_Master.getMemo(memoid);
						if (memo != null) {
						    if(memonum.equals("1")){
						        str = str + sep + memo.getName();
						    }
						    else{
						    	// A count other than "1" shows name×count only when it parses
						    	// above 1. In that case sep is still set and the price still adds
						    	// memo price × count, which adds nothing when the count is 0.
						    	if(Mod_Common.ToInt(memonum)>1){
								    str = str + sep + memo.getName() +"×"+memonum;
						    	}
						    }
							sep = " ";
							MemoPrice += memo.getPrice() * Mod_Common.ToDouble(memonum);
						}
					}
				}
			}
		}
		
		// The ink text is appended even when there are no memo names, which gives the result a
		// leading space.
		if(!"".equals(getInk()))
			{str+=" "+getInk(); }
		
		MemoString = str;
		
	}
	
	/**
	 * MemoString and MemoPrice stay unchanged until setMemo runs.
	 */
	public void addMemo(String memo) {
		this.memo =  this.memo + memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
		setMemoInfo();
	}
	
	/**
	 * This value lasts only until the next setMemo or setMemoInfo recomputes it.
	 */
	public void setMemoPrice(float msum) {
        MemoPrice = msum;
	}

	public int getLine() {
		return line;
	}

	public void setLine(String line) {
		setLine(Mod_Common.ToInt(line));
	}

	public void setLine(int line) {
		this.line = line;
	}

	public int getPrintdel() {
		return printdel;
	}

	public void setPrintdel(int printdel) {
		this.printdel = printdel;
	}
	
	public String getMemogroup() {
		// A null group is reported as an empty string.
		return memogroup==null?"":memogroup;
	}

	public void setMemogroup(String memogroup) {
		// Keeps only the '|'-separated x!y entries whose second part does not start with "m". For
		// example, "1!a|2!m3|4!b" becomes "1!a|4!b". Null or empty input is stored unchanged.
		if (memogroup != null && !memogroup.equals("")) {
			String str = "";
			String sep = "";
			String[] s = memogroup.split("\\|");
			for (int i = 0; i < s.length; ++i) {
				String[] ss = s[i].split("!");
				if (ss.length == 2) {
					if (!ss[1].substring(0,1).equals("m")) {
						str = str + sep + s[i];
						sep = "|";
					}
				}
			}
			memogroup = str;
		}
		this.memogroup = memogroup;
	}

	public String getSubgroup() {
		return subgroup==null?"":subgroup;
	}

	public void setSubgroup(String subgroup) {
		this.subgroup = subgroup;
	}
	
	public int getPrice_input_flg() {
		return price_input_flg;
	}
	public void setPrice_input_flg(int price_input_flg) {
		this.price_input_flg = price_input_flg;
	}
	public String getErr_str() {
		return Mod_Common.NLSTR(err_str);
	}
	public void setErr_str(String err_str) {
		this.err_str = err_str;
	}
	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public float getPrice_mn() {
		return price_mn;
	}

	public void setPrice_mn(float price_mn) {
		this.price_mn = price_mn;
	}
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public int getOrderlist_id() {
		return orderlist_id;
	}

	public void setOrderlist_id(int orderlist_id) {
		this.orderlist_id = orderlist_id;
	}

	public int getDrink_flg() {
		return drink_flg;
	}

	public void setDrink_flg(String drink_flg) {
		setDrink_flg(Mod_Common.ToInt(drink_flg));
	}
	public void setDrink_flg(int drink_flg) {
		this.drink_flg = drink_flg;
	}

	public int getAlcohol_flg() {
		return alcohol_flg;
	}

	public void setAlcohol_flg(String alcohol_flg) {
		setAlcohol_flg(Mod_Common.ToInt(alcohol_flg));
	}
	public void setAlcohol_flg(int alcohol_flg) {
		this.alcohol_flg = alcohol_flg;
	}
	
	/**
	 * 根据显示是否有套餐或备注确定一行或两行显示。
	 */
	public int getRows(){
		if(getSub().equals("") && getMemo().equals("")){
			return 1;
		}
		else{
			return 2;
		}
	}
}
