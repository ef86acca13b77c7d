/*
 * Lets the user pick the app language from a spinner in an untitled dialog with a white
 * background. The spinner starts on an entry derived from the current system language setting.
 * Confirming maps the chosen position to a language code in Mod_Common.langSetArr[0], writes that
 * code through FormMain.WriteSemoorXmlLanguage, notifies the optional callback and closes.
 */
package galronor.semoor;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_SoundPool;

public class SelectLanguage extends BaseDialog implements View.OnClickListener {

    private Button confirmBtn;
    private Spinner spinnerVer;

    private String[] params = new String[2];

    /**
     * 回调函数
     */
    public LanguageSelectCallBack callBack = null;

    private Context context;

    public  SelectLanguage(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置窗口显示的资源文件
        setContentView(R.layout.selectlanguage);
        getWindow().setBackgroundDrawableResource(R.color.white);

        this.context = context;
        initViews();
    }

    /**
     * 设置回调接口
     */
    public void setCallBack(LanguageSelectCallBack callBack) {
        this.callBack = callBack;
    }

    private void initViews() {
        confirmBtn = (Button) findViewById(R.id.license_checkbtn);
        confirmBtn.setOnClickListener(this);
        spinnerVer = (Spinner) findViewById(R.id.spinner_country);

        List<String> spinnerList = new ArrayList<String>();
        spinnerList.add("简体中文");
        spinnerList.add("日本語");
        spinnerList.add("English");
        spinnerList.add("繁體中文");
        ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spinnerList);
        spAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerVer.setAdapter(spAdapter);

        // 获取并显示默认语言
        int index = 5;
        // Suffixes are checked in order and the first match wins. "th" shares the English entry,
        // and "cnt" and "l3" share the traditional Chinese entry. For example, "vietnam" gives 8,
        // and no match leaves 5.
        String language = Mod_Common.getSystemLanguage();
        if (language.endsWith("cn")) {
            index = 0;
        } else if (language.endsWith("en")) {
            index = 2;
        } else if (language.endsWith("ja")) {
            index = 1;
        } else if (language.endsWith("th")) {
            index = 2;
        } else if (language.endsWith("cnt")) {
            index = 3;
        } else if (language.endsWith("l3")) {
            index = 3;
        } else if(language.endsWith("vietnam")){
            index = 8;
        }

        // Only positions 0 to 3 exist, so an out-of-range index such as 8 or the default 5 falls
        // back to 0, the simplified Chinese entry.
        spinnerVer.setSelection(index < spinnerList.size() ? index : 0);
    }

    /**
     * The callback runs before the dialog is dismissed.
     */
    public void closeMe() {
        if (callBack != null) {
            callBack.advanceOperate();
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {

        // The sound plays for any click, before the button is identified.
        Mod_SoundPool.play("soundtest");

        if (v == confirmBtn) {
            // 将选中项映射为语言代码
            int index = (int) spinnerVer.getSelectedItemId();
            // An ArrayAdapter reports each item's position as its id, so with four entries only
            // cases 0 to 3 can be reached from this spinner.
            switch (index) {
                case 0:
                    Mod_Common.langSetArr[0] = "cn";
                    break;
                case 1:
                    Mod_Common.langSetArr[0] = "ja";
                    break;
                case 2:
                    Mod_Common.langSetArr[0] = "en";
                    break;
                case 3:
                    Mod_Common.langSetArr[0] = "cnt";
                    break;
                case 4:
                    Mod_Common.langSetArr[0] = "th";
                    break;
                case 5:
                    Mod_Common.langSetArr[0] = "php";
                    break;
                case 6:
                    Mod_Common.langSetArr[0] = "mls";
                    break;
                case 7:
                    Mod_Common.langSetArr[0] = "sgp";
                    break;
                case 8:
                    Mod_Common.langSetArr[0] = "Vietnamese";
                    break;
                default:
                    Mod_Common.langSetArr[0] = "l3";
                    break;
            }
            // The chosen code is written before the callback runs, so the callback sees the new
            // language already saved.
            FormMain.WriteSemoorXmlLanguage(Mod_Common.langSetArr[0], 0);
            closeMe();
        }
    }

    /**
     * Implemented by the owner to react after a language has been confirmed and saved.
     */
    public interface LanguageSelectCallBack {
        /**
         * 确定(ok)按钮点击事件
         */
        public void advanceOperate();
    }
}
