/*
 * Shows each customer type from the given list as one fvcustomerstype_listview_item row, with the
 * entry's name in the customerstype text.
 */
package galronor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.SwipeAdapter.ViewHolder;

import galronor.master.t_customer;

/**
 * Lists the customer types (Mod_Master.Customer) by name.
 */
public class CustomersType_Adapter extends RowAdapter<t_customer> {
	public CustomersType_Adapter(Context context, List<t_customer> rightDataList) {
		// False turns off RowAdapter's background colouring, so a stored selected index never
		// changes how these rows look.
		super(context, rightDataList, R.layout.fvcustomerstype_listview_item, false);
	}

	@Override
	protected void bind(View row, t_customer entry) {
		TextView name = ViewHolder.get(row, R.id.customerstype);
		name.setText(entry.getName());
	}
}
