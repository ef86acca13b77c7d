/*
 * Starts the app after boot and logs device shutdown. On boot completion it opens the Start
 * activity with a "Boot" extra, but only while Mod_Common.gContext is null and this receiver
 * instance has not already responded. On shutdown it logs, and also writes to the log file once
 * gContext is set.
 */
package galronor.semoor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;

public class BootBroadcastReceiver extends BroadcastReceiver
{
    private Context con;
    private boolean bResponsed = false;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
        {
            if (Mod_Common.gContext == null && !bResponsed)
            {
                bResponsed = true;
                con = context;

                Intent newIntent = new Intent(con, Start.class);
                // A receiver's context is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                newIntent.putExtra("Boot", "FromBootBroadcast");

                Log.e("--", "^_^开机启动");
                con.startActivity(newIntent);
            }
        }
        else if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN"))
        {
            Log.e("--", "^_^关机");

            if (Mod_Common.gContext != null)
                Mod_File.WriteLog("^_^关机");
        }
    }
}
