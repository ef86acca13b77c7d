/*
 * Keeps the order in progress in two shared static collections. The stack holds entries in the
 * order they were added. The list holds order rows, and repeats of the same dish, sub, memo and
 * ink merge into one row. Every Add overload ends in the seven-argument Add, which checks the dish
 * master and may open a sub, memo or price form and return -1 instead of adding. Otherwise it
 * pushes onto the stack and merges into or appends to the list. The Subtract overloads undo this
 * by removing the newest matching stack entry and lowering the first matching row. The other
 * methods read the list to total quantities and prices, check the row limit and alcohol, and build
 * the order text.
 */
package galronor.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.master.t_dish;
import galronor.semoor.ControlActivity;
import galronor.semoor.FormNumInput;

public class Order {
	/**
	 * Each successful Add pushes a new entry here, separate from the list row.
	 * Add(ControlActivity), Subtract() and getDish() work on the top entry.
	 */
	public static Stack<t_dish> m_OrderStack = new Stack<t_dish>();		// 発注用スタック
	
	// 発注一覧（成功した情報、発注済み情報）
	public static List<t_dish> OrderList = new ArrayList<t_dish>();
	
	/**
	 * When not -1, the next call to the seven-argument Add overwrites the row at this index of
	 * OrderList instead of merging or appending. Add reads it and resets it to -1 on entry, so it
	 * applies to one call only, even a call that returns -1 early.
	 */
	public static int modifyIndex = -1;
	
	//エラー表記を消す
    public static void setOrderlistErrClear(){
        // Clears the error text on every row; an empty list leaves nothing to do.
        if(Order.OrderList.size() > 0){
        	for(t_dish od:Order.OrderList){
        		od.setErr_str("");
        	}
        }
    }
    
    //数量０以下の行を消す
    public static void setOrderListZeroClear(){
    	int count = Order.OrderList.size();
    	// Walks from the end so that removing row i does not shift rows not yet visited;
    	// quantities [0,2,0] become [2].
    	for(int i =count - 1 ;i >= 0;i--){
    		t_dish dish = Order.OrderList.get(i);
    		if(dish.getQuantity() <= 0){
    			Order.OrderList.remove(i);
    		}
    	}
    }
    
    //数量のある最後の行までの件数を返す
    public static int getOrderListDishCount(){
    	int retno = 0;
    	int count = Order.OrderList.size();
    	// Scanning backwards, the first row with a positive quantity fixes the result as its index
    	// plus one. So [2,0,1,0] gives 3, and zero rows before that row still count. A list with
    	// no positive rows gives 0.
    	for(int i =count - 1 ;i >= 0 ;i--){
    		t_dish dish = Order.OrderList.get(i);
    		if(dish.getQuantity() > 0){
    			retno= (i + 1);
    			break;
    		}
    	}
    	return retno;
    }
    /***********************************************************************************************
	* NumberListのインデックスからOrderListのインデックスに変える
	************************************************************************************************/
    public static int getLocation(int index){
		// index counts rows with positive quantity, starting at 1. Each such row decrements it,
		// and the row where it reaches 0 is returned. For quantities [0,2,1] and index 2: i=1
		// brings it to 1 and i=2 brings it to 0, so 2 is returned. If it never reaches 0, the
		// result is 0.
		int out = 0;
		for(int i = 0;i < OrderList.size();i++){
			t_dish dish = OrderList.get(i);
			if(dish.getQuantity() > 0){
				index--;
			}
			if(index == 0){
				out = i;
				break;
			}
		}
		return out;
    }
	/***********************************************************************************************
	* 登録
	************************************************************************************************/
	public static double Add(ControlActivity actvity)
	{
		double out = -1;
		// Re-adds one unit of the newest stack entry, using its dish, sub, memo and ink. With an
		// empty stack nothing happens and -1 is returned.
		if(m_OrderStack.size() > 0){
			t_dish dish = m_OrderStack.peek();
			out = Add(dish.getId(), dish.getSub(), dish.getMemo(), dish.getInk(), 1,actvity);
		}
		return out;
	}
	//登録
	public static double AddFromSearch(t_dish dish,double quantity)
	{
		String dishID = dish.getId();
		String sub = dish.getSub();
		String memo = dish.getMemo();
		String ink = dish.getInk();
		
		// Uses the item search form as the activity that any sub, memo or price form is started
		// from.
		return Add(dishID, sub, memo,ink, quantity,"",Mod_Init.g_FormItemSearch);
	}
	
	public static double Add(t_dish dish,double quantity,ControlActivity actvity)
	{
		String dishID = dish.getId();
		String sub = dish.getSub();
		String memo = dish.getMemo();
		String ink = dish.getInk();
		
		return Add(dishID, sub, memo,ink, quantity,actvity);
	}
	
	public static double Add(String dishID,ControlActivity actvity)
	{
		// Defaults sub, memo and ink to empty and the quantity to one.
		return Add(dishID, "", "","", 1.0,actvity);
	}
	
	public static double Add(String dishID,String sub,double quantity,ControlActivity actvity)
	{
		return Add(dishID, sub, "","", quantity,actvity);
	}
	
	public static double Add(String dishID,String sub,String memo,String ink,double quantity,ControlActivity actvity)
	{
		return Add(dishID, sub, memo,ink, quantity,"",actvity);
	}
	
	public static double Add(String dishID,String sub,String memo,String ink,double quantity,String price,ControlActivity actvity)
	{
		
		// modifyIndex is taken and reset before any check, so a call that returns -1 still
		// discards it.
		int indexno = modifyIndex;
		modifyIndex = -1;
		// IDの値チェック
		if(dishID == null || dishID.equals(""))
			return -1;
        // 発注上限チェック
		if(!ChkAdd())
			return -1;
		// ChkAdd has already run, so at 20 rows even a quantity that would merge into an existing
		// row is refused. A dish id unknown to the master also returns -1.
		t_dish dish_master = Mod_Master.getDish(dishID);
		if(dish_master == null){
			return -1;
		}
		String subgroup = dish_master.getSubgroup();
	    String memogroup = dish_master.getMemogroup();
	    // A dish with a subgroup but no chosen sub opens the sub selection form and returns -1
	    // without adding anything. Memo groups and price input below follow the same pattern, so
	    // -1 from Add can mean either a refusal or a pending form.
	    if(!subgroup.equals("") && sub.equals(""))
	    {
	    	Mod_CommonSpe.startFormSubGroup(dishID,sub,dish_master.getName(),subgroup,quantity,dish_master);
	      	return -1;
	    }
	    if(!memogroup.equals("") && memo.equals("")){
	    	// Dishes that allow several memos go to FormNumInput with request code 1 and index -1;
	    	// other dishes use the single memo form.
	    	if(dish_master.bMemoMultiInput){
	    		Intent intent = new Intent();
			  	intent.setClass(Mod_Init.g_FormMain, FormNumInput.class);
			  	intent.putExtra("dishID", dishID);
			  	intent.putExtra("master_dish_name", dish_master.getName());
			  	intent.putExtra("memogroup", memogroup);
			  	intent.putExtra("memo", memo);
			  	intent.putExtra("quantity", quantity);
			  	intent.putExtra("master_dish", dish_master);
			  	intent.putExtra("number", "0");
			  	intent.putExtra("index", -1);
			  	actvity.startActivityForResult(intent,1);
	    	} else {
	    		Mod_CommonSpe.startFormMemoGroupFromActivity(dishID,memo,dish_master.getName(),memogroup,quantity,dish_master,actvity);
	    	}
	      	return -1;
	    }

	    // A price-input dish needs a price string; with none, the price form is opened and -1 is
	    // returned.
	    if(dish_master.getPrice_input_flg() == 1)
	    {
	    	if(price.equals(""))
	    	{
	    		Mod_CommonSpe.startFormPriceInputFromActivity(dish_master,"","", "","",actvity);
	    		return -1;
	    	}
	    }
	    //mintpadのスペースをブランクに変換
	    if(sub.equals(" ")){
	    	sub = "";
	    }
	    if(memo.equals(" ")){
	    	memo = "";
	    }

		// スタックに一旦入れる
		t_dish dish_OrderStack = new t_dish();
		dish_OrderStack.setId(dishID);
		dish_OrderStack.setSub(sub);
		dish_OrderStack.setInk(ink);
		dish_OrderStack.setMemo(memo);
		dish_OrderStack.setQuantity(quantity);
		//通知用
		dish_OrderStack.setName(dish_master.getName());
		dish_OrderStack.setPrice(dish_master.getPrice());
		if(!price.equals("")){
    		dish_OrderStack.setPrice(price);
    	}
		// The stack entry is pushed before the merge check, so it is pushed whether the row is
		// then merged, added or overwritten.
		m_OrderStack.push(dish_OrderStack);
		
		// 既にリストにある場合数量を追加
		for(t_dish listdish:OrderList){
			String listID = listdish.getId();
			String listSub = listdish.getSub();
			String listMemo = listdish.getMemo();
			String listInk = listdish.getInk();
			// A row merges only when id, sub, memo and ink all match, the given price is empty or
			// equal to the row's price, and no modifyIndex was set. The result is then whatever
			// addQuantity returns.
			if(listID.equals(dishID) && listSub.equals(sub) && listMemo.equals(memo) && listInk.equals(ink)){
				if(price.equals("") || listdish.getPrice() == Mod_Common.Tofloat(price)){
					if(indexno == -1){
						return listdish.addQuantity(quantity);
					}
				}
			}
		}
		// リストに発注したアイテムを登録
		t_dish dish_OrderList = new t_dish();
		// A new row copies name, price, groups, alcohol flag and memo mode from the master; a
		// non-empty price argument replaces the master price.
		dish_OrderList.setId(dishID);
		dish_OrderList.setSub(sub);
		dish_OrderList.setMemo(memo);
		dish_OrderList.setInk(ink);
		dish_OrderList.setQuantity(quantity);
		//通知用
		dish_OrderList.setName(dish_master.getName());
		dish_OrderList.setPrice(dish_master.getPrice());
		dish_OrderList.setSubgroup(dish_master.getSubgroup());
		dish_OrderList.setMemogroup(dish_master.getMemogroup());
		// アルコールチェック
		dish_OrderList.setAlcohol_flg(dish_master.getAlcohol_flg());
		dish_OrderList.bMemoMultiInput = dish_master.bMemoMultiInput;
		//変動価格
		if(!price.equals("")){
    		dish_OrderList.setPrice(price);
    	}
		
		// With modifyIndex set, that row's fields are overwritten in place, and the quantity
		// replaces its count rather than adding to it. The index must lie within OrderList.
		if(indexno == -1)
		{
			// 新規
			OrderList.add(dish_OrderList);
		} else {
			//　変更
			OrderList.get(indexno).setId(dishID);
			OrderList.get(indexno).setSub(sub);
			OrderList.get(indexno).setMemo(memo);
			OrderList.get(indexno).setInk(ink);
			OrderList.get(indexno).setQuantity(quantity);
			//通知用
			OrderList.get(indexno).setName(dish_master.getName());
			OrderList.get(indexno).setPrice(dish_master.getPrice());
			OrderList.get(indexno).setSubgroup(dish_master.getSubgroup());
			OrderList.get(indexno).setMemogroup(dish_master.getMemogroup());
			// アルコールチェック
			OrderList.get(indexno).setAlcohol_flg(dish_master.getAlcohol_flg());
			OrderList.get(indexno).bMemoMultiInput = dish_master.bMemoMultiInput;
			//変動価格
			if(!price.equals("")){
				OrderList.get(indexno).setPrice(price);
	    	}
		}
		// For a new or overwritten row the result is the quantity passed in, e.g. 2 for a first
		// order of two.
		return quantity;
	}
	
	/***********************************************************************************************
	* 削除
	************************************************************************************************/
	public static double Subtract()
	{
		double out = 0;
		// Takes one unit off the newest stack entry's row. Because isZeroDelete is true here, the
		// row is dropped when it reaches zero. An empty stack returns 0.
		if(m_OrderStack.size() > 0){
			t_dish dish = m_OrderStack.peek();
			out = Subtract(dish.getId(), dish.getSub(), dish.getMemo(),dish.getInk(),1,true);
		}
		return out;
	}	
	/**
	 * Subtracts using the dish's id, sub, memo and ink, keeping a row that reaches zero.
	 */
	public static double Subtract(t_dish dish,double quantity)
	{
		String dishID = dish.getId();
		String sub = dish.getSub();
		String memo = dish.getMemo();
		String ink = dish.getInk();
		
		return Subtract(dishID, sub, memo,ink,quantity);
	}
	
	/***********************************************************************************************
	 * 削除時、登録時の単価が画面上の単価と違う場合、該当なしとします
	 * 
	 ***********************************************************************************************/
	public static double SubtractWithPrice(t_dish dish,float price,double quantity)
	{
		// Matches rows only at the given unit price and keeps a row that reaches zero.
		String dishID = dish.getId();
		String sub = dish.getSub();
		String memo = dish.getMemo();
		String ink = dish.getInk();
		
		return SubtractWithPrice(dishID, sub, memo,ink,quantity,price,false);
	}

	public static double Subtract(String dishID)
	{
		// Defaults sub, memo and ink to empty and subtracts one unit.
		return Subtract(dishID, "", "", "",1.0);
	}
	
	public static double Subtract(String dishID,String sub)
	{
		return Subtract(dishID, sub, "", "", 1.0);
	}
	
	public static double Subtract(String dishID,String sub,String memo, String ink,double quantity)
	{
		// Keeps rows that reach zero quantity in the list.
		return Subtract(dishID, sub, memo, ink,quantity,false);
	}
	
	public static double Subtract(String dishID,String sub,String memo, String ink,double quantity,Boolean isZeroDelete)
	{
	    // IDの値チェック
	    if(dishID == null || dishID.equals(""))
	    {
	        return -1;
	    }

	    // スタックから発注したアイテムを削除
		Object[] obj = m_OrderStack.toArray();
		for(int i = obj.length - 1;i >= 0;i --){
			t_dish dish = (t_dish)obj[i];
			String stackdishID = dish.getId();
			String stacksub = dish.getSub();
			String stackmemo = dish.getMemo();
			String stackink = dish.getInk();
			if(stackdishID.equals(dishID) && stacksub.equals(sub) && stackmemo.equals(memo) && stackink.equals(ink)){
				obj[i] = null;
				break;
			}
		}
		m_OrderStack.clear();
		for(int i = 0;i < obj.length;i++){
			t_dish stackDish = (t_dish)obj[i];
			if(stackDish != null){
				m_OrderStack.push(stackDish);
			}
		}
	    // リストから削除
		for(t_dish listdish:OrderList){
			String itemid = listdish.getId();
			String itemsub = listdish.getSub();
			String itemmemo = listdish.getMemo();
			String itemink = listdish.getInk();
			if(itemid.equals(dishID) && itemsub.equals(sub) && itemmemo.equals(memo) && itemink.equals(ink)){
				double rest = listdish.getQuantity();
				if(rest >= quantity){
					rest -= quantity;
					if(rest == 0 && isZeroDelete){
						// Returning right after remove means the loop never continues over the
						// changed list.
						OrderList.remove(listdish);
						return 0;
					} else {
						listdish.setQuantity(rest);
						return rest;
					}
				} else {
					return -1;
				}
			}
		}
		return -1;
	}
	/**
	 * 削除時、登録時の単価が画面上の単価と違う場合、該当なしとします
	 * 
	 * @param isZeroDelete 0の場合削除する
	 */
	public static double SubtractWithPrice(String dishID,String sub,String memo, String ink,double quantity,float price,Boolean isZeroDelete)
	{
	    // IDの値チェック
	    if(dishID == null || dishID.equals(""))
	    {
	        return -1;
	    }

	    // スタックから発注したアイテムを削除
		Object[] obj = m_OrderStack.toArray();
		for(int i = obj.length - 1;i >= 0;i --){
			t_dish dish = (t_dish)obj[i];
			String stackdishID = dish.getId();
			String stacksub = dish.getSub();
			String stackmemo = dish.getMemo();
			String stackink = dish.getInk();
			float stackprice = dish.getPrice();
			if(stackdishID.equals(dishID) && stacksub.equals(sub) && stackmemo.equals(memo) && stackink.equals(ink) && stackprice == price){
				obj[i] = null;
				break;
			}
		}
		m_OrderStack.clear();
		for(int i = 0;i < obj.length;i++){
			t_dish stackDish = (t_dish)obj[i];
			if(stackDish != null){
				m_OrderStack.push(stackDish);
			}
		}
	    // リストから削除
		for(t_dish listdish:OrderList){
			String itemid = listdish.getId();
			String itemsub = listdish.getSub();
			String itemmemo = listdish.getMemo();
			String itemink = listdish.getInk();
			float listprice = listdish.getPrice();
			if(itemid.equals(dishID) && itemsub.equals(sub) && itemmemo.equals(memo) && itemink.equals(ink) && listprice == price){
				double rest = listdish.getQuantity();
				if(rest >= quantity){
					rest -= quantity;
					if(rest == 0 && isZeroDelete){
						OrderList.remove(listdish);
						return 0;
					} else {
						listdish.setQuantity(rest);
						return rest;
					}
				} else {
					return -1;
				}
			}
		}
		return -1;
	}

	/***********************************************************************************************
	* 数量
	************************************************************************************************/	
	public static double QuantitySum(t_dish dish)
	{
		String dishID = dish.getId();
		String sub = dish.getSub();
		String memo = dish.getMemo();
		String ink = dish.getInk();
		
		return QuantitySum(dishID, sub, memo,ink);
	}
	
	// 数量の合計を取得する
	public static double QuantitySum(String dishID)
	{
		return QuantitySum(dishID, "", "", "");
	}
	
	// 数量の合計を取得する
	public static double QuantitySum(String dishID,String sub,String memo,String ink)
	{
		// Adds the quantities of every row that matches all four fields, so rows that differ only
		// by price are counted together.
		double out = 0;
        for(t_dish dish:OrderList){
            String itemid = dish.getId();
            String itemsub = dish.getSub();
            String itemmemo = dish.getMemo();
            String itemink = dish.getInk();
            if(itemid.equals(dishID) && itemsub.equals(sub) && itemmemo.equals(memo) && itemink.equals(ink))
            {
            	out += dish.getQuantity();
            }
        }
		return out;
	}
	   
	public static double QuantityNoMemoSubSum(String dishID)
	{
		// Matches by id alone, so rows with any sub, memo or ink are all included.
		double out = 0;
        for(t_dish dish:OrderList){
            String itemid = dish.getId();
            if(itemid.equals(dishID))
            {
            	out += dish.getQuantity();
            }
        }
		return out;
	}
	   
	// 数量の合計を取得する
	public static double QuantitySumAll(String dishID)
	{
		// Same id-only total as QuantityNoMemoSubSum.
		double out = 0;
        for(t_dish dish:OrderList){
            String itemid = dish.getId();
            if(itemid.equals(dishID))
            {
            	out += dish.getQuantity();
            }
        }
		return out;
	}
	
	public static int QuantitySum()
	{
		// The compound addition narrows to int after each row, dropping fractions step by step:
		// quantities 1.5 and 1.5 give 1 and then 2.
		int out = 0;
		for(t_dish dish:OrderList){
			out += dish.getQuantity();
		}
		return out;
	}
	
	public static int NowTableQuantitySum(String tableCD)
	{
		// Totals every row in the list, with the same per-row narrowing to int as QuantitySum().
		int result = 0;
        for(t_dish dish:OrderList){
            result += dish.getQuantity();
        }
		return result;
	}
	
	/***********************************************************************************************
	* 合計金額
	************************************************************************************************/	
	public static float getSumPrice()
	{
		// Sums each row's getSumPrice, including rows with zero quantity.
		float out = 0;
		for(t_dish dish:OrderList){
			out += dish.getSumPrice();
		}
		return out;
	}
	
	/***********************************************************************************************
	* 発注文字列の取得
	************************************************************************************************/
	public static String getOrderString()
	{
		// Each row with a positive quantity becomes one line that starts with CRLF. Its fields,
		// separated by SplitChar, are shop id, dish id, quantity and unit price as ints, a fixed
		// 0, memo41, status and ink. Zero and negative rows are skipped.
		String orderstr = "";
		if(OrderList != null)
		{
			for(t_dish dish:OrderList){
				if(dish.getQuantity() <= 0){
					continue;
				}
                String str = "\r\n";
                
                // 店舗コード
                str += dish.getShop_id() + Mod_Init.SplitChar;
                
                // 商品コード
                str += dish.getId() + Mod_Init.SplitChar;
                // 数量
                str += Mod_Common.ToInt(dish.getQuantity()) + Mod_Init.SplitChar;
                // 単価
                str += Mod_Common.ToInt(dish.getPrice()) + Mod_Init.SplitChar;
                // 固定値0
                str += "0" + Mod_Init.SplitChar;
                // 注文ﾒﾓ
                str += dish.getMemo41() + Mod_Init.SplitChar;
                
                // ｵｰﾀﾞｰｽﾃｰﾀｽ
                str += dish.getStatus() + Mod_Init.SplitChar;
                
                // インク
                str += dish.getInk();
                
                orderstr += str;
                // 子情報の追加
                String sub = dish.getSub();
                // Each sub item becomes an extra line after its parent. It carries the master
                // price written as a float rather than an int, a fixed 1 in place of the parent's
                // 0, an empty memo field and a trailing SplitChar.
                if(!sub.equals("")){
                	if(Mod_Init.TerminalType.equals("mintpad")){
                		// mintpad subs are comma-separated groups of pipe-separated id!number
                		// pairs, so 10!2|11!1,12!1 gives three child lines. Pairs without exactly
                		// two parts, or with an id missing from the master, are skipped.
                		String[] subgroupsdata = sub.split(",");
    					for(int i = 0;i < subgroupsdata.length;i++){
    						String subgroupType = subgroupsdata[i];
    						if(subgroupType == null){
    							continue;
    						}
    						String[] data = subgroupType.split("\\|");
    						for(int k = 0;k < data.length;k++){
    							String[] datadetail = data[k].split("!");
    							if(datadetail.length != 2){
    								continue;
    							}
    			                String detailid = datadetail [0];
    	                        String detailnumber = datadetail[1];
    	                        t_dish ddish = Mod_Master.getDish(detailid);
    	                        if(ddish == null){
    	                        	continue;
    	                        }
    	                        float detailprice = ddish.getPrice();
    	                        String str2 ="\r\n";
    	                        str2 += dish.getShop_id() + Mod_Init.SplitChar;
    	                        str2 += detailid + Mod_Init.SplitChar;
    	                        str2 += detailnumber + Mod_Init.SplitChar;
    	                        str2 += detailprice + Mod_Init.SplitChar;
    	                        str2 += "1" + Mod_Init.SplitChar;
    	            			str2 += Mod_Init.SplitChar;
    	            			str2 += dish.getStatus() + Mod_Init.SplitChar;
    	            			orderstr += str2;
    						}
    					}
                	} else {
	            		// Other terminals use one pipe-separated list of id!number pairs, and each
	            		// pair is expected to have both parts and an id present in the master.
	            		String[] sData = sub.split("\\|");
	                    for(int j = 0;j < sData.length;j++){
	                    	String[] sData2 = sData[j].split("!");
	                    	String detailid = sData2[0];
	                        String detailnumber = sData2[1];
	                        t_dish ddish = Mod_Master.getDish(detailid);
	                        float detailprice = ddish.getPrice();
	                        String str2 ="\r\n";
	                        str2 += dish.getShop_id() + Mod_Init.SplitChar;
	                        str2 += detailid + Mod_Init.SplitChar;
	                        str2 += detailnumber + Mod_Init.SplitChar;
	                        str2 += detailprice + Mod_Init.SplitChar;
	                        str2 += "1" + Mod_Init.SplitChar;
	            			str2 += Mod_Init.SplitChar;
	            			str2 += dish.getStatus() + Mod_Init.SplitChar;
	            			orderstr += str2;
	                    }
                	}
				}
			}
		}
		return orderstr;
	}
		
	/***********************************************************************************************
	* 子情報、備考情報が存在するか
	************************************************************************************************/
	public static boolean getDishattach(String dishID) {
		// 備考・子情報があるか確認
		for(t_dish dish:OrderList){
			// True as soon as any row with this id has a non-empty memo or sub; otherwise false.
			String itemid = dish.getId();
			if(itemid.equals(dishID)){
				String memo = dish.getMemo();
				String sub = dish.getSub();
				if(!memo.equals("") || !sub.equals("")){
			        return true;
				}
			}
		}
		return false;
	}
	/***********************************************************************************************
	* リストにあるか→情報アップ
	************************************************************************************************/
	public static t_dish getDish(){
		// Returns the newest stack entry after copying onto it the quantity of the first list row
		// with the same id, sub, memo and ink. An entry with an empty id is returned unchanged,
		// and an empty stack gives null. Stack entries are separate objects, so this updates the
		// stack copy, not the row.
		if(m_OrderStack.size() <= 0){
			return null;
		}
		t_dish dish = m_OrderStack.peek();
		if(dish.getId().equals("")){
			return dish;
		}
		for(t_dish listdish:OrderList){
			String listID = listdish.getId();
			String listSub = listdish.getSub();
			String listMemo = listdish.getMemo();
			String listInk = listdish.getInk();
			if(dish.getId().equals(listID) && dish.getSub().equals(listSub) && dish.getMemo().equals(listMemo) && dish.getInk().equals(listInk)){
				dish.setQuantity(listdish.getQuantity());
				break;
			}
		}
		return dish;
	}
	public static t_dish getDish(String dishID){
		// Returns the first row with this id whatever its sub, memo or ink, or null if there is
		// none.
		for(t_dish listdish:OrderList){
			String listID = listdish.getId();
			if(listID.equals(dishID)){
				return listdish;
			}
		}
		return null;
	}
	/***********************************************************************************************
	* その他
	************************************************************************************************/
	// 新しくアイテムを発注できる状態かどうかを返す
	public static Boolean ChkAdd(){
		// 現在発注中のアイテムが２０以上の時はもう登録出来ない
		if(OrderList.size() >= 20)
		{
			// The limit counts rows, including rows at zero quantity. Reaching 20 shows the
			// order_msg20 message and refuses the add.
			Mod_CommonSpe.MessageBox1Show(null, Mod_Common.gContext.getString(R.string.order_msg20));
			return false;
		}
		return true;
	}
	
	// 数量のある商品が注文されているかどうかを返す
	public static Boolean ChkOrder(){
		// True if any row has a positive quantity; an empty list, or one with only zero rows,
		// gives false.
		for(t_dish dish:OrderList){
        	// 注文されている商品がある場合は終了する
        	if(dish.getQuantity() > 0){
        		return true;
            }
		}
		return false;
	}
	
	//全データをクリアする
	public static void clear(){
		// Empties both collections; modifyIndex is left as it is.
		m_OrderStack.clear();
		OrderList.clear();
	}
	
	//アルコールがあるかチェック
	public static int getAlcohol(){
		// Returns 1 when some row with a positive quantity has alcohol_flg 1, and 0 otherwise.
		for(t_dish dish:OrderList){
           	// 注文されているアルコールがある場合は終了する
           	if(dish.getQuantity() > 0 && dish.getAlcohol_flg() == 1){
           		return 1;
            }
		}
		return 0;
	}
	//アルコールの数量を設定する（マイナス分を消す）
	public static void setAlcohol(int cnt){
		for(t_dish dish:OrderList){
           	// 注文されているアルコールの場合
           	if(dish.getQuantity() > 0 && dish.getAlcohol_flg() == 1){
           		// cnt is the number of units each alcohol row keeps. A row of 5 with cnt 3 gets
           		// two one-unit Subtract calls and ends at 3. A row already at or below cnt is
           		// untouched.
           		int quantity = Mod_Common.ToInt(dish.getQuantity()) - cnt;
           		for(int j = 0;j < quantity;j++){
           			// This overload passes isZeroDelete as false, so rows are only lowered and
           			// never removed, which keeps the loop over OrderList valid. An empty ink is
           			// passed, so the row matched is the one whose ink is empty.
           			Subtract(dish.getId(),dish.getSub(), dish.getMemo(),"",1);
           		}
            }
		}
	}


}
