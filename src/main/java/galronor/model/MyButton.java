/*
 * Builds and repaints the view for one table on the floor plan. The constructor inflates the item
 * layout, sizes its three texts from the table's height and stores the t_table as the view's tag.
 * refreshButton later reads that tag back and redraws the name, people count, stay time, text
 * colours and background. It bases these on the table's flag and stay flag, the last selected
 * table and Mod_Init.tableShowMode. refreshButton casts the tag to t_table, so it needs a button
 * built by this constructor.
 */
package galronor.model;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.master.t_table;

public class MyButton extends LinearLayout {

    private Context mContext;

    /*views*/
    private TextView txtTable_No;
    private TextView txtPeopleUnit;
    private TextView txtStayTime;

    private LinearLayout layoutBg;
    private LinearLayout layoutStaytime;

    /*constructor*/
	public MyButton(Context context, t_table table) {

        super(context);

        this.mContext = context;

        LayoutInflater
                .from(context).inflate(R.layout.table_item, this, true);

        /*init view*/
        this.txtTable_No = (TextView) this.findViewById(R.id.txtname);
        this.txtPeopleUnit = (TextView) this.findViewById(R.id.txtpeopleunit);
        this.txtStayTime = (TextView) this.findViewById(R.id.txtstaytime);

        this.layoutBg = (LinearLayout) this.findViewById(R.id.lilayout_content);
        this.layoutStaytime = (LinearLayout) this.findViewById(R.id.staytime_layout);

        // Integer arithmetic: with table_height 50 the name gets 50*2/5 = 20dip and the other two
        // texts get 50*3/5/2 = 15dip; a height of 0 gives size 0.
        this.txtTable_No.setTextSize(TypedValue.COMPLEX_UNIT_DIP, table.table_height*2/5);
        this.txtPeopleUnit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, table.table_height*3/5/2);
        this.txtStayTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, table.table_height*3/5/2);

        this.setClickable(true);
        this.setFocusable(true);
        // The tag is the only link from the view back to its table, and refreshButton depends on
        // it.
        this.setTag(table);
    }

    public static void refreshButton(MyButton btn) {
        /*變為disable*/
        btn.setEnabled(false);

        t_table table = (t_table) btn.getTag();

        btn.txtTable_No.setText(table.table_name1);
        btn.txtPeopleUnit.setText(Mod_Common.ToString(table.people_num));
        // Stay time is capped for display, so 1200 shows as 999.
        int st = table.retentionTime;
        if(st>999)
        {
            st=999;
        }
        btn.txtStayTime.setText(Mod_Common.ToString(st));

        boolean isStayTime = false;

        // The empty check stops a table whose serial_cd is "" from being highlighted when nothing
        // has been selected.
        if (Mod_Init.g_FormTableActivity.SelectTableId_Last.equals(table.serial_cd) && !Mod_Init.g_FormTableActivity.SelectTableId_Last.equals("")) {
            setTextViewColor(btn, Color.RED);
        } else {
            setTextViewColor(btn, Color.WHITE);
        }

        // Each flag sets its own background. Flag 2 and unknown flags leave the background and
        // stay-time visibility as the previous refresh left them.
        switch (table.table_flg) {
            case 0:// free
                btn.layoutBg.setBackgroundColor(Color.parseColor("#BAB49C"));
                btn.layoutStaytime.setVisibility(View.INVISIBLE);
                isStayTime = false;
                break;
            case 1:// use
                btn.layoutBg.setBackgroundColor(Color.parseColor("#44ae35"));
                btn.layoutStaytime.setVisibility(View.VISIBLE);
                isStayTime = true;
                break;
            case 2:// dinking
                isStayTime = true;
                break;
            // Flag 3 resets both counters to 0, replacing the values written above.
            case 3:
                if (!Mod_Init.tableShowMode.equals("normal")) {
                    btn.layoutBg.setBackgroundColor(Color.parseColor("#00FF00"));
                } else {
                    btn.layoutBg.setBackgroundColor(Color.parseColor("#00ABEB"));
                }
                btn.layoutStaytime.setVisibility(View.VISIBLE);
                btn.txtTable_No.setText(table.table_name1);
                btn.txtPeopleUnit.setText("0");
                btn.txtStayTime.setText("0");
                isStayTime = false;
                break;
            case 4:// come
                btn.layoutBg.setBackgroundColor(Color.parseColor("#172F75"));
                btn.layoutStaytime.setVisibility(View.VISIBLE);
                isStayTime = false;
                break;
            case 5: // money
                btn.layoutBg.setBackgroundColor(Color.parseColor("#000000"));
                btn.layoutStaytime.setVisibility(View.VISIBLE);
                isStayTime = false;
                break;
            default:
                break;
        }

        // Outside normal mode, flags 1 and 2 recolour the background by stayflag; a stayflag other
        // than 0, 1 or 2 keeps the flag's colour.
        if (isStayTime && !Mod_Init.tableShowMode.equals("normal")) {
            if (table.stayflag == 0) {
                btn.layoutBg.setBackgroundColor(Color.parseColor("#00FFFF"));/*淺藍*/
            } else if (table.stayflag == 2) {
                btn.layoutBg.setBackgroundColor(Color.parseColor("#FF00FF"));/*紫色*/
            } else if (table.stayflag == 1) {
                btn.layoutBg.setBackgroundColor(Color.parseColor("#FFFF00"));/*黃色*/
            }
        }

        // This overrides the red or white set above for the people and stay-time texts, while the
        // name keeps it. Flag 5 uses white to stand out on its black background.
        if (!Mod_Init.tableShowMode.equals("normal")) {
            if (table.table_flg == 5) {
                btn.txtPeopleUnit.setTextColor(Color.WHITE);
                btn.txtStayTime.setTextColor(Color.WHITE);
            } else {
                btn.txtPeopleUnit.setTextColor(Color.BLACK);
                btn.txtStayTime.setTextColor(Color.BLACK);
            }
        }
        /*退出disable*/
        btn.setEnabled(true);
    }

    private static void setTextViewColor(MyButton btn, int color) {
        btn.txtTable_No.setTextColor(color);
        btn.txtPeopleUnit.setTextColor(color);
        btn.txtStayTime.setTextColor(color);
    }
}
