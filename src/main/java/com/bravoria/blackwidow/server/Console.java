/*
 * Keeps the single registry of load tests for the server, keyed by boxed test id, along with three
 * id sets that track each test's state. add and newLoadTestFromFile place a test in waiting. run
 * moves it to running and opens its results with ResultsManager. pause and resume move ids between
 * running and paused, and remove drops an id everywhere and ends its results. All state is static
 * and shared through getInstance, and log lines go to out, which is System.err until
 * setHomeDirectory points it at logs/Console.log.
 */
package com.bravoria.blackwidow.server;

import com.bravoria.blackwidow.exception.EntryExistsException;
import com.bravoria.blackwidow.exception.NotFoundException;
import com.bravoria.blackwidow.result.InstructionResultList;
import com.bravoria.blackwidow.result.ResourceResultList;
import com.bravoria.blackwidow.result.ResultsManager;
import com.bravoria.blackwidow.test.AbstractLoadTest;
import com.bravoria.blackwidow.test.LoadTest;
import com.bravoria.blackwidow.test.MasterLoadTest;
import com.bravoria.blackwidow.xml.parser.WebsiteFiles;
import com.bravoria.blackwidow.xml.parser.WebsiteHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.xml.sax.SAXException;

public class Console
{
  final static int debug = 2;

  /**
   * Maps a Long test id to its LoadTest; ids in running, waiting and paused are expected to be
   * keys here, and remove clears an id from the map and all three sets together.
   */
  static HashMap   loadtests  = null;
  static HashSet   running    = null;
  static HashSet   waiting    = null;
  static HashSet   paused     = null;
  static String    homeDirectory = null;

  private static Console instance = new Console();
  /**
   * Shared log stream for every method; setHomeDirectory replaces it with an appending file stream
   * when a home directory is given.
   */
  static PrintStream out = System.err;

  static 
  {
	try
	{ 
		instance = new Console();
	}
	catch (Exception e)
	{
		out.println(e);
	}
  }

  private boolean testOptimized = false;

  /**
   * The collections are static, so each construction replaces them with empty ones for the whole
   * class.
   */
  private Console()
  {
	initialize();
  }

  /**
   * The id comes from the test's own options; a duplicate id raises EntryExistsException and
   * leaves both the map and waiting unchanged, while a new test stays waiting until run is called.
   */
  public synchronized void add( LoadTest t ) throws EntryExistsException
  {
    Long testId = new Long(t.getOptions().getId());
    if (!loadtests.containsKey(testId))
    {
      loadtests.put(testId, t);
      waiting.add(testId);
    }
    else
      throw new EntryExistsException("LoadTest already exists");
  }


  public String getHomeDirectory()
  {
  	return homeDirectory;
  }

  public static Console getInstance()
  {
    return instance;
  }


  /**
   * The stored test is cast to MasterLoadTest, so every test reaching this call must be one; an
   * unknown id raises NotFoundException.
   */
  public InstructionResultList getInstructionResultList( long testId ) throws RemoteException, NotFoundException
  {
    Long id = new Long(testId);
    if( loadtests.containsKey( id ) )
    {
      MasterLoadTest mLoadTest = (MasterLoadTest)(loadtests.get( id ));
      return mLoadTest.getInstructionResultList();
    }
    else
      throw new NotFoundException();
  }



  /**
   * Boxes the primitive id before the lookup, since the map keys are Long; getTest does the same
   * lookup for an id already boxed.
   */
  public LoadTest getLoadTest( long testId ) throws NotFoundException
  {
    Long id = new Long(testId);
    if( loadtests.containsKey( id ) )
      return (LoadTest)(loadtests.get( id ));
    else
      throw new NotFoundException();
  }


  public PrintStream getOS()
  {
	return out;
  }


  public boolean getOptimized()
  {
	return true;
  }


  public Iterator getPaused()
  {
    return paused.iterator();
  }


  /**
   * Resource results belong to an agent found by host name, not to a test; a host AgentManager
   * does not know raises NotFoundException.
   */
  public ResourceResultList getResourceResultList( String host ) throws RemoteException, NotFoundException
  {
    if( AgentManager.getInstance().containsKey( host ) )
    {
      AgentManager mAgentManager = AgentManager.getInstance();
      Agent mAgent = mAgentManager.getAgent( host );
      return mAgent.getResourceResultList();
    }
    else
      throw new NotFoundException();
  }


  /**
   * Returns an iterator over the live set, not a copy, so changing states while iterating can
   * raise ConcurrentModificationException; getWaiting and getPaused behave the same way.
   */
  public Iterator getRunning()
  {
    return running.iterator();
  }


  public LoadTest getTest( Long test ) throws NotFoundException
  {
    if( loadtests.containsKey( test ) )
      return (LoadTest)(loadtests.get( test ));
    else
      throw new NotFoundException();
  }


  public Iterator getTests()
  {
    return loadtests.keySet().iterator();
  }


  public Iterator getWaiting()
  {
    return waiting.iterator();
  }


  private synchronized void initialize()
  {
    loadtests     = new HashMap();
    running       = new HashSet();
    waiting       = new HashSet();
    paused        = new HashSet();
  }

  /**
   * Stores the new test directly instead of through add, so no duplicate check is made and its id
   * is put into none of the three state sets.
   */
  public synchronized long newLoadTest()
  {
    if (!this.getOptimized())
      this.optimize();

    AbstractLoadTest loadTest = new MasterLoadTest();
    loadtests.put(new Long(loadTest.getOptions().getId()), loadTest);
    return loadTest.getOptions().getId();
  }

  public long newLoadTest( String xmlFile ) throws Exception
  {
    if (!this.getOptimized())
      this.optimize();

    return newLoadTestFromFile( xmlFile );
  }

  /**
   * Builds the test from the XML file, registers it as waiting, then starts it at once, so the id
   * returned belongs to a test that is already running, or already removed if run could not begin
   * its results.
   */
  public synchronized long newLoadTestFromFile( String xmlFile ) throws Exception
  {
    AbstractLoadTest loadTest = new MasterLoadTest(xmlFile);
    add(loadTest);
    this.out.println("Created test " + loadTest.getOptions().getId() + " from XML (" + xmlFile + ")");
    this.out.println("Starting test " + loadTest.getOptions().getId());
    run(loadTest.getOptions().getId());
    return loadTest.getOptions().getId();
  }

  private void optimize() {
      String optTest;
      try
      { optTest = WebsiteHandler.getInstance().getOption("opttest"); }
      catch(Exception oErr)
      {
        this.getOS().println("Error occured while trying to optimize SiteLoad.");
        this.getOS().println(oErr);
        testOptimized = true;
        return;
      }

      if ( optTest == null || optTest.length() == 0 )
      {
        this.getOS().println("Could not find optimization test name in website file.");
        this.getOS().println("SiteLoad optimization was not completed");
        testOptimized = true;
        return;
      }

      try
      {
        // Run the optimization test and wait until it has finished.
        MasterLoadTest T = (MasterLoadTest)this.getLoadTest( this.newLoadTestFromFile(optTest));
        while (T.isRunning())
        {
          this.out.println("Still going...");
          Thread.currentThread().sleep(90*1000);
        }
      }
      catch(InterruptedException oErr)
      {
        // Interrupted while waiting; treated as completed.
      }
      catch(Exception oErr)
      {
        this.out.println("Unexpected exception thrown - " + oErr);
        this.getOS().println("SiteLoad optimization was not completed");
        testOptimized = true;
        return;
      }
      this.getOS().println("SiteLoad optimization completed");
      testOptimized = true;
  }


  /**
   * An unknown id is only logged; a known test is paused and moved from running to paused, and a
   * test that was still waiting stays in waiting as well.
   */
  public synchronized void pause( long testId ) throws RemoteException
  {
    out.println("Pausing Load Test " + testId);
    Long id = new Long(testId);
    if( loadtests.containsKey( id) )
    {
      ((MasterLoadTest)(loadtests.get( id) )).pause();
      if( running.contains( id ) )
      {
        running.remove( id);
      }
      if( !paused.contains( id ) )
      {
        paused.add( id );
      }
    }
  }


  /**
   * Stops the test, then drops its id from the map and every set; ResultsManager.end is called
   * even when the id was never registered.
   */
  public synchronized void remove( long testId ) throws RemoteException
  {
    out.println("Removing Load Test " + testId);
    Long id = new Long(testId);
    if( loadtests.containsKey( id ) )
    {
      ((MasterLoadTest)(loadtests.get( id ))).remove();
      loadtests.remove( id );
      if( running.contains( id ) )
      {
        running.remove( id );
      }
      if( waiting.contains( id ) )
      {
        waiting.remove( id );
      }
      paused.remove( id );
    }

    ResultsManager.getInstance().end(testId);

  }


  /**
   * A known test is resumed and its id added to running even if it was never paused; an unknown id
   * is only logged.
   */
  public synchronized void resume( long testId ) throws RemoteException
  {
    out.println("Resuming Load Test " + testId);
    Long id = new Long(testId);
    if( loadtests.containsKey( id ) )
    {
      ((MasterLoadTest)(loadtests.get( id ))).resume();
      if( !running.contains( id ) )
      {
        running.add( id );
      }
      if( paused.contains( id ) )
      {
        paused.remove( id );
      }
    }
  }


  /**
   * A paused id is routed to resume and returns early. Otherwise a known test is started, moved
   * from waiting to running, and its results are opened under the test name. If begin throws
   * SAXException or IOException, the test is removed again, which also calls ResultsManager.end.
   */
  public synchronized void run( long testId ) throws RemoteException
  {
    out.println("Starting Load Test " + testId);
    Long id = new Long(testId);
    if( paused.contains( id ) )
    {
      // a paused test runs on with the users it has
      resume( testId );
      return;
    }
    if( loadtests.containsKey( id ) )
    {
      MasterLoadTest T = (MasterLoadTest)loadtests.get( id );
      T.run();
      if( !running.contains( id ) )
      {
        running.add( id );
      }
      if( waiting.contains( id ) )
      {
        waiting.remove( id );
      }
      try
      {
        ResultsManager.getInstance().begin(T.getOptions().getName(), testId);
      }
      catch( SAXException nfe )
      {
        this.out.println("ERROR STARTING TEST...COULD NOT READ XML (" + nfe + ")");
        this.remove(testId);
      }
      catch( IOException ioe)
      {
        this.out.println("ERROR STARTING TEST...COULD NOT PERSIST DATA (" + ioe + ")");
        this.remove(testId);
      }
    }
  }


  /**
   * Sets the Console's home directory, which is also used as the root for
   * website files.<br>The Console.log file is written to its logs subdirectory.
   */
  public void setHomeDirectory(String homeDirectory)
  {
    // homeDirectory is static, so this assignment changes it for the whole class; WebsiteFiles
    // gets the new root even when it is null.
    this.homeDirectory = homeDirectory;
    WebsiteFiles.setRoot( homeDirectory );

    // A null directory stops here, before any log file is opened, so out keeps its current stream.
    if( Console.homeDirectory == null )
    {
        return;
    }

    // Create a Console.log file in the Console/logs directory.
    this.homeDirectory = homeDirectory;
    String loggingDirectoryName =
        homeDirectory + File.separatorChar + "logs" + File.separatorChar;
    String logFileName = "Console.log";

    File loggingDirectory = new File(loggingDirectoryName);
    // mkdir creates only the last level and returns false on failure, so the home directory itself
    // must already exist; if it does not, opening the log file below fails too.
    if (!loggingDirectory.isDirectory())
    {
        try
        {
            loggingDirectory.mkdir();
        }
        catch (Exception e)
        {
            out.println("Error creating log directory.");
            out.println("Cannot create Console.log file. " + e);
        }
    }

    try
    {
        // Opens in append mode, so earlier log lines are kept; if opening fails, out keeps its
        // previous stream and the lines below are written there.
        FileOutputStream F = new FileOutputStream( loggingDirectoryName + logFileName, true);
        out = new PrintStream( F );
    }
    catch( FileNotFoundException e )
    {
        out.println("FileNotFound Exception creating OutputStream");
    }

    out.println();
    out.println();
    out.println("Starting Console at: " + new Date() );
    out.println("Got a new Home Directory: " + this.homeDirectory );

    try
    {
      // The option is read in seconds and passed on in milliseconds, so 30 becomes 30000; a
      // missing or unparsable value leaves the interval unchanged.
      String interval = WebsiteHandler.getInstance().getOption("monitor_interval");
      if ( interval != null )
        setMonitorInterval(Long.parseLong(interval)*1000);
    }
    catch (Exception e) {} // this is an optional value.
  }

  public void setMonitorInterval( long interval )
  {
    ResultsManager.getInstance().setMonitorInterval( interval );
  }

}
