/*
 * Abstract base that each request type extends. Subclasses fill the parameter lists and implement
 * doTask, which returns a RequestResult. activityId ties a task to the activity that issued it,
 * and available stays true until something clears it.
 */
package galronor.task;

import java.util.ArrayList;
import java.util.List;

import galronor.http.RequestResult;

import org.apache.http.NameValuePair;

/**
 * Base of a request: its parameter lists, the id of the owning TaskActivity, a task id and a flag
 * that TaskActivity.clearTaskList clears so that a late result is dropped.
 */
public abstract class Task {
	// request fields, put into one JSON object by doTask
	protected List<NameValuePair> params = new ArrayList<NameValuePair>();
	// what is actually sent (the encoded "data" field)
	protected List<NameValuePair> encodeParams = new ArrayList<NameValuePair>();
	/**
	 * A third list, kept apart from both params and encodeParams.
	 */
	protected List<NameValuePair> fileparams = new ArrayList<NameValuePair>();
	protected long activityId;
	protected int taskId;
	private boolean available = true;

	public abstract RequestResult doTask();

	public long getActivityId() {
		return activityId;
	}

	public int getTaskId() {
		return taskId;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}
}
