/*
 * Serializable holder for one attachment's name, numeric id and uri, using public fields.
 */
package cn.oa.android.api.types;

import java.io.Serializable;

public class Archives$Attachment implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public int attachmentId;
	public String uri;
}
