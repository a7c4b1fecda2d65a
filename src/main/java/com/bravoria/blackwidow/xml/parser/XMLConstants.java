/*
 * Names shared by the parser classes: document kinds handed to DocumentManager, parent and child
 * tag names, attribute names, and the attribute values used in agent tags.
 */
package com.bravoria.blackwidow.xml.parser;

/**
 * XMLConstants 
 */
public class XMLConstants {
    // Document Constants
    public static final String TEST = "test";
    /**
     * SCRIPT and SCRIPT_TAG hold the same string, one as a document kind and one as a tag.
     */
    public static final String SCRIPT = "script";
    /**
     * Passed by UserPoolHandler to its DocumentManager to choose the document kind.
     */
    public static final String USERPOOL = "userpool";
    /**
     * Passed by ValuePoolHandler to its DocumentManager.
     */
    public static final String VALUEPOOL = "valuepool";
    // Parent tag names.
    public static final String TITLE_TAG = "title"; 
    public static final String OPTION_PARENT_TAG = "options"; 
    public static final String SCENARIO_PARENT_TAG = "scenarios"; 
    public static final String SCENARIO_TAG = "scenario";
    public static final String SCRIPT_PARENT_TAG = "scripts"; 
    public static final String SCRIPT_TAG = "script";
    public static final String ACTION_PARENT_TAG = "actions"; 
    // Children tag names.
    public static final String AGENT_TAG = "agent";
    /**
     * WebsiteHandler keeps the per-option value lists under this element.
     */
    public static final String OPTION_VALUES_TAG = "option_values";
    public static final String VALUE_TAG = "value";
    // Attribute Names.
    public static final String ENABLED_ATTR = "enabled";
    public static final String FILENAME_ATTR = "filename";
    /**
     * Used by WebsiteHandler as an agent attribute and by UserPoolHandler as the user's name child
     * tag.
     */
    public static final String NAME_ATTR = "name";
    public static final String TYPE_ATTR = "type";
    // Attribute values for agent tags.
    public static final String AGENT_EXE_ATTR = "agent_exe";
    public static final String USER_AGENT_ATTR = "user_agent";
    public static final String LSPEED_ATTR = "line_speed";
}
