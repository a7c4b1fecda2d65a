package com.bravoria.blackwidow.servlet.script;

/*****
*
*   A test harness which exercises the various declaration classes
*   
*****/
public class Test
{
    // dummy String array
    private static String[] strArray = { "element0", "element1", "element2", "element3" };
    
    public static void main( String[] args )
    {
        // create and dump toString
        VarDeclaration var = new VarDeclaration( "var1" );
        System.out.println( var );
        
        // create and dump toString
        StringArray array = new StringArray( "array1", 10 );
        array.setValues( strArray );
        System.out.println( array );
        
        // create and dump toString
        array = new StringArray( "array1", strArray );
        System.out.println( array );
    }
    
}

// EOF
