/*
 * Bundles one finished request for its caller: the Task that ran it and what the server answered.
 * Every field is set once in the constructor. getData returns Object, so a caller casts it to the
 * type it expects.
 */
package galronor.http;

import galronor.task.Task;

/**
 * Result of one request: the server's "ret" value, its detail texts, the url asked and the parsed
 * data (a JSONObject, or a map of beans).
 */
public class RequestResult {
	private Task task;
	private String resultInfo;
	private String detail;
	private String detailMsg;
	private String url;
	private Object data;

	public RequestResult(Task task, String resultInfo, String detail, String detailMsg, String url, Object data) {
		this.task = task;
		this.resultInfo = resultInfo;
		this.detail = detail;
		this.detailMsg = detailMsg;
		this.url = url;
		this.data = data;
	}

	public Task getTask() {
		return task;
	}

	public String getResultInfo() {
		return resultInfo;
	}

	public Object getData() {
		return data;
	}
}
