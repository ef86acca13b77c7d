/*
 * Lists the menu groups from Mod_Master.Group and opens the dish list of the tapped group, passing
 * its id and name. It adds its own layout to the inherited rootLayout and wires the inherited
 * buttons. Search opens item search, stop offers to discard the whole order, and confirm opens the
 * order screen, showing the alcohol-type screen first when that notice applies. Leaving for
 * search, a group or the order screen finishes this screen.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import jp.galronor.semoorescort.R;

import galronor.adapter.GroupSelect_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Xml_Ini;
import galronor.model.Order;
import galronor.util.CommonDialog;

public class FormGroupSelect extends BascActivity implements View.OnClickListener {
	private ListView listView;
	private GroupSelect_Adapter m_Adapter;
	private Button btnItemSearch;
	private LayoutInflater factory = null;

	private CommonDialog alterDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormGroupSelect = this;
		factory = LayoutInflater.from(this);
		LinearLayout groupLayout = (LinearLayout) factory.inflate(
				R.layout.group_layout, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		groupLayout.setLayoutParams(layoutParams);
		rootLayout.addView(groupLayout);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the order button state on every resume, not only at creation.
		setbtnOrderEnable();
	}
	private void initView() {
		btnItemSearch = (Button) findViewById(R.id.btnsearch);
		btnItemSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Mod_CommonSpe.startActivity(FormItemSearch.class);
				Mod_Init.g_FormGroupSelect.finish();
			}
		});
		btnStop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAlertDialog(getString(R.string.funselect_restart));
			}
		});
		// The order panel is hidden on this screen.
		orderLayout.setVisibility(View.GONE);
		btnComfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The alcohol screen is shown only outside mode 6, with the notice setting on and
				// Order.getAlcohol() equal to 1. Its confirmation listener then calls
				// fvAlcoholType; in every other case fvAlcoholType runs at once.
				if(Mod_Common.opMode!=6&&Xml_Ini.inialcoholNotice==1
						&&Order.getAlcohol()==1){
					Intent intent = new Intent();
					intent.setClass(FormGroupSelect.this, FormAlcoholType.class);
					startActivity(intent); 
					Mod_Interface.FormAlcoholTypeListener= new Mod_Interface.OnClickOkListener() { 
						@Override
						public void onClickOk() {
							fvAlcoholType();
						}
					};
				}else
					fvAlcoholType();
			}
		});
		m_Adapter = new GroupSelect_Adapter(this, Mod_Master.Group);
		listView = (ListView) findViewById(R.id.group_listview);
		listView.setAdapter(m_Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Skips a null group at that position. Otherwise the group's id and name go to
				// FormDishSelect as GroupID and GroupName.
				if (Mod_Master.Group.get(arg2) != null) {
					Intent intent = new Intent(FormGroupSelect.this,
							FormDishSelect.class);
					intent.putExtra("GroupID", Mod_Master.Group.get(arg2).getId());
					intent.putExtra("GroupName", Mod_Master.Group.get(arg2).getName());
					startActivity(intent);
					Mod_Common.finish(Mod_Init.g_FormGroupSelect);
				}
			}
		});

	}

	/**
	 * Shared by both paths of the confirm button: it opens the order screen and closes this one.
	 */
	public void fvAlcoholType() {
		Mod_CommonSpe.startFormOrder();
		finish();
	}
	@Override
	public void onClick(View v) {
	}

	/**
	 * The left button only dismisses. The right button clears the whole order, calls finishAll(3)
	 * and then dismisses.
	 */
	private void showAlertDialog(String msg) {
		alterDialog = new CommonDialog(this);
		alterDialog.setCallBack(new CommonDialog.dialogCallBack() {
			@Override
			public void advanceOperateLeft() {
				alterDialog.dismiss();
			}

			@Override
			public void advanceOperateRight() {
				Order.clear();
				Mod_CommonSpe.finishAll(3);
				alterDialog.dismiss();
			}
		});
		alterDialog.setMessage(msg);
		alterDialog.setLeftBtnText(getString(R.string.btn_pay_cancel));
		alterDialog.setRightBtnText(getString(R.string.text_common_confirm));
		alterDialog.show();
	}

}
