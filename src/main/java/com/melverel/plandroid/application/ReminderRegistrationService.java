package com.melverel.plandroid.application;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melverel.plandroid.domain.Reminder;
import com.melverel.plandroid.service.SQLiteService;
import com.melverel.plandroid.service.SQLiteServiceImpl;
import com.melverel.plandroid.util.ReminderUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The class that handles rescheduling of reminders; reminders already in the
 * past are deleted instead.
 */
public class ReminderRegistrationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        SQLiteService service = SQLiteServiceImpl.getInstance(this);
        // Reminders whose time has passed are deleted, and the enabled rest are scheduled again.
        List<Reminder> reminders = service.getAllByType(Reminder.class);
        List<Reminder> toSchedule = new ArrayList<Reminder>();
        Calendar cal = Calendar.getInstance();
        Date now = cal.getTime();
        for (Reminder r : reminders) {
            // A reminder set for exactly now is kept and scheduled.
            if (now.after(r.getDateTime())) {
                service.delete(r);
            } else if (r.isEnabled()) {
                toSchedule.add(r);
            }
        }

        // Scheduling happens after the deletion loop, so scheduling never overlaps the deletes.
        for (Reminder r : toSchedule) {
            ReminderUtil.scheduleReminder(this, r);
        }

        // All work runs in onCreate, so the service stops itself at once.
        stopSelf();
    }

}
