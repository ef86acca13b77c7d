/*
 * Provides a keypad dialog, loaded from fvTableSelect.xml, where a table id is typed. The
 * "dialog.callback" button looks the id up, shows the table's serial_cd and name, and enables OK
 * only when the table exists. OK defers to Mod_Interface.FormTableSelectChangeModeListener when
 * one is set and otherwise just closes. The instance is kept in
 * Mod_Init.g_FormTableSelectChangeMode so FormTableSelectConfirm can finish it.
 */
package galronor.semoor;

import android.os.Bundle;
import android.widget.LinearLayout;

import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.master.t_table;
import galronor.model.Btn;

import org.dom4j.Element;

public class FormTableSelectChangeMode extends BascActivity 
{
	private Btn tid;
	private Btn showTable;
	private Btn showTableName;
	private Btn ok;
	
	/**
	 * Table found by the last lookup, or null after a failed one. It is public so the OK listener
	 * can read it.
	 */
	public t_table select_table = null;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Mod_Init.g_FormTableSelectChangeMode = this;

		LayoutMain = new BascLayout(this, new Mod_Interface.OnLayoutListener()
		{

			@Override
			public void onParseXmlPage(String pageName, Element gridpad,
					LinearLayout templayout, int scrollOffsetX, int scrollOffsetY)
			{

			}

			@Override
			public void onAddBtn(Element page, Btn btn)
			{
				// Buttons are captured by name as the page adds them. The touch handler relies on
				// tid, showTable, showTableName and ok having been found.
				String name = btn.getName();

				if (name.equals("tid"))
				{
					tid = btn;
				}
				else if (name.equals("showTable"))
				{
					showTable = btn;
				}
				else if (name.equals("showTableName"))
				{
					showTableName = btn;
				}
				else if (name.equals("dialog.ok"))
				{
					ok = btn;
					
					// OK stays disabled until a lookup finds a table.
					ok.setEnabled(false);
				}
			}

			@Override
			public void onTouchBtnDown(Btn btn)
			{

			}

			@Override
			public void onTouchBtnUp(Btn btn)
			{
				String btntype = btn.getBtnType();
				String name = btn.getName();

				// For "ime" keys, "ce" clears the id and any other key appends its own name, so
				// pressing 1 then 2 gives "12".
				if (btntype.equals("ime"))
				{
					if (name.equals("ce"))
					{
						tid.setText("");
					}
					else
					{
						tid.addText(name);
					}
				}
				else if (name.equals("dialog.retry"))
				{
					finish(); 
				}
				else if (name.equals("dialog.cancel"))
				{
					finish();
				}
				else if (name.equals("dialog.ok"))
				{
					if (Mod_Interface.FormTableSelectChangeModeListener != null)
						Mod_Interface.FormTableSelectChangeModeListener.onClickYes();
					else
						finish();
				}
				else if (name.equals("dialog.callback"))
				{
					// Reset first, so an empty id or an unknown id leaves select_table null, both
					// labels blank and OK disabled.
					select_table = null;
					String id = tid.getText();
					String showtable = "";
					String showtablename = "";
					boolean found = false;
					
					if (!id.equals(""))
					{
						t_table table = Mod_Master.getTable(id);
						if (table != null)
						{
							showtable = table.serial_cd;
							showtablename = table.table_name1;
							
							found = true;
							
							select_table = table;
						}
					}
					
					showTable.setText(showtable);
					showTableName.setText(showtablename);
					
					ok.setEnabled(found);
				}
			}

			@Override
			public void onScrollTo()
			{
			}
		});

		setContentView(LayoutMain);

		LayoutMain.LoadXml("fvTableSelect.xml");
	}
}
