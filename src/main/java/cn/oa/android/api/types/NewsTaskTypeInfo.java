/*
 * Holds an id, a name and a parameter value, all as strings.
 */
package cn.oa.android.api.types;

public class NewsTaskTypeInfo implements ApiDataType {
	private String id;
	private String name;
	/**
	 * paramvalue has a setter but no getter.
	 */
	private String paramvalue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParamvalue(String paramvalue) {
		this.paramvalue = paramvalue;
	}
}
