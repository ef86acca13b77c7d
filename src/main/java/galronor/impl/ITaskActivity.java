/*
 * Contract for an activity that has an id and is handed request results tagged with an int type.
 */
package galronor.impl;

import galronor.http.RequestResult;

public interface ITaskActivity{
	long getActivityId();
	void notifyDataArrival(int type, RequestResult result);
	void OnDataArrival(int type, RequestResult result);
}
