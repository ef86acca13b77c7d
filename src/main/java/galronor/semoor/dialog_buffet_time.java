/*
 * A numeric keypad dialog for entering a buffet time of up to four keypad characters. Keypad taps
 * append to a StringBuffer that is mirrored into a read-only text field, and the clear key removes
 * the last character. The on-screen OK key forwards to the Confirm button. Confirm passes the type
 * set by SetType and the entered number to the callback registered with setCallBack, then closes
 * the dialog. Without a callback, Confirm leaves the dialog open.
 */
package galronor.semoor;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;

 public class dialog_buffet_time extends BaseDialog implements View.OnClickListener
 {
  // 定义Button
  private Button btn_Confirm;
  private Button btn_Cancel;
  private TextView txtTitle;
  private BuffetTimeOperate callBack;
  private EditText etTime;
  /**
   * Passed back unchanged as the first callback argument; it stays 1 unless SetType is called.
   */
  private int mType=1;
  private List<Button> btnNumList=new ArrayList<Button>();
  private Context m_Context;
  /**
   * Holds the entered characters; the field is only ever set from this buffer, so the two stay in
   * step.
   */
  private StringBuffer buffer=new StringBuffer();
  /**
   * An append is refused once the buffer already holds this many characters.
   */
  private int maxNum=4;

  public dialog_buffet_time(Context context){
   super(context);
   m_Context=context;
   requestWindowFeature(Window.FEATURE_NO_TITLE);
   setContentView(R.layout.dialog_buffet_time);
   initView();

   // 定义显示对话框的框体大小
   DisplayMetrics dm = new DisplayMetrics();
   getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
   WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值


   p.width = 600; // 宽度
   p.height = Mod_Init.ScreenHeight - 40; // 高度
   getWindow().setAttributes(p); // 设置生效

   setCanceledOnTouchOutside(true);
   Mod_Common.closeKeyboard(context);
  }

//给标题赋值
  public void SetTitle(String strTitle){
	  txtTitle.setText(strTitle);
  }
  public void SetType(int iType){
	  this.mType=iType;
  }


  private void initView() {
   etTime = (EditText) findViewById(R.id.ettime);
   // 第一个Button按钮
   btn_Confirm = (Button) findViewById(R.id.Button_confirm);
   // 第二个Button按钮
   btn_Cancel = (Button) findViewById(R.id.Button_cancel);
   txtTitle=(TextView)findViewById(R.id.title);

   // 设置监听事件,在那写监听事件
   btn_Confirm.setOnClickListener(this);
   btn_Cancel.setOnClickListener(this);
   
	etTime.setText("");
	// Blocks typing into the field, so input only comes through the keypad.
	etTime.setFocusableInTouchMode(false);
	
	//数字按钮及确定、删除按钮
	for(int i: new int[]{R.id.btn_0,R.id.btn_00,R.id.btn_1,R.id.btn_3,R.id.btn_4,R.id.btn_6,R.id.btn_7,R.id.btn_8,R.id.btn_5,R.id.btn_2,R.id.btn_9,R.id.okbtn,R.id.ini_clear_btn}){
		btnNumList.add((Button)findViewById(i));
		((Button)findViewById(i)).setOnClickListener(this);
	}
  }

  @Override
  public void onClick(View v) {
   super.onClick(v);
   if (v == btn_Confirm) {
    // Reads the field rather than the buffer; after taps 1, 2 and 0 the field holds "120" and
    // quantity 120 is passed on.
    int quantity = Mod_Common.ToInt(etTime.getText().toString());
    if(callBack!=null){
    	callBack.advanceOperate(mType,quantity);
    	mDismiss();
    }
   } else if (v == btn_Cancel) {
    mDismiss();
   } 
   else if (v.getId()==R.id.okbtn){
	   // Nothing happens while the entry is empty.
	   if(!buffer.toString().equals("")){
		   btn_Confirm.performClick();
	   }//下一步
   }
   else if (v.getId()==R.id.ini_clear_btn){
	   if(buffer.length()==0){
		   return;
	   }
	   else{
		   int location=buffer.length()-1;
		   buffer.deleteCharAt(location);
		   etTime.setText(buffer.toString());
	   }
   }else{
	   int index=btnNumList.indexOf(v);
	   if(index>=0){
		   if(buffer.length()<maxNum){
			   // Appends the button's label, so "00" adds two characters in one tap.
			   buffer.append(btnNumList.get(index).getText().toString());
			   etTime.setText(buffer.toString());
		   }
	   }
	   
   }

  }
  public void setCallBack(BuffetTimeOperate callBack) {
	   this.callBack = callBack;
  }
  private void mDismiss(){
   super.dismiss();
  }

 public interface BuffetTimeOperate{
	 void advanceOperate(int type,int quantity);
 }
 }
