/*
 * Names the elements and attributes used in saved test script XML. The actions' Element
 * constructors and persist methods share these names, so reading and writing use the same strings.
 */
package com.bravoria.blackwidow.test;

public class XMLConstants
{
	public static final String ELEMENT_CLICK = "click";
	public static final String ELEMENT_TYPE = "type";
	public static final String ELEMENT_SELECT = "select";
	public static final String ELEMENT_GO = "go";
	public static final String ELEMENT_BROWSE = "browse";
	public static final String ELEMENT_SUBMIT = "submit";
	
	public static final String ELEMENT_FORM = "form";

	/**
	 * NAME and FORM_NAME hold the same string, as do ELEMENT_SELECT and FORM_SELECT, and
	 * ELEMENT_SUBMIT and FORM_SUBMIT, so an attribute written with one constant is read by the
	 * other.
	 */
	public static final String NAME = "name";
	/**
	 * The value attribute is spelled "data" in the file, while SUBMIT_VALUE is the constant
	 * spelled "value".
	 */
	public static final String VALUE = "data";
	public static final String OPTION = "option";
	public static final String FORM_FIELD = "formfield";
	public static final String ALT = "alt";
	public static final String SOURCE = "src";
	public static final String URL_LOCATION = "url";
	
	public static final String BROWSE_TIME = "for";

	public static final String PAGE = "page";

	public static final String PAGE_LOAD = "page_load";
	
	public static final String FORM_RADIO = "radio";
	public static final String FORM_CHECKBOX = "checkbox";
	public static final String FORM_TEXT = "text";
	public static final String FORM_TEXTAREA = "textarea";
	public static final String FORM_SELECT = "select";
	public static final String FORM_PASSWORD = "password";
	public static final String FORM_FILE = "file";
	public static final String FORM_HIDDEN = "hidden";
	public static final String FORM_NAME = "name";
	public static final String FORM_SUBMIT = "submit";

	public static final String GO_DIRECTION = "direction";
	
	/**
	 * Holds the string from Match.getMatchDesignation, which TestScriptLinkAction passes back to
	 * the Match constructor when loading.
	 */
	public static final String MATCH = "match";
	public static final String AREA_COORDS = "coords";
	public static final String AREA_SHAPE = "shape";
	public static final String AREA_MAP = "map";
	public static final String USER_PAGE = "user_page";

	public static final String POOL = "pool";
	public static final String POOL_COLUMN = "pcol";

	public static final String FRAME_NAME = "frame";
	public static final String FRAME_SRC = "frame_src";

	public static final String CHANGED = "changed";

	public static final String SUBMIT_VALUE = "value";

    public static final String TAG_NAME = "tag_name";
    
	public static final String SCRIPT = "script";

}
