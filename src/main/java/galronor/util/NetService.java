/*
 * Keeps a process-wide registry of TaskActivity instances and runs network tasks on their own
 * threads. Each result goes back to the activity whose id the task names. Registration, removal
 * and lookup all lock the shared list, so they can be called from any thread.
 */
package galronor.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import galronor.http.RequestResult;
import galronor.task.NetTask;
import galronor.task.TaskActivity;

public class NetService extends Service {
    /**
     * Static, so registrations outlive any service instance; an activity stays referenced until it
     * removes itself.
     */
    private static List<TaskActivity> activityList = new ArrayList<TaskActivity>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** 注册组件 */
    public static void addActivity(TaskActivity taskActivity) {
        synchronized (activityList) {
            activityList.add(taskActivity);
        }
    }

    /** 注销组件 */
    public static void removeActivity(TaskActivity taskActivity) {
        synchronized (activityList) {
            activityList.remove(taskActivity);
        }
    }

    /**
     * Each call starts a new thread, and notifyDataArrival runs on that worker thread. The result
     * is dropped if the activity is no longer registered or the task reports itself unavailable.
     */
    public static void excuteTask(final NetTask task) {
        Runnable rn = new Runnable() {
            public void run() {
                // 获取返回数据
                RequestResult data = task.doTask();
                // 根据Task的activityID找到对应的Activity
                TaskActivity activity = getActivityById(task.getActivityId());
                if (activity != null && task.isAvailable()) {
                    // 调用Activity的回调函数
                    activity.notifyDataArrival(task.getTaskId(), data);
                }
            }
        };
        Thread exeThread = new Thread(rn);
        exeThread.setName("excuteTask");
        exeThread.start();
    }

    /** 根据ID返回Activity */
    public static TaskActivity getActivityById(long activityId) {
        TaskActivity ac = null;
        synchronized (activityList) {
            // Returns the first registered activity with the id, or null when none matches.
            for (TaskActivity taskActivity : activityList) {
                if (taskActivity.getActivityId() == activityId) {
                    ac = taskActivity;
                    break;
                }
            }
        }
        return ac;
    }
}
