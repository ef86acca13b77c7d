/*
 * Binds each map's "print" entry to a viewprinter_listview_item row. The printer name goes to the
 * text, the check image shows the selected or unselected drawable according to the printer's type,
 * and RowAdapter highlights the tapped row.
 */
package galronor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.SwipeAdapter.ViewHolder;

import galronor.master.t_print;

/**
 * Printer rows held as maps under "print": the printer name with a tick when its type is "1"
 * (selected for printing); the tapped row is highlighted.
 */
public class ViewPrinter extends RowAdapter<HashMap<String, t_print>> {
	public ViewPrinter(Context context, List<HashMap<String, t_print>> rightDataList) {
		super(context, rightDataList, R.layout.viewprinter_listview_item, true);
	}

	@Override
	protected void bind(View row, HashMap<String, t_print> entry) {
		t_print print = entry.get("print");
		ImageView imgcheck = ViewHolder.get(row, R.id.imageViewCheck);
		TextView name = ViewHolder.get(row, R.id.reportbyfuc);
		name.setText(print.getName());
		// Both branches set the image, so a recycled row never keeps another printer's tick.
		// getType's result is the receiver of equals, so every printer shown must have a non-null
		// type; Mod_Master.getPrint hands out copies, so toggling this flag leaves the master
		// entries as they are.
		if (print.getType().equals("1")) {
			imgcheck.setImageResource(R.drawable.selectedcell);
		} else {
			imgcheck.setImageResource(R.drawable.unselectedcell);
		}
	}
}
