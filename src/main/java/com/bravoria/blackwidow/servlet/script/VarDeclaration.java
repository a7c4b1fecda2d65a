package com.bravoria.blackwidow.servlet.script;

import com.bravoria.blackwidow.servlet.util.MiscUtils;

/*****
*
*   A java script snippet which declares a JavaScript variable.
*   
*****/
public class VarDeclaration
{
    protected String name = null;
    protected StringBuffer workBuf = new StringBuffer();
    
    /** create a JavaScript 'var' statement with no initialization value
    *
    *   @param name the String name of the variable
    *   @throws IllegalArgumentException if name is null
    */
    public VarDeclaration( String name )
    {
        if ( name == null ) {
            throw new IllegalArgumentException( "VarDeclaration NAME is null" );
        }
        this.name = name;
    }
    
    /** builds the declaration string
    *
    *   uses the initBufFromString() function
    */
    protected void buildDeclaration()
    {
        MiscUtils.initBufFromString( workBuf, "var " );
        workBuf.append( name );
        workBuf.append( ";" );
    }
    
    /** returns the JavaScript declaration */
    public String toString()
    {
        buildDeclaration();
        return workBuf.toString();
    }
    
}

// EOF
