/*
 * Lists the dish combinations of a sub-group passed in the "subgroup" intent extra and lets the
 * user confirm or go back. LoadData turns each encoded entry into one display line before initView
 * hands the list to the adapter, so the list is complete at first draw. OK returns RESULT_OK to
 * the caller; Cancel finishes without setting a result.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.ViewSubConfirm_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.master.t_dish;
import galronor.model.addoGroup;

public class viewSubConfirm extends BascActivity implements View.OnClickListener {

	private addoGroup intent_subgroup;

	private ViewSubConfirm_Adapter m_Adapter;
	private List<String> dishList = new ArrayList<String>();

	private Button btnCancel;
	private Button btnOK;
	private ListView listView;
	private TextView dishSubName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_viewSubConfirm = this;
		setContentView(R.layout.viewsubconfirm_layout);
		Intent intent = getIntent();
		intent_subgroup = (addoGroup) intent.getSerializableExtra("subgroup");
		LoadData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the global set in onCreate, so it does not keep a destroyed screen.
		Mod_Init.g_viewSubConfirm = null;
	}

	private void initView() {
		btnCancel = (Button) findViewById(R.id.btnback);
		btnOK = (Button) findViewById(R.id.btnOk);
		listView = (ListView) findViewById(R.id.dishsubconfirm_listview);
		dishSubName = (TextView) findViewById(R.id.dishsub_name);
		
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		m_Adapter = new ViewSubConfirm_Adapter(this, dishList);
		listView.setAdapter(m_Adapter);
		dishSubName.setText(intent_subgroup.name);
	}

	private void LoadData() {
		for (int i = 0; i < intent_subgroup.subgroupsdata.length; i++) {
			String val = intent_subgroup.subgroupsdata[i];

			// Null entries are skipped, so the list can be shorter than the array.
			if (val != null) {
				// 新增一个子项
				String[] segments = val.split("\\|");

				String dishName = "";
				String separator = "";
				for (int j = 0; j < segments.length; j++) {
					String[] pair = segments[j].split("!");
					if (pair.length == 2) {
						String dishid = pair[0];
						String dishnum = pair[1];
						t_dish dish = Mod_Master.getDish(dishid);

						if (dish != null) {
							if (dishnum.equals("1")) {
								dishName += separator + dish.getName();
							} else if (Mod_Common.ToDouble(dishnum) > 0) {
								dishName += separator + dish.getName() + "×"
										+ dishnum;
							}

							// The comma is only set after an item that was written, so dropped
							// items never leave a stray separator.
							if (Mod_Common.ToDouble(dishnum) > 0) {
								separator = ",";
							}
						}
					}
				}

				// A line is added even when every item was dropped, which gives an empty line.
				dishList.add(dishName);
			}

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnCancel) {
			finish();
		} else if (v == btnOK) {
			Intent intent = new Intent(this, FormDishSub.class);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
