/*
 * A list fragment for the first tab that shows the dishes in Mod_Master.Dish. It keeps only the
 * group whose id the host activity holds in group_id, or all dishes when that id is null or empty.
 * Each view creation reloads the list, so reattaching the fragment after a group is picked shows
 * the filtered dishes. Tapping a row opens the quantity input screen for that dish. The host sets
 * m_IsRefresh through Mod_Init, and onResume then redraws the list.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.FormUnderStock_Adapter;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.master.t_dish;

public class FormUnderstock extends Fragment implements View.OnClickListener {
	private ListView listView;
	private FormUnderStock_Adapter m_Adapter;
	private List<t_dish> data = new ArrayList<t_dish>();
	public boolean m_IsRefresh = false;
	private String group_id; // 選択したグループのID
	private FormUnderStockActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.formunderstock_list, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The cast assumes the host is FormUnderStockActivity; group_id is read from it on each
		// load.
		activity = (FormUnderStockActivity) getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Published each time the view is built; the host uses it to flag a refresh.
		Mod_Init.g_FormUnderstock = this;
		setupView(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared on every resume, so one request produces one redraw.
		if (m_IsRefresh) {
			m_Adapter.notifyDataSetChanged();
		}
		m_IsRefresh = false;
	}

	private void setupView(View view) {
		// Loaded before the adapter is created, so the adapter starts with the filtered list.
		LoadData();
		listView = (ListView) view.findViewById(R.id.understocklist_listview);
		m_Adapter = new FormUnderStock_Adapter(getActivity(), data);
		listView.setAdapter(m_Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_Adapter.setmSelectedIndex(position);
				m_Adapter.notifyDataSetChanged();
				// position indexes data, the same list given to the adapter.
				t_dish dish = data.get(position);
				Intent intent = new Intent(getActivity(),
						FormUnderStockInput.class);
				intent.putExtra("master_dish", dish);
				intent.putExtra("dish_id", dish.getId());
				intent.putExtra("dish_name", dish.getName());
				startActivity(intent);
			}

		});
	}

	/**
	 * データ読み取り.
	 */
	private void LoadData() {
		// ビュー再生成時に重複して追加されないようにする
		data.clear();
		// For example, group_id "5" keeps only dishes whose group id equals "5", and "" keeps
		// every dish.
		group_id = activity.group_id;
		for (int i = 0; i < Mod_Master.Dish.size(); i++) {
			t_dish dish = Mod_Master.Dish.get(i);
			if (group_id != null && !group_id.equals("")) {
				// グループ選択の場合のみ
				if (dish.getGroupid().equals(group_id)) {
					data.add(dish);
				}
			} else { // ALL選択の場合
				data.add(dish);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

}
