/*
 * Base activity for the screens: it removes the title bar, goes full screen and applies the first
 * configured language. When Xml_Ini.firstOrder is 2 it shrinks the window to a 600 px wide panel.
 * Every user interaction sends a broadcast with a reset action, and subclasses can read the Wi-Fi
 * signal as a 0–100 value through getRssi.
 */
package galronor.semoor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Xml_Ini;

public class ControlActivity extends Activity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Mod_Common.switchLanguage(Mod_Common.langSetArr[0], this);

        if (Xml_Ini.firstOrder == 2)
        {
            changetodialog();

        }
    }

    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();
        // Sent on every touch or key interaction anywhere in a subclass screen.
        Intent it = new Intent();
        it.setAction("tabletpos.ScreenLockService.Reset");
        sendBroadcast(it);
    }

    protected void changetodialog()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The panel is 600 px wide and 40 px shorter than Mod_Init.ScreenHeight.
        p.width = 600;
        p.height = (Mod_Init.ScreenHeight - 40);
        getWindow().setAttributes(p);
    }

    protected int getRssi()
    {
        int nSignal = 0;
        try
        {
            // 获取当前wifi强度
            WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();

            // Converts dBm to a level by (rssi + 100) * 2, clamped to 0..100. For example, -70
            // gives 60, -40 gives 120 and is clamped to 100, and -110 gives -20 and is clamped to
            // 0.
            int i = info.getRssi();         // -100 < rssi < -50 ==> 0 < level <100
            nSignal = i + 100;
            nSignal = nSignal * 2;
            if (nSignal < 0)
                nSignal = 0;

            if (nSignal > 100)
                nSignal = 100;
        }
        catch (Exception e)
        {
        }

        return nSignal;
    }
}
