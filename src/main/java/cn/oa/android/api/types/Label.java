/*
 * Holds one label: its id, name, colour text and status, plus a selection flag for the caller.
 */
package cn.oa.android.api.types;

public class Label implements ApiDataType {
	/**
	 * checked is public and has a getter but no setter, so code that toggles it assigns the field
	 * directly; it is separate from the status field.
	 */
	public boolean checked;
	private int labelid;
	private String name;
	private String colorValue;
	private int status;

	public int getLabelid() {
		return labelid;
	}

	public void setLabelid(int labelid) {
		this.labelid = labelid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColorValue() {
		return colorValue;
	}

	public void setColorValue(String colorValue) {
		this.colorValue = colorValue;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isChecked() {
		return checked;
	}
}
