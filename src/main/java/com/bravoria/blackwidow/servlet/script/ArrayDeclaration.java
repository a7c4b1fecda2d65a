package com.bravoria.blackwidow.servlet.script;

import com.bravoria.blackwidow.servlet.util.MiscUtils;

import java.util.ArrayList;

/*****
*
*   A java script snippet which declares a JavaScript array variable.
*   
*****/
public abstract class ArrayDeclaration extends VarDeclaration
{
    protected int length = 0;
    protected ArrayList values = new ArrayList();
    
    /** initializing constructor */
    public ArrayDeclaration( String name, int length )
    {
        super( name );
        this.length = length;
    }
    
    /** builds the declaration string
    *
    *   uses the initBufFromString() function
    */
    protected void buildDeclaration()
    {
        MiscUtils.initBufFromString( workBuf, "var " );
        workBuf.append( name );
        workBuf.append( " = new Array(" );
        if ( length > 0 ) {
            workBuf.append( length );
        }
        workBuf.append( ");" );
    }
    
}

// EOF
