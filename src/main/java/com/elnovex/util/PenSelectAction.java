/*
 * Nests a four-value enum of pen-select states with no behaviour attached.
 */
package com.elnovex.util;

public class PenSelectAction {
	public enum PenSelectState {
	    PEN_SELECT_DISENABLED_ON,
		PEN_SELECT_DISENABLED_OFF,
	    PEN_SELECT_ON,
	    PEN_SELECT_OFF
	};
	
}
