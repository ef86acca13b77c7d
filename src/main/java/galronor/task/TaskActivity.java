/*
 * A base activity that owns the network tasks started from it and delivers their results on its
 * own thread. onCreate registers the activity with NetService and stamps activityId with the
 * creation time, which NetTask uses to find it, and onDestroy removes the registration. Results
 * arrive through notifyDataArrival, which drops the finished task from taskList and then calls
 * OnDataArrival, which is empty here for subclasses to override.
 */
package galronor.task;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import galronor.http.RequestResult;
import galronor.impl.ITaskActivity;
import galronor.util.NetService;

/**
 * @title TaskActivity 
 * @description 一个Activity对应的任务容器类，统一管理该Activity中包含的任务
 * 
 */
public abstract class TaskActivity extends Activity implements ITaskActivity {

    protected Handler handler;
    protected long activityId;
    protected List<NetTask> taskList;
    Intent intent;

    public TaskActivity() {
        super();
        this.intent = null;
        // Created in the constructor, so it is bound to the thread that builds the activity, and
        // every posted result runs there.
        this.handler = new Handler();
        this.taskList = new ArrayList<NetTask>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetService.addActivity(this);
        activityId = System.currentTimeMillis();
        // Forces landscape for every subclass.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏展示
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetService.removeActivity(this);
    }

    @Override
    public long getActivityId() {
        return activityId;
    }

    @Override
    public void notifyDataArrival(final int taskId, final RequestResult data) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                /**
                 * 任务移除
                 */
                taskList.remove(data.getTask());

                /**
                 * 通知实现类数据到达
                 */
                OnDataArrival(taskId, data);
            }
        });
    }

    @Override
    public void OnDataArrival(final int taskId, final RequestResult data) {
    }

    /**
     * 清空当前模块的任务列表
     */
    public void clearTaskList() {
        for (Task task : taskList) {
            task.setAvailable(false);
        }
        taskList.clear();
    }
}
