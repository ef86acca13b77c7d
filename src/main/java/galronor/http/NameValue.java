/*
 * Holds a request parameter's name and value, both fixed at construction. It fits the
 * List<NameValuePair> that HttpClientUtil.post takes and can be serialized.
 */
package galronor.http;

import java.io.Serializable;

import org.apache.http.NameValuePair;

/**
 * A request parameter with a plain string value.
 */
public class NameValue implements NameValuePair, Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String value;

	public NameValue(String name, String value) {
		super();
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}
