/*
 * Lets the user look up a dish by its id, see its name, price and current understock quantity,
 * adjust that quantity, and pass it on to FormUnderStockConfirm. The id and quantity fields hold
 * back the soft keyboard and take digits from one shared CommonNumDialog, which writes into
 * whichever field has focus. Search fills the display fields and records dishId. Confirm needs
 * that recorded id and reads the dish again before starting the next screen. The fragment
 * registers itself in Mod_Init.g_FormUnderstockSearch when its view is created.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.common.Mod_Struct;
import galronor.master.t_dish;

public class FormUnderstockSearch extends Fragment implements android.view.View.OnClickListener{

	private Button btnConfirm,btnSearch;
	private EditText txt_DishID,txt_understock;
	private TextView txt_DishName,txt_Price;
	String dishId = "";
	private FormUnderStockActivity activity;

	private CommonNumDialog m_CommonNumDialog;
	private Button btn_Sub,btn_Add;
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.formunderstock_search, container, false);
	};
	
	public void onCreate(Bundle savedInstanceState) {
        // The cast means only a FormUnderStockActivity can host this fragment; any other host
        // throws ClassCastException here.
        activity = (FormUnderStockActivity) getActivity();
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Mod_Init.g_FormUnderstockSearch = this; 
		initView(view);
	}

	private void initView(View view) {
		txt_DishID = (EditText)view.findViewById(R.id.txt_orderno);
		txt_DishName = (TextView)view.findViewById(R.id.txt_dishname);
		txt_Price = (TextView)view.findViewById(R.id.txt_price);
		txt_understock = (EditText)view.findViewById(R.id.et_understock_num);
		btnConfirm = (Button)view.findViewById(R.id.btnconfirm);
		btnConfirm.setOnClickListener(this);
		btnSearch = (Button)view.findViewById(R.id.btnsearch);
		btnSearch.setOnClickListener(this);
		btn_Sub = (Button)view.findViewById(R.id.button_sub);
		btn_Add = (Button)view.findViewById(R.id.button_add);
		btn_Sub.setOnClickListener(this);
		btn_Add.setOnClickListener(this);
		
		// The dialog is built once per fragment instance, so a recreated view reuses it. Its
		// callbacks reach the fields through this fragment, so they always use the newest views.
		if(m_CommonNumDialog==null){
			m_CommonNumDialog = new CommonNumDialog(getActivity(), 4, R.style.dialog);
			m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack(){

				@Override
				public void numberOperate(String num) {
					// Focus picks the target field. Touching a field passes the touch on to it, so
					// that field has focus when digits arrive.
					if(txt_DishID.hasFocus()){
						txt_DishID.setText(num);
					}else if(txt_understock.hasFocus()){
						txt_understock.setText(num);
					}
				}

				@Override
				public void okOperate() {
					// OK starts a search only from the id field; on the quantity field it does
					// nothing here.
					if(txt_DishID.hasFocus()){
						btnSearch.performClick();
					}
				}});
		}
		txt_DishID.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// suppress the soft keyboard and show the number dialog instead
				int inType = txt_DishID.getInputType();  
				// With input type TYPE_NULL, the passed-on touch moves focus and cursor without
				// raising the keyboard. The old type is restored right after, so the field keeps
				// its input settings.
				txt_DishID.setInputType(InputType.TYPE_NULL);  
				txt_DishID.onTouchEvent(event);  
				txt_DishID.setInputType(inType);  
				
				if(!m_CommonNumDialog.isShowing()&&m_CommonNumDialog!=null){
					// Both fields share one dialog, so its limit is set again on every show: 4
					// here and 3 for the quantity field.
					m_CommonNumDialog.setMaxNum(4);
					m_CommonNumDialog.setEdiText(txt_DishID);
					m_CommonNumDialog.show();
				}
				
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}});
		
		txt_understock.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int inType = txt_understock.getInputType();  
				txt_understock.setInputType(InputType.TYPE_NULL);  
				txt_understock.onTouchEvent(event);  
				txt_understock.setInputType(inType);  
				
				if(!m_CommonNumDialog.isShowing()&&m_CommonNumDialog!=null){
					m_CommonNumDialog.setMaxNum(3);
					m_CommonNumDialog.setEdiText(txt_understock);
					m_CommonNumDialog.show();
				}
				return false;
			}});
	}

	@Override
	public void onClick(View v) {
		if (v == btnSearch) {
			String text = txt_DishID.getText().toString();
			// An empty id clears dishId, so Confirm does nothing until a search succeeds.
			if(text == null || text.equals("")){
				dishId = "";
				return;
			}
			t_dish dish = Mod_Master.getDish(text);
			if(dish != null){
				txt_DishName.setText(dish.getName());
				txt_Price.setText(Mod_Common.ToPrice(dish.getPrice()));
				
				//find dish in undertock list if exist show quantity or show 999
				Mod_Struct.UNDERSTOCK ustock = Mod_Init.g_FormMain.getTmpunderstock(text);
				if(ustock == null){
					txt_understock.setText("999");
				}else{
					txt_understock.setText(Mod_Common.ToQuantity(ustock.quantity));
				}
				
				// dishId is set only when the lookup finds a dish. Confirm depends on this.
				dishId = text;
			}else{
				// A failed lookup shows a toast and changes nothing else: dishId and the shown
				// name, price and quantity stay as the previous search left them.
				Mod_Common.ToastmakeText(activity, activity.getString(R.string.search_searcherr));
			}
		} else if (v == btnConfirm) {			
			if(dishId == null || dishId.equals("")){
				return;
			}
			// The dish is read again from Mod_Master instead of being kept from the search. If the
			// lookup now returns null, Confirm does nothing.
			t_dish dish  = Mod_Master.getDish(dishId);
			
			if(dish != null){
				// The quantity goes out as the field's raw text, not parsed, so
				// FormUnderStockConfirm gets exactly what the field shows.
				String quantity = txt_understock.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("dish_id",dishId);
				intent.putExtra("dish_name",txt_DishName.getText().toString());
				intent.putExtra("master_dish",dish); //dish base MAster
				intent.putExtra("quantity",quantity);//stock quantity
				
				intent.setClass(activity, FormUnderStockConfirm.class);
				startActivity(intent);
			}
		}else if(v == btn_Sub){
			int quantity = Mod_Common.ToInt(txt_understock.getText().toString());
			// Stops at zero: "1" becomes "0", and a further tap leaves "0".
			if(quantity==0){
				return;
			}
			quantity--;
			txt_understock.setText(Mod_Common.ToQuantity(quantity));
		}else if(v == btn_Add){
			int quantity = Mod_Common.ToInt(txt_understock.getText().toString());
			// No upper bound is applied here: "999" becomes 1000, formatted by ToQuantity.
			quantity++;
			txt_understock.setText(Mod_Common.ToQuantity(quantity));
		}
	}
}
