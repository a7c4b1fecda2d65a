package com.bravoria.blackwidow.servlet.script;

import java.util.Iterator;

/*****
*
*   A java script snippet which declares a JavaScript array variable
*   
*****/
public class StringArray extends ArrayDeclaration
{
    
    /** create an empty StringArray expression */
    public StringArray( String name )
    {
        super( name, 0 );
    }
    
    /** initializing constructor */
    public StringArray( String name, int length )
    {
        super( name, length );
    }
    
    /** create a StringArray from a String[] 
    *
    *   uses the setValues() function
    */
    public StringArray( String name, String[] split_str )
    {
        super( name, split_str.length );
        setValues( split_str );
    }
    
    /** stores a value (internally)
    *
    *   values are written out when toString() is called
    */
    public void addValue( String element_value )
    {
        if ( element_value == null ) {
            return;
        }
        values.add( element_value );
    }
    
    /** overrides the superclass function
    *
    *   collects all the values previously added by addValue and builds
    *   the completed JavaScript declaration string
    *
    *   this method is called by toString()
    *
    *   @see #addValue(String)
    *   @see com.bravoria.blackwidow.servlet.util.MiscUtils#initBufFromString
    */
    protected void buildDeclaration()
    {
        super.buildDeclaration();
        // build out the array declaration
        if ( values.size() > 0 ) {
            // var x = new Array(N)
            // x[0] = "200"
            // x[1] = "201"
            //  ... etc ...
            
            // iterate over value elements
            Iterator iter = values.iterator();
            int i = 0;
            while ( iter.hasNext() ) {
                workBuf.append( "\n\t" );
                workBuf.append( name );
                workBuf.append( "[" );
                workBuf.append( i++ );
                workBuf.append( "] = \"" );
                workBuf.append( iter.next() );
                workBuf.append( "\";" );
            }
        }
    }
    
    /** adds a set of values to the declaration */
    public void setValues( String[] split_str )
    {
        if ( split_str == null ) {
            return;
        }
        for ( int i = 0; i < split_str.length; i++ ) {
            values.add( split_str[i] );
        }
    }
    
}

// EOF
