package com.elnovex.util.zip.impl;

import java.io.FilterOutputStream;
import java.io.IOException;

public class Encoding extends FilterOutputStream {

	/**
	 * out starts null and must be set before anything is written.
	 */
	protected Encoding() {
		super(null);
	}

	/**
	 * Writes data that precedes the entry's content.
	 */
	public void writeHeader() throws IOException {

	}

	/**
	 * Writes data that follows the entry's content.
	 */
	public int writeTrailer() throws IOException {
		return 0;
	}
	
	public void setPassword(String password){
		
	}
	
	String getPassword(){
		return null;
    }

    /**
     * Does nothing here; AESOutputStream uses it to set up keys and the entry's flags.
     */
    public void prepareEntry(Object entry){
    	
    }
}
