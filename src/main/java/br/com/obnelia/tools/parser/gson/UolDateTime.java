package br.com.obnelia.tools.parser.gson;

import java.util.Date;

/** 
 * Date with yyyyMMddHHmmss format
 */
public class UolDateTime extends Date {
	/**
	 * Only selects fourteen-character yyyyMMddHHmmss parsing, checked field by field; it adds no
	 * state.
	 */
	private static final long serialVersionUID = 1L;
}
