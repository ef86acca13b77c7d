/*
 * Supplies rows for a dish-selection list from an array of FormDishSelect.ListDish entries, each
 * row showing a dish name, its current count and a subtract control. getView binds each row and
 * stores the entry as the subtract control's tag, so the click handler acts on whatever entry the
 * row shows at click time. A click lowers the entry's num by one, calls Order.Subtract for one
 * unit and updates the count text. The control is hidden when the count is zero.
 */
package galronor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.model.Order;
import galronor.semoor.FormDishSelect;

public class SwipeAdapter extends BaseAdapter {
    private Context mContext = null;
    private FormDishSelect.ListDish[] data;
    /**
     * Starts at -1; this adapter only stores and returns it and never reads it while drawing rows.
     */
    private int mSelectedIndex = -1;

    public SwipeAdapter(Context context, FormDishSelect.ListDish[] dishes) {
        mContext = context;
        data =dishes;
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id stays tied to an entry only while the array
        // order is unchanged.
        return position;
    }

    public void setmSelectedIndex(int index) {
        this.mSelectedIndex = index;
    }

    public int getmSelectedIndex() {
        return mSelectedIndex;
    }
    
    @SuppressWarnings("null")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FormDishSelect.ListDish entry = data[position];
        if (entry == null) {
            return null;
        }
        final TextView vnum;
        if (convertView == null) {
            // Only inflated when no recycled row is offered; a recycled row keeps its SparseArray
            // tag, so the ViewHolder lookups below skip findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dishselect_listview, null);
        }

        TextView dishName = ViewHolder.get(convertView, R.id.dishname);   
        vnum=ViewHolder.get(convertView, R.id.dishnum);   

        final TextView subItem = ViewHolder.get(convertView, R.id.subdish);   
        dishName.setText(entry.dish.getName());
          
        // The listener is replaced on every bind; it reads the dish from the tag set at the end of
        // getView rather than capturing entry.
        subItem.setOnClickListener(
         new View.OnClickListener() {
 
           @Override
           public void onClick(View v) {  
        	 FormDishSelect.ListDish dish=(FormDishSelect.ListDish) v.getTag(); 
        	 if(dish==null)return;
        	 // Example: num 2 gives itemnum 1 and the count shows ToQuantity(1); num 1 gives 0, so
        	 // the text is cleared, the order button state is refreshed and the control is hidden;
        	 // num 0 returns here with no change.
        	 double itemnum =dish.num-1;
        	 // nothing left to subtract
        	 if(itemnum<0)return;
        	 Mod_Init.bol_LocakOrder = false;
        	 Order.Subtract(dish.dish.getId(),dish.dish.getSub(), dish.dish.getMemo(), dish.dish.getInk(), 1,true);
 		     String str=Mod_Common.ToQuantity(itemnum);
 		    
 		     if (itemnum==0){
 		    	 vnum.setText("");
 		    	 Mod_Init.g_FormDishSelect.setbtnOrderEnable();
 		    	 v.setVisibility(View.GONE);
 		     }else{
 		    	 vnum.setText(str);
 		    	 
 		     }
 		    
         	 // Stored after the views change so the next click starts from the lowered count.
         	 dish.num=itemnum;
            
           }
         });
        // Same view as vnum, because the per-row cache returns one instance per id.
        TextView dishNum = ViewHolder.get(convertView, R.id.dishnum);
        dishNum.setText(Mod_Common.ToQuantity(entry.num));
        
        // A zero count blanks the text and hides the control, so nothing can be subtracted from an
        // empty row.
        if (entry.num==0){
        	dishNum.setText("");
        	subItem.setVisibility(View.GONE);
        }else{
        	subItem.setVisibility(View.VISIBLE);
        }
       // Set on every bind because a recycled row may now show a different entry.
       subItem.setTag(entry); 
        return convertView;
    }

    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
             // The row's root tag holds a SparseArray keyed by view id; the first lookup of an id
             // calls findViewById and caches it, and later lookups read the cache. The root tag
             // must therefore not be used for anything else.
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
