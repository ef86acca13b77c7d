/*
 * Pairs a name with a JSON array so it can travel in a list of NameValuePair parameters; callers
 * read the array through getObject, while getValue reports an empty string to anything that treats
 * it as a plain pair.
 */
package galronor.http;

import java.io.Serializable;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

public class NameObject implements NameValuePair, Serializable{
	private static final long serialVersionUID = 1L;
	private String name;
	private JSONArray value;

	public NameObject(String name,JSONArray value) {
		super();
		this.name = name;
		this.value = value;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setValue(JSONArray value) {
		this.value = value;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return "";
	}
	
	public JSONArray getObject() {
		return value;
	}
}
