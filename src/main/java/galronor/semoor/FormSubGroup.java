/*
 * Walks through the subgroups of one dish, one screen per subgroup, counting how many of each
 * member dish the user taps. The dish id and progress arrive in the serialized addoGroup extra.
 * When a subgroup's count limit is reached, or OK is pressed, its choices are encoded into
 * subgroupsdata at the current index and the screen moves to the next subgroup. After the last
 * subgroup the addoGroup goes to FormDishSub. A subindex of zero or more in the extra means a
 * single subgroup is being edited, and both OK and Back return directly to FormDishSub.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.SwipeSubAdapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.master.t_dish;
import galronor.master.t_subgroup;
import galronor.model.addoGroup;
import galronor.views.SwipeListView;

public class FormSubGroup extends BascActivity implements View.OnClickListener
{
	
	private SwipeListView listView;
	private Button btnBack,btnOK;
	
	private SwipeSubAdapter m_adapter;
	/**
	 * Rows for the current subgroup only; LoadGroup rebuilds it whenever subindex changes.
	 */
	private ListSub[]			listSub;
	private t_dish				menuStruct;
	/**
	 * Subgroup ids from the dish's comma-separated subgroup field; subindex indexes it and
	 * subgroupsdata has one slot per entry.
	 */
	private String[]			subgroups;
	public  addoGroup			intent_subgroup;
	public      int			subindex;
	/**
	 * Number of items this subgroup requires, parsed from its type; zero or less means no limit.
	 */
	private int 				t_subgroup_type;
	private List<t_dish>		listDish	= new ArrayList<t_dish>();
	
	public boolean m_OrderMinus = false;
	public int m_FirstBackIndex = -1;
	public boolean m_IsBackBtnPressed = false;
	/**
	 * Set by LoadData when the tapped total equals the limit, and then blocks further taps.
	 */
	public boolean m_MatchLimitNum = false;
	private int m_Index = -1;
	private String m_ID = "";
	String m_Name = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormSubGroup = this;
		intent_subgroup = (addoGroup) getIntent().getSerializableExtra("subgroup");
		
		// setContentView and everything below it run only when the dish id is found.
		menuStruct = Mod_Master.getDish(intent_subgroup.id);
		if(menuStruct!=null){
			subgroups = menuStruct.getSubgroup().split(",");
			// -1 starts a new dish, with quantity 1, no saved data and subindex left at 0. -2
			// resumes at the last subgroup, so three saved slots give subindex 2. Zero or more
			// edits that subgroup, and any other negative value starts at 0.
			if(intent_subgroup.subindex == -1) {
				intent_subgroup.quantity = 1;
				intent_subgroup.subgroupsdata = null;
			}else if(intent_subgroup.subindex == -2) {
				subindex = intent_subgroup.subgroupsdata.length-1;
			}else if(intent_subgroup.subindex >=0) {
				subindex = intent_subgroup.subindex;
			} else {
				subindex = 0;
			}
			if(intent_subgroup.subgroupsdata==null){
				intent_subgroup.subgroupsdata = new String[subgroups.length];
			}
				
			setContentView(R.layout.formsubgroup_layout);
			// LoadGroup must run before initView because the adapter is built from listSub, and
			// LoadData after it because LoadData uses btnOK.
			listView = (SwipeListView)findViewById(R.id.subroup_listview);
			LoadGroup();
			initView();
			LoadData();
		}

	}
	 private void initView(){
		 btnBack  = (Button)findViewById(R.id.btnback);	
		 btnOK   = (Button)findViewById(R.id.btnOk);	
		 btnBack.setOnClickListener(this);
		 btnOK.setOnClickListener(this);
		 m_adapter = new SwipeSubAdapter(Mod_Init.g_FormSubGroup,listSub);
		 m_adapter.setMenuStruct(menuStruct);
			listView.setAdapter(m_adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					m_adapter.setmSelectedIndex(position);
					// Each tap adds 1 to the row's count. With a limit of 2, the first tap gives a
					// total of 1 and LoadData hides OK, while the second gives 2 and NextGroup
					// saves and moves on.
					if(!m_MatchLimitNum){
						ListSub detail = listSub[position];
						detail.num = detail.num+1;				
						 if (getQuantitySum() == t_subgroup_type)
							 NextGroup();
						 else
						     LoadData();		
						 m_adapter.notifyDataSetChanged();
					}			
				}
			});		 	
	 }

	 private void PreviousGroup() {
		 // In single-subgroup editing, Back returns without writing the current counts into
		 // subgroupsdata.
		 if(intent_subgroup.subindex>=0) {
			startFormDishSub();
		 } else if (subindex == 0) {
				
				Mod_CommonSpe.MessageBox2Show(null, Mod_Common.gContext.getString(R.string.menu_delete_confirm), new Mod_Interface.OnClickOkListener() {
					
					@Override
					public void onClickOk() {
						// At the first subgroup Back asks for delete confirmation. With status 0,
						// confirming starts the next dish afresh at the first subgroup, or after the
						// last dish returns to group selection.
						if(intent_subgroup.status == 0) {
							if(intent_subgroup.DishNow<intent_subgroup.DishCount) {
								intent_subgroup.DishNow++;
								intent_subgroup.quantity = 1;
								intent_subgroup.subgroupsdata = new String[subgroups.length];
								LoadGroup();
								LoadData();
								m_adapter.refresh(listSub);
							} else {
								Intent intent = new Intent(Mod_Init.g_FormSubGroup,
										FormGroupSelect.class);
								startActivity(intent);
								finish();
							}
						}
					}
				});
			} else {
				// Steps back one subgroup; LoadGroup restores that subgroup's counts from its
				// saved string.
				subindex--;
				LoadGroup();
				LoadData();
				m_adapter.refresh(listSub);
			}
	    }
	  /**
	   * Encodes every row, including zero counts, as id!quantity joined by "|", for example
	   * "A!<q>|B!<q>" for two member dishes A and B.
	   */
	  private void NextGroup() {
			String subgroupData = "";
			String separator = "";
			String num;
			for(int i=0;i<listSub.length;i++) {
				ListSub groupdata = listSub[i];
				String subid = groupdata.sub.getId();
				num = Mod_Common.ToQuantity(groupdata.num);
				subgroupData = subgroupData+ separator + subid + "!" + num;
				separator = "|";
			}
			intent_subgroup.subgroupsdata[subindex] = subgroupData;
			// Single-subgroup edits return at once; otherwise it advances until the last subgroup
			// and then hands over to FormDishSub.
			if(intent_subgroup.subindex >=0) {
				startFormDishSub();
			}else if (subindex < subgroups.length-1) {
				subindex++;
				LoadGroup();
				LoadData();
				m_adapter.refresh(listSub);
			} else {
				startFormDishSub();
			}
		}
	  /**
	   * Passes the updated addoGroup on and closes this screen.
	   */
	  private void startFormDishSub() {
			Intent intent = new Intent();
			intent.putExtra("subgroup", intent_subgroup);
		  	Mod_CommonSpe.startActivity(FormDishSub.class,intent);
		  	this.finish();
		}	  		 
	
	 /**
	  * Makes two passes over the subgroup's member ids. The first counts the ids that resolve to
	  * dishes, to size the arrays. The second builds zero-count rows numbered by position. Saved
	  * "id!qty" pairs are then matched to rows by id, and only positive quantities are restored.
	  */
	 private void LoadGroup() {
			listDish.clear();
			t_subgroup subgroup;
			String[] str_temp;
			int listCount = 0;
			String subgroupId = subgroups[subindex];

			subgroup = Mod_Master.getSubGroup(subgroupId);
			if (subgroup != null) {
				t_dish dish;
				t_subgroup_type = Mod_Common.ToInt(subgroup.getType());
				String sub = subgroup.getSub();
				str_temp = sub.split(",");		
				for (int i = 0; i < str_temp.length; i++) {
					dish = Mod_Master.getDish(str_temp[i]);//子群对应的菜式ID
					if (dish != null) {
						listDish.add(dish);
						listCount++;
					}
				}
			}
			listSub = new ListSub[listCount];
			double itemNum[] = new double[listCount];
			String[] str;
			listCount = 0;

			int j;
			if (subgroup != null) {
				t_dish dish;
				t_subgroup_type = Mod_Common.ToInt(subgroup.getType());
				String sub = subgroup.getSub();
				str_temp = sub.split(",");
				for (int i = 0; i < str_temp.length; i++) {
					dish = Mod_Master.getDish(str_temp[i]);
					if (dish != null) {
						listSub[listCount] = new ListSub();
						listSub[listCount].sub = dish;
						listSub[listCount].num = 0;
						listSub[listCount].MinusNum = 0;
						listSub[listCount].line = listCount;
						listCount++;
					}
				}
			}
			String subgroupdata = intent_subgroup.subgroupsdata[subindex];
			if (subgroupdata != null) {
				str_temp = subgroupdata.split("\\|");
				for (int i = 0; i < str_temp.length; i++) {
					str = str_temp[i].split("!");
					if (str.length == 2) {
						for (j = 0; j < listSub.length; j++) {
							ListSub tmp = listSub[j];
							if (str[0].equals(tmp.sub.getId())) {
								if (Mod_Common.ToDouble(str[1]) > 0) {
									tmp.num = Mod_Common.ToDouble(str[1]);
									itemNum[i] = Mod_Common.ToDouble(str[1]);
								} else
									itemNum[i] = 0;

							}
						}
					}
				}
			}

			// Hands the restored counts to the swipe list view.
			listView.setItemNum(itemNum);
			int numcount = listSub.length;
			List<String> liststring = new ArrayList<String>();
			// Splits the row count into pages of 12: 30 rows give "12", "12", "6", and 12 rows
			// give just "12".
			while (numcount >= 0) {
				if (numcount <= 12) {
					liststring.add(Mod_Common.ToString(numcount));// 剩余的页码数量
					break;
				}
				liststring.add("12");
				numcount = numcount - 12;
			}

		}
	/**
	 * Adds the row counts, truncating to int after each addition.
	 */
	private int getQuantitySum(){
		// 已定菜品数量
		int num = 0;
		for (int i = 0; i < listSub.length; i++)
			num = (int)(num + listSub[i].num);
		return num;
	}
	 public void LoadData(){
		// With a limit, OK shows and taps stop only when the total equals it; without one, OK is
		// always visible and taps are never blocked.
		if (t_subgroup_type > 0) 
		{
			if (getQuantitySum() == t_subgroup_type) 
			{
				btnOK.setVisibility(View.VISIBLE);
				m_MatchLimitNum = true;
			} 
			else
			{
				btnOK.setVisibility(View.INVISIBLE);
				m_MatchLimitNum = false;
			}
		} 
		else
		{
				btnOK.setVisibility(View.VISIBLE);
			m_MatchLimitNum = false;
		}	 
	 }
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==btnBack){
			// Remembers the subgroup where Back was first pressed; later presses keep that value.
			if(m_FirstBackIndex == -1)m_FirstBackIndex = subindex;
			m_IsBackBtnPressed = true;
			PreviousGroup();
			m_adapter.refresh(listSub);
		}else if(v==btnOK){
			NextGroup();
		}
	}
	/**
	 * One selectable member dish with its tapped count; line is its position in the list.
	 */
	public class ListSub {
 		public t_dish sub = null;
 		public double num;
		public double MinusNum;
 		public int line;
 	}
 
 	
	@Override
	protected void onDestroy() {
		super.onDestroy();
			// Closing this screen also closes the dish, memo group and memo detail screens held in
			// Mod_Init.
			Mod_Common.finish(Mod_Init.g_FormDishSelect);
			Mod_Common.finish(Mod_Init.g_FormMemoGroup);
			Mod_Common.finish(Mod_Init.g_FormMemoDetail);
		
	}

}
