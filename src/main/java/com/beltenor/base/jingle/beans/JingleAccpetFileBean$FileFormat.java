package com.beltenor.base.jingle.beans;

	/**
	 * Constant names are written and parsed verbatim as the application element's text, so
	 * renaming one breaks exchange with the other side.
	 */
	public enum JingleAccpetFileBean$FileFormat {
		SingleFile, Vedio, Voice
	}
