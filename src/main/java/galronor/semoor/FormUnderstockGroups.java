/*
 * A fragment for the second tab that lists the groups in Mod_Master.Group. Tapping one highlights
 * it, switches the host back to the dish list tab, and stores the group's id in the host's
 * group_id. The list fragment reads that id when its view is rebuilt, so the dish list then shows
 * only that group.
 */
package galronor.semoor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.galronor.semoorescort.R;

import galronor.adapter.FormUnderStock_Group_Adapter;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.master.t_group;

// グループ用Fragment．
public class FormUnderstockGroups extends Fragment implements
		View.OnClickListener {
	private ListView listView;
	private FormUnderStock_Group_Adapter m_Adapter;
	private FormUnderStockActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.formunderstock_group, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Kept to reach the host's first tab button and its group_id.
		activity = (FormUnderStockActivity) getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Mod_Init.g_FormUnderstockGroups = this;
		setupView(view);
	}

	private void setupView(View view) {
		listView = (ListView) view.findViewById(R.id.understockgroup_listview);
		m_Adapter = new FormUnderStock_Group_Adapter(getActivity(),
				Mod_Master.Group);
		listView.setAdapter(m_Adapter);
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				m_Adapter.setmSelectedIndex(position);
				m_Adapter.notifyDataSetChanged();
				// position indexes Mod_Master.Group directly, the same list given to the adapter.
				t_group group = Mod_Master.Group.get(position);
				if (group != null) {
					// The click commits fragment transactions that run later on the main thread,
					// so group_id is set before the list fragment reloads its data.
					activity.fragbtnOne.performClick();
					activity.group_id = group.getId();
				}

			}

		});
	}

	@Override
	public void onClick(View v) {
	}

}
