/*
 * Shows every meal pattern in the given list as a formmanagepatternset_listview row labelled with
 * its name.
 */
package galronor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.SwipeAdapter.ViewHolder;

import galronor.master.t_meal;

/**
 * Lists the meal patterns (Mod_Master.Meal) by name.
 */
public class FormManagePatternSet_Adapter extends RowAdapter<t_meal> {
	public FormManagePatternSet_Adapter(Context context, List<t_meal> rightDataList) {
		// False keeps RowAdapter from painting row backgrounds, so no row looks selected even
		// after setmSelectedIndex.
		super(context, rightDataList, R.layout.formmanagepatternset_listview, false);
	}

	@Override
	protected void bind(View row, t_meal entry) {
		TextView name = ViewHolder.get(row, R.id.mealname);
		name.setText(entry.getName());
	}
}
