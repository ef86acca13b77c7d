/*
 * Shows a dialog whose buttons come from fvAlcoholType.xml through BascLayout. Releasing any
 * button notifies Mod_Interface.FormAlcoholTypeListener, if one is set, and closes the dialog. The
 * "dialog.cancel" button first resets Order's alcohol value to 0.
 */
package galronor.semoor;

import android.os.Bundle;
import android.widget.LinearLayout;

import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.model.Btn;
import galronor.model.Order;

import org.dom4j.Element;

/**
 * 酒类型选择 对话框界面
 */
public class FormAlcoholType extends BascActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormAlcoholType = this;
		
		LayoutMain = new BascLayout(this, new Mod_Interface.OnLayoutListener() {
			/** 相应按钮UP事件 */
			public void onTouchBtnUp(Btn btn) {
				// The reset runs before the listener, so onClickOk already sees 0 after a cancel.
				// onClickOk is called for cancel as well as for every other button.
				if (btn.getName().equals("dialog.cancel")) {
					Order.setAlcohol(0);
				}
				if(Mod_Interface.FormAlcoholTypeListener != null) {
					Mod_Interface.FormAlcoholTypeListener.onClickOk();
				}
				finish();						
			}
			public void onTouchBtnDown(Btn btn) {}

			/** 相应按钮添加事件 */
			public void onAddBtn(Element xmlBtn, Btn btn) {}

			/** 相应页面滚动事件 */
			public void onScrollTo() {};
			
			/** 解析XML页面 */
			public void onParseXmlPage(String pageSource, Element xmlBtn, LinearLayout layoutBtn, int intItem, int maxItem) {}
		});
		setContentView(LayoutMain);
		// The page is loaded into LayoutMain after it is set as the content view.
		LayoutMain.LoadXml("fvAlcoholType.xml");
	}
}
