/*
 * Holds one navigation entry, built empty for setters or with a title and either a type tag or a
 * state number.
 */
package cn.oa.android.api.types;

/**
 * A tab or menu entry: a tag (type) or a numeric state, and its title.
 */
public class Navigation implements ApiDataType {
	private String type;
	private String id;
	private int intId;
	private int state;
	private String title;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIntId() {
		return intId;
	}

	public void setIntId(int intId) {
		this.intId = intId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Navigation() {
	}

	/**
	 * Sets only type and title; state stays 0 and both ids stay unset.
	 */
	public Navigation(String type, String title) {
		this.type = type;
		this.title = title;
	}

	/**
	 * Sets only state and title; type stays null, so callers must know which of the two
	 * constructors made an entry.
	 */
	public Navigation(int state, String title) {
		this.state = state;
		this.title = title;
	}
}
