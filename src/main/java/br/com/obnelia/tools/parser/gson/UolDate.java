package br.com.obnelia.tools.parser.gson;

import java.util.Date;

/** 
 * Date with yyyyMMdd format
 */
public class UolDate extends Date {
	/**
	 * Only selects eight-character yyyyMMdd parsing in UOLFieldDeserializer; it adds no state.
	 */
	private static final long serialVersionUID = 1L;
}
