/*
 * Supplies swipeable rows for a memo-group list from FormMemoGroup.ListMemo entries. Each new row
 * is a SwipeItemLayout joining a content view (memo name and count) with a menu view holding a
 * subtract button, and its ViewHolder is kept as the row's tag. A subtract click lowers the
 * entry's num by one and mirrors it into SwipeListView.ListNum at the entry's line. It then has
 * Mod_Init.g_FormMemoGroup reload its data and clears that form's m_MatchLimitNum flag. refresh
 * swaps in a new array and redraws.
 */
package galronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.master.t_dish;
import galronor.semoor.FormMemoGroup;
import galronor.views.SwipeItemLayout;
import galronor.views.SwipeListView;

public class SwipeMemoAdapter extends BaseAdapter {
    private Context mContext = null;
    private FormMemoGroup.ListMemo[] data;
    /**
     * Starts at -1; only stored and returned here, not used when drawing.
     */
    private int mSelectedIndex = -1;
    private t_dish menuStruct;

  

	public SwipeMemoAdapter(Context context, FormMemoGroup.ListMemo[] listDish) {
        mContext = context;
        data =listDish;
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
        return position;
    }

    public void setmSelectedIndex(int index) {
        this.mSelectedIndex = index;
    }

    public int getmSelectedIndex() {
        return mSelectedIndex;
    }
    public void setMenuStruct(t_dish menuStruct) {
        this.menuStruct = menuStruct;
    }
   
    /**
     * Kept as the row's tag. contentView and menuView are the two inflated views the row joins.
     */
    class ViewHolder{
        View contentView;
        View menuView;
        TextView memoName;
        TextView memoNum;
        TextView subItem;
    }
    /**
     * Replaces the array reference; notifyDataSetChanged makes the list rebind its visible rows
     * against it.
     */
    public void refresh(FormMemoGroup.ListMemo[] data2) {
    	this.data=data2; 
    	notifyDataSetChanged();
		
	}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FormMemoGroup.ListMemo entry = data[position];
        if (entry == null) {
            return null;
        }
        ViewHolder holder;
        // Only a new row inflates both layouts and attaches the listener; recycled rows keep the
        // listener created with them.
        if (convertView == null) {
            holder = new ViewHolder();
            holder.contentView = LayoutInflater.from(mContext).inflate(R.layout.memogroup_listview, null);
            holder.menuView = LayoutInflater.from(mContext).inflate(R.layout.subitemview, null);
             holder.memoName = (TextView)holder.contentView.findViewById(R.id.memoname);
            holder.memoNum = (TextView)holder.contentView.findViewById(R.id.memonum);
            holder.subItem = (TextView)holder.menuView.findViewById(R.id.subdish);
            holder.memoName.setText(entry.memo.getName());
           final TextView vnum;
            // The listener holds this row's count view, which stays with the row through
            // recycling.
            vnum=holder.memoNum;
            holder.subItem.setOnClickListener(
                    new View.OnClickListener() {
            
                      @Override
                      public void onClick(View v) {    
						  // The entry comes from the tag set on each bind, so the click acts on
						  // the memo the row shows now, not the one it was created for.
						  FormMemoGroup.ListMemo memo=(FormMemoGroup.ListMemo) v.getTag();
						  double num=memo.num;
						  // A zero count is ignored. Example: num 3 becomes 2, ListNum[line] is
						  // set to 2 and the count shows ToQuantity(2); num 1 becomes 0 and the
						  // count is blanked.
						  if(num==0)return;
						  num--;
						  memo.num=num;
						  // Keeps SwipeListView.ListNum in step with the entry, indexed by the
						  // entry's line.
						  SwipeListView.ListNum[memo.line]=num;
						  
						  if(memo.num==0)vnum.setText("");
						  else vnum.setText(Mod_Common.ToQuantity(memo.num));
						 
						  // Reloads the form's data after the count and text have already changed,
						  // then clears its limit-match flag.
						  Mod_Init.g_FormMemoGroup.LoadData();
						  Mod_Init.g_FormMemoGroup.m_MatchLimitNum=false;
                   	
                      }
                    });
            // row content plus the swipe-revealed subtract button
             convertView = new SwipeItemLayout(holder.contentView, holder.menuView, null, null);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its holder and only rebinds the name.
            holder = (ViewHolder) convertView.getTag();
              holder.memoName = (TextView)holder.contentView.findViewById(R.id.memoname);
            holder.memoNum = (TextView)holder.contentView.findViewById(R.id.memonum);
            holder.subItem = (TextView)holder.menuView.findViewById(R.id.subdish);
            holder.memoName.setText(entry.memo.getName());
		    
            holder.subItem = (TextView)holder.menuView.findViewById(R.id.subdish);
            holder.memoName.setText(entry.memo.getName());
           
        }
        // Zero shows a blank count; any other value is formatted by ToQuantity.
        if (entry.num==0){
        	holder.memoNum.setText("");
        }else{
        	holder.memoNum.setText(Mod_Common.ToQuantity(entry.num));
        }
        entry.num=Mod_Common.ToDouble(holder.memoNum.getText().toString());
        // Set on every bind so the subtract listener finds the current entry.
        holder.subItem.setTag(entry); 
        return convertView;
    }
}
