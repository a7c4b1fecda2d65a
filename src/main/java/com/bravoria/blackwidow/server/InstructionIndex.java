/*
 * Composite HashMap key made of a test id and a user load; two keys are equal when both Longs
 * compare equal.
 */
package com.bravoria.blackwidow.server;

public class InstructionIndex
{
  Long testId;
  Long userLoad;


  public InstructionIndex(Long aTestId, Long aUserLoad)
  {
    this.testId = aTestId;
    this.userLoad = aUserLoad;
  }

  
  /**
   * A null or non-InstructionIndex argument falls through to the final false.
   */
  public boolean equals( Object o )
  {
    if(     (o != null 					    			 )    && 
    		(o instanceof InstructionIndex) 					  )			//... and it is an InstructionIndex
	  if(   (	testId.compareTo(((InstructionIndex)o).getTest())	  == 0) 	// Test matches 
	  	 &&   (userLoad.compareTo(((InstructionIndex)o).getUserLoad()) == 0)  )		// userLoad matches them.
	return true;
    else	return false;
    return false;
  }


  public Long getTest()
  {
    return( testId );
  }

  public Long getUserLoad()
  {
    return( userLoad );
  }
  

  /**
   * ORs the two hashes, so equal keys always hash alike; for example test 5 and load 3 give 5|3 =
   * 7.
   */
  public int hashCode()
  {
    return testId.hashCode() | userLoad.hashCode();
  }
    
}
