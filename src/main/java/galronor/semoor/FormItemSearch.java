/*
 * Looks up a dish by the number the user enters, shows its name and price, and lets the user
 * choose a quantity and add the dish to the order. Both input fields take digits only through a
 * shared CommonNumDialog that opens on touch, and the dialog's OK key runs the search. A
 * successful search of an on-menu dish stores its number in did and enables the add button. The
 * add step reads the dish from the master again by did, checks again that it is on the menu, calls
 * Order.Add and returns to FormGroupSelect. The +/- buttons change the quantity text by one.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.master.t_dish;
import galronor.model.Order;

public class FormItemSearch extends ControlActivity implements View.OnClickListener
{
	private	Button				btnOrder ;		// 追加
	private	Button				btnSearch ;		// 探す
	private	Button				btnBack ;		// 戻る
	private	Button				btnConfirm ;
	private	Button				btn_Sub ;      //"-"
	private	Button				btn_Add;	    //"+"
	private	EditText 			txt_DishID ;
	private	TextView 			txt_DishName ;
	private	EditText 			txt_DishNum ;
	private	TextView 			txt_Price ;
	
	/** 選択中メニューID */
	private	String              did = "";
	//安卓自定义的数字键盘
	private CommonNumDialog m_CommonNumDialog; 

	/**
	 * Its order matches the tags "0" and "1" set in initView, so a parsed tag indexes the field
	 * that was touched.
	 */
	private List<EditText> EditList = new ArrayList<EditText>();
	/**
	 * Stays -1 until a field is touched; after that it is the index of the last touched field,
	 * which the dialog callback writes into.
	 */
	private int indexno = -1;
	@Override
    protected void onCreate( Bundle savedInstanceState )
 {
        super.onCreate( savedInstanceState ) ;
        Mod_Init.g_FormItemSearch = this ;
        setContentView( R.layout.formitemsearch );

        initView();
    }
    private void initView()
    {
    	txt_DishID = (EditText)findViewById(R.id.txt_orderno) ;
    	txt_DishNum = (EditText)findViewById(R.id.et_searchednum) ;
    	txt_DishName = (TextView)findViewById(R.id.txt_dishname) ;
    	txt_Price = (TextView)findViewById(R.id.txt_price) ;
    	btnOrder = (Button)findViewById(R.id.btn2) ;
    	btnOrder.setOnClickListener(this) ;
    	// Stays disabled until a search finds a dish that is on the menu.
    	btnOrder.setEnabled(false);
    	btnSearch = (Button)findViewById(R.id.btnsearch) ;
    	btnSearch.setOnClickListener(this) ;
    	btnBack = (Button)findViewById(R.id.btn1) ;
    	btnBack.setOnClickListener(this) ;
    	btn_Sub = (Button)findViewById(R.id.button_sub);
    	btn_Add = (Button)findViewById(R.id.button_add);
    	
    	btn_Sub.setOnClickListener(this);
    	btn_Add.setOnClickListener(this);
    	
    	txt_DishID.setFocusable(false); 
	     txt_DishNum.setFocusable(false); 
		
    	//注册触摸事件 
		    txt_DishID.setOnTouchListener(new OnTouchLister(txt_DishID)); 
	     txt_DishNum.setOnTouchListener(new OnTouchLister(txt_DishNum)); 
		
	     // The tags give each field's position in EditList, which OnTouchLister reads to set
	     // indexno.
	     txt_DishID.setTag("0");
	     txt_DishNum.setTag("1");
	     EditList.add(txt_DishID);
	     EditList.add(txt_DishNum);
    }
    public void onClick( View view )
    {
        if( view == btnBack )
        {
            // 前画面(商品選択画面)
        	
        	Intent intent = new Intent( this, FormGroupSelect.class ) ;
        	this.startActivity( intent ) ;
        	this.finish() ;
        }
        else if( view == btnSearch )
        {
            //検索処理
        	String no = txt_DishID.getText().toString();

        	// An empty number clears all four fields and disables adding.
        	if(!no.equals(""))
        	{
        		// 商品マスタより商品データ取得.
            	t_dish Mst_Dish = Mod_Master.getDish(no);
            	
            	if( Mst_Dish != null )
            	{
            		// メニューになっているかチェック
            		if(Mod_Init.chkArrdish(no))
            		{
            			txt_DishName.setText(Mst_Dish.getName());
                    	
                    	txt_Price.setText( Mod_Common.ToPrice(Mst_Dish.getPrice()) ) ;
                    	
                    	// A quantity of 1 is filled in only when the field is blank, so a quantity
                    	// typed before searching is kept.
                    	if( txt_DishNum.getText().toString().equals("") )
                    	{
                    		txt_DishNum.setText("1");
                    	}
                    	
                    	// 追加ボタンを有効
                    	btnOrder.setEnabled(true);

                    	did = no;
            		}
            		else
            		{
            			// An off-menu dish still shows its name and price, but adding stays
            			// disabled and did is cleared.
            			txt_DishName.setText(Mst_Dish.getName());
                        txt_Price.setText( Mod_Common.ToString(Mst_Dish.getPrice()) ) ;
                        
                        if( txt_DishNum.getText().toString().equals("") )
                    	{
                    		txt_DishNum.setText("1");
                    	}

                    	Mod_Common.ToastmakeText(this, this.getString(R.string.search_offmenuerr) );
                    	btnOrder.setEnabled(false);
                    	did = "";
            		}
            	}
                else
                {
                	Mod_Common.ToastmakeText(this, this.getString(R.string.search_searcherr) );

                	btnOrder.setEnabled(false);
                	did = "";
                }
        	}
        	else
        	{
        		txt_DishID.setText("");
        		txt_DishNum.setText("");
        		txt_DishName.setText("");
            	txt_Price.setText( "" ) ;
            	btnOrder.setEnabled(false);
            	did = "";
        	}
        }
        else if( view == btnOrder )
        {
            // 確認ボタン押下処理
        	
        	// 数量チェック
			int qty = Mod_Common.ToInt( txt_DishNum.getText().toString() );

			// Zero or a negative quantity is refused with a toast before the dish is looked up.
			if( qty > 0 )
			{
				if(!did.equals(""))
            	{
					// 商品マスタより商品データ取得.
					t_dish Mst_Dish = Mod_Master.getDish(did);

		    	    if( Mst_Dish != null )
		    	    {
		    	    	// メニューーになっているか
		    	    	if(Mod_Init.chkArrdish(did))
		    	    	{
		    	    			// 注文データに追加.
					    	    double result = Order.Add(Mst_Dish, qty, Mod_Init.g_FormItemSearch);

					    	    // A result of -1 from Order.Add means no return to FormGroupSelect
					    	    // from here.
					    	    if( result != -1 )
					    	    {
					    	    	Intent i = new Intent(this, FormGroupSelect.class) ;
					    	    	startActivity(i) ;
					    	    }

					    	    // Finishes in both cases, including after a result of -1.
					    	    this.finish() ;
		    	    	}
		    	    	else
		    	    	{
		    	    		Mod_Common.ToastmakeText(this, this.getString(R.string.search_offmenuerr) );
		    	    	}
		            }
            	}
        		else
        		{
        			// 商品番号が不正です。
        			Mod_Common.ToastmakeText(this, this.getString(R.string.search_searcherr) );
        		}
			}
			else
			{
				// 数量が不正です。
				Mod_Common.ToastmakeText(this, this.getString(R.string.search_numerr) );
			}

            return ;
        }
        else if(view == btn_Sub)
        {
        	int lnum = Mod_Common.ToInt(txt_DishNum.getText().toString()) ;
			// Decreases only from a nonzero value, so "1" becomes 0 and 0 stays 0.
			if(lnum != 0)
			{
				lnum-- ;
				txt_DishNum.setText(Mod_Common.ToQuantity(lnum));
			}
		}
        else if(view == btn_Add)
        {
        	int snum = Mod_Common.ToInt(txt_DishNum.getText().toString());
			// No upper limit is checked here.
			snum++ ;
			
			txt_DishNum.setText(Mod_Common.ToQuantity(snum));
		}
    }
    // 酒区分選択画面へ
    public void fvAlcoholType()
    {
    	Mod_CommonSpe.startFormOrder();
	}
    
	/**
	 * One instance per field; it records which field was touched, then opens the shared number
	 * dialog bound to that field.
	 */
	public class OnTouchLister implements View.OnTouchListener 
 { 
	    private EditText et; 
	    
	    public OnTouchLister(EditText et) 
	    { 
	      this.et = et; 
	    } 
	    
		 public boolean onTouch(View arg0, MotionEvent arg1) 
		 { 
			
			 // The tag "0" or "1" becomes the EditList index, and must be set before the dialog's
			 // numberOperate callback runs.
			 indexno=Mod_Common.ToInt((String)(et.getTag()));
		      if(m_CommonNumDialog == null){
		    	  // Created on the first touch and then shared by both fields, so its callback
		    	  // reaches the right field only through indexno.
		    	  m_CommonNumDialog = new CommonNumDialog(Mod_Init.g_FormItemSearch,4,R.style.dialog);
					
				  m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
					
					
					public void okOperate() {
						// The dialog's OK key runs the same path as pressing the search button.
						btnSearch.performClick();
					}
					 
					public void numberOperate(String result_after) {
						    // Writes into the most recently touched field, e.g. indexno 1 sends
						    // the digits to the quantity field.
						    EditText edt = EditList.get(indexno);
						    edt.setText(result_after);
					}
				});
				
			} 
		    if( !m_CommonNumDialog.isShowing()){
				if(m_CommonNumDialog != null){
					// Binds the dialog to the touched field each time it opens.
					m_CommonNumDialog.setEdiText(et);
					m_CommonNumDialog.show();
					
					}	
				}
		    	return false; 
		 } 
	}	

}
