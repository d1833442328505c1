/*
 * Keeps a repeating wake-up alarm alive: each broadcast it receives logs its msg extra and
 * schedules the same broadcast again ten seconds later, so the chain continues only while each
 * delivery re-arms the alarm.
 */
package com.mm.android.direct.gdmssphone;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("info2","AlarmReceiver,msg="+intent.getStringExtra("msg"));

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am!=null){
            // Re-schedule this receiver to fire again in 10 seconds
            Intent alarmIntent = new Intent("push_alarm");
            // The explicit component delivers the broadcast to this receiver whatever action
            // string it carries.
            alarmIntent.setComponent(new ComponentName("com.mm.android.direct.gdmssphone","com.mm.android.direct.gdmssphone.AlarmReceiver"));
            alarmIntent.putExtra("msg","alarm");

            // Request code 0 and flags 0 give a PendingIntent matching any earlier one for this
            // intent, so setting it replaces the pending alarm instead of adding a second one.
            PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0, alarmIntent, 0);
            // Below API level 19 neither branch runs, so no further alarm is scheduled and the
            // chain stops.
            if (Build.VERSION.SDK_INT >= 23) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 1000L, pi);
            }else if (Build.VERSION.SDK_INT >= 19) {
                am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 1000L, pi);
            }
        }
    }
}
