/*
 * Provides a confirmation dialog, loaded from fvTableSelectConfirm.xml, that shows the "id" and
 * "name" intent extras. OK calls Mod_Interface.FormTableSelectConfirmListener and then closes this
 * dialog together with the table select and change mode screens held in Mod_Init. Cancel closes
 * only this dialog.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.model.Btn;

import org.dom4j.Element;

public class FormTableSelectConfirm extends BascActivity 
{
	private String m_id;
	private String m_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Mod_Init.g_FormTableSelectConfirm = this;
		
		Intent intent	= getIntent();
		m_id = intent.getStringExtra("id");
		m_name = intent.getStringExtra("name");
		
		LayoutMain = new BascLayout(this, new Mod_Interface.OnLayoutListener()
		{	
			@Override
			public void onParseXmlPage(String pageName, Element gridpad, LinearLayout templayout,
					int scrollOffsetX, int scrollOffsetY)
			{

			}

			@Override
			public void onAddBtn(Element page, Btn btn)
			{
				String name = btn.getName();
				
				if (name.equals("id"))
				{
					btn.setText(m_id);
				}
				else if (name.equals("name"))
				{
					btn.setText(m_name);
				}
				else if (name.equals("dialog.ok"))
				{
					// The OK button carries the table id as its own id.
					btn.setId(m_id);
				}
			}

			@Override
			public void onTouchBtnDown(Btn btn) { }

			@Override
			public void onTouchBtnUp(Btn btn)
			{
				String name = btn.getName();
					
				if (name.equals("dialog.ok"))
				{
					// The listener gets an empty string here, whereas a tap in the table list
					// passes the tapped id.
					if (Mod_Interface.FormTableSelectConfirmListener != null)
						Mod_Interface.FormTableSelectConfirmListener.OnItemClick("");
					
					// The earlier screens are closed too, so the flow returns past the table
					// selection.
					Mod_Common.finish(Mod_Init.g_FormTableSelect);
					Mod_Common.finish(Mod_Init.g_FormTableSelectChangeMode);
					finish();
				}
				else if (name.equals("dialog.cancel"))
				{
					finish();
				}
			}

			@Override
			public void onScrollTo() { }
		});

		setContentView(LayoutMain);

		LayoutMain.LoadXml("fvTableSelectConfirm.xml");
	}
}
