/*
 * Supplies rows for an order list backed by a List<t_dish>. Each row shows the name with error
 * text, an optional memo line, a quantity and a subtract control. getView puts a tag on two views:
 * the subtract control gets a map of the dish and its position, and the row layout gets a
 * "<memo>;<position>" string. The click handlers read these tags instead of the getView arguments.
 * Subtract either opens FormNumInput or calls Order.SubtractWithPrice; a row tap opens memo
 * detail, opens a sub-group screen, or adds one unit through Order.Add. Direct changes end with
 * Mod_Init.g_FormOrder.LoadData and a redraw; a screen change finishes the order form.
 */
package galronor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.master.t_dish;
import galronor.model.Order;
import galronor.semoor.FormMemoDetail;
import galronor.semoor.FormNumInput;

public class SwipeOrderAdapter extends BaseAdapter {
    private Context mContext = null;
	private List<t_dish> data;
    private String[] retdata=null;
	/**
	 * Gap placed between the dish name and its error text in the name view.
	 */
	private String m_SpaceStr="     ";
	private int mSelectedIndex = -1;

    public SwipeOrderAdapter(Context context,  List<t_dish> rightDataList) {
        mContext = context;
        // The list is held by reference, so outside changes appear after notifyDataSetChanged.
        data = rightDataList;
    }


    @Override
    public int getCount() {
    	return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setmSelectedIndex(int index) {
        this.mSelectedIndex = index;
    }

    public int getmSelectedIndex() {
        return mSelectedIndex;
    }
    
    public void setSocketArr(String[] ret){
    	this.retdata=ret;
    }

    @SuppressWarnings("null")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final t_dish entry = data.get(position);
        if (entry == null) {
            return null;
        }
        final TextView vnum;
        if (convertView == null) {
            // Only inflated when nothing is recycled; a recycled row keeps its view cache in its
            // root tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dishorder_listview, null);
        }
        
        TextView dishName = ViewHolder.get(convertView, R.id.dishname);
        
        vnum=ViewHolder.get(convertView, R.id.dishnum);   

        final TextView subItem = ViewHolder.get(convertView, R.id.subdish);
        final TextView memodetail= ViewHolder.get(convertView, R.id.memodetail);
        // The order_layout container; its tap handler holds the detail, sub-group and add paths.
        final LinearLayout item=ViewHolder.get(convertView, R.id.order_layout);
        // Reinstalled on every bind; it takes the dish and position from the map tag set further
        // down.
        subItem.setOnClickListener(
                new View.OnClickListener() {
        
                  @Override
                  public void onClick(View v) {    
                 	 HashMap<String, Object> tag=(HashMap<String, Object>) v.getTag();
        	        t_dish dish=(t_dish) tag.get("dish");   
        	        int indexno=(Integer) tag.get("position");
        	        
        	        // memo entered per unit: choose the quantity to remove on the input screen
        	        if(dish.bMemoMultiInput&&dish.getQuantity()>1){
        	    	  Intent intent=new Intent();
        	    	  intent.setClass(Mod_Init.g_FormOrder,FormNumInput.class);
        	    	  intent.putExtra("dishID", dish.getId());
        	    	  intent.putExtra("master_dish_name", dish.getName());
        	    	  
        	    	  intent.putExtra("memogroup", dish.getMemogroup() );
        	    	  intent.putExtra("memo", dish.MemoString );
        	    	  intent.putExtra("quantity", dish.getQuantity());
        	    	  intent.putExtra("master_dish", dish); 
        	    	  intent.putExtra("number", Mod_Common.ToQuantity(dish.getQuantity()) );
        	    	  intent.putExtra("index", indexno);
        	    	  intent.putExtra("fromType", 1);
        	    	  
        	    	  Mod_Init.g_FormOrder.startActivity(intent);
        	    	  // The order screen is finished once the input screen is started.
        	    	  Mod_Common.finish(Mod_Init.g_FormOrder);
        	        }
        	        else
        	        {
        	        	// Only a non-negative result is stored on the dish and shown; a negative
        	        	// result leaves the quantity and text unchanged.
        	        	double remaining=Order.SubtractWithPrice(dish,dish.getPrice(),1);
        	        	if(remaining>=0){
        			        dish.setQuantity(remaining);
        			        vnum.setText(Mod_Common.ToQuantity(remaining));
        	        	}
        			    // Hides the control once the stored quantity is zero, then reloads the
        			    // form and redraws.
        			    if(dish.getQuantity()==0){
        			    	v.setVisibility(View.GONE);
        			    }
        			    Mod_Init.g_FormOrder.LoadData();
        			    notifyDataSetChanged();
        			  }
                  }
                });
        
        item.setOnClickListener(
                new View.OnClickListener() {
        
                  @Override
                  public void onClick(View v) {
                	  // tag is "<memo>;<position>"
                	  String[] items=((String)v.getTag()).split(";");
                	  if(items.length!=2)return;

                	  String MemoString=items[0];
                	  int position=Mod_Common.ToInt(items[1]);
       	              
       	              t_dish dish=data.get(position) ;
       	              String subgroup=dish.getSubgroup();
       	              //memo detail
       	            if (MemoString.trim().length()>0){   
       	            	Intent intent=new Intent();
       	            	intent.putExtra("index", position);
       	            	intent.setClass(Mod_Init.g_FormOrder, FormMemoDetail.class);
       	            	Mod_Init.g_FormOrder.startActivity(intent);
       	            	Mod_Init.g_FormOrder.finish();
       	            	return;
       	            }
       	            
       	            //sub group
       	            if(subgroup.equals("")==false){
       	              if(dish.getQuantity()<=0){
       	            	Order.Add(dish,1,Mod_Init.g_FormOrder);  
       	              }
       	              String id= dish.getId();
       	              String sub= dish.getSub();
       	              String name= dish.getName();
       	              double dishcount= dish.getQuantity();
       	              Mod_CommonSpe.startFormDishSub(id,sub, name, subgroup, dishcount);
 
       	              Mod_Common.finish(Mod_Init.g_FormOrder);
       	              return;
       	            }
                	  
	                	// Adds one unit only while the quantity is below 999; an Order.Add result
	                	// of -1 skips the reload and redraw.
	                	if (dish.getQuantity()<999){
	       					double quantity=Order.Add(dish,1,Mod_Init.g_FormOrder);
	       					if(quantity!=-1){
	       						Mod_Init.g_FormOrder.LoadData();
	       						notifyDataSetChanged();
	       				}
	                	
       				}
                  }
                });
        // A fresh map per bind, so each row's subtract control holds its own dish and position.
        HashMap<String, Object> map=new HashMap<String, Object>();
        dishName.setText(entry.getName()+m_SpaceStr+entry.getErr_str());
          
		// show the memo line only when a memo is set
        if(entry.MemoString.equals("")){
        	memodetail.setVisibility(View.GONE);
        }
        else{
        	memodetail.setText(entry.MemoString);
        	memodetail.setVisibility(View.VISIBLE);
        }	
				
        map.put("dish", entry);
        map.put("position", position);
       subItem.setTag(map); 
       // Builds the "<memo>;<position>" tag that the row tap handler splits.
       item.setTag(entry.MemoString+";"+Mod_Common.ToString(position));
        TextView dishNum = ViewHolder.get(convertView, R.id.dishnum);
        // The quantity goes through ToInt before display, so this count is an integer text, unlike
        // the ToQuantity text the subtract handler writes.
        dishNum.setText(Mod_Common.ToString(Mod_Common.ToInt(entry.getQuantity())));
        
        if (entry.getQuantity()==0){
        	dishNum.setText("");
        	subItem.setVisibility(View.GONE);
        }else{
        	subItem.setVisibility(View.VISIBLE);
        }
        // Colors are set in both branches because a recycled row keeps the colors of its last
        // dish; any error text turns the name, memo and count red.
        if(!entry.getErr_str().equals(""))
        {
	        int red = mContext.getResources().getColor(R.color.red);
	        dishName.setTextColor(red);
	        memodetail.setTextColor(red);
	        dishNum.setTextColor(red);
        }
        else
        {
	        dishName.setTextColor(Color.BLACK);
	        memodetail.setTextColor(Color.BLACK);
	        dishNum.setTextColor(Color.BLACK);
        }
        return convertView;
    }
    
    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
             // Same per-row id cache as the other adapters: the first lookup of an id calls
             // findViewById, later lookups read the SparseArray in the root tag.
             SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
             if (viewHolder == null) {
                 viewHolder = new SparseArray<View>();
                 view.setTag(viewHolder);
            }
             View childView = viewHolder.get(id);
             if (childView == null) {
                 childView = view.findViewById(id);
                 viewHolder.put(id, childView);
            }
             return (T) childView;
        }
    }
}
