/*
 * Extends Editable without adding any members of its own.
 */
package com.elnovex.eink.data.draft;

import com.elnovex.eink.data.Editable;

public interface TextEditable extends Editable {
}
