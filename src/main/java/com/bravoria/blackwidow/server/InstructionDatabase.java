package com.bravoria.blackwidow.server;

import com.bravoria.blackwidow.exception.NotFoundException;
import com.bravoria.blackwidow.result.InstructionResultList;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Stores InstructionResultLists indexed by test id and user load.
 */
public class InstructionDatabase
{
  // InstructionResultList HashMap to contain instructions for each test and user grouping.
  HashMap instructionDatabase = null;

  // Ids of the tests that have data in the database.
  HashSet testIds = null;

  final static int debug = 4;

  PrintStream out = System.err;


  public InstructionDatabase()
  {
  	out = System.err;
  }


  public InstructionDatabase( PrintStream out )
  {
    this.out = out;
  }


  public synchronized boolean contains( Long testId )
  {
    if( testIds == null )		return( false );
    if( testIds.contains(testId)  )	return( true  );	// It is a valid selection.
    else				return( false );
  }

  
  public synchronized boolean contains( Long testId, Long buckets )
  {
    if( instructionDatabase == null ) 			return(false);
    if( instructionDatabase.containsKey(new InstructionIndex(testId,buckets))) return(true);	// It is a valid selection, we have this one.
    return( false );
  }

  
  /** Synchronized so that the database can be queried safely while it is
   *  being filled.
   */
  public synchronized void insert( Long testId, InstructionResultList irl )
  {
    if( instructionDatabase == null ) instructionDatabase = new HashMap();
    if( testIds == null) testIds = new HashSet();
    // An InstructionResultList with an index into the HashMap.
    if( !testIds.contains( testId ) ) testIds.add( testId ); // We've inserted something with this test Id..
    InstructionIndex ii = new InstructionIndex(testId, new Long(irl.getUserLoad()) );
    instructionDatabase.put(ii, irl );
  }


  public synchronized InstructionResultList select( InstructionIndex ii ) throws NotFoundException
  {

    if( instructionDatabase == null ) throw new NotFoundException();
    if(  instructionDatabase.containsKey( ii ) )
      return( (InstructionResultList)instructionDatabase.get( ii ) );

    else throw new NotFoundException(); // no such thing.

  }


  public synchronized Iterator select( Long testId ) throws NotFoundException
  {
    if( instructionDatabase == null ) throw new NotFoundException();
    HashSet buckets = new HashSet();
    Set testIDs = instructionDatabase.keySet();
    Iterator iIDs = testIDs.iterator();
    while( iIDs.hasNext() )
    {
      InstructionIndex ii = (InstructionIndex)iIDs.next();
      if( ii.getTest().compareTo( testId ) == 0 )
      {
        buckets.add( ii );
      }
    }

    return( buckets.iterator() );
  } // end select( testId )


  public Iterator select( Long testId, Long buckets ) throws NotFoundException
  {
    InstructionIndex ii = new InstructionIndex(testId, buckets );
    return( this.select( ii ).getResults() );
  }



}
