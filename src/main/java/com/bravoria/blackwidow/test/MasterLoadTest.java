package com.bravoria.blackwidow.test;

import com.bravoria.blackwidow.exception.NotFoundException;

import java.rmi.RemoteException;
import java.util.Date;

public class MasterLoadTest extends com.bravoria.blackwidow.test.AbstractLoadTest implements java.io.Serializable
{

	 // Data gathering variables
	 long pageLoads = 0;
	 long pageErrors = 0;
	 long lastULPageLoads = 0;
	 long lastULPageErrors = 0;
	 long currentUserLoad = 0;

	 boolean slrsAreOutOfWhack = false;
	 boolean timeToShutDown = false;

	 static final int debug = 7;

	 // used for generating status page
	 String timeRemaining = "";
	 boolean firstTimeResults = true;

	 // used to hold # of users
	 long users = 0;
	 long license = com.bravoria.blackwidow.test.BlackIce.getValue();

	 com.bravoria.blackwidow.server.SummaryManager sMgr = com.bravoria.blackwidow.server.SummaryManager.getInstance();

	 // mode of the MasterLoadTest
	 // waiting = ready to accept agent and scenario assignment
	 // running = ready to run instructions
	 // completed = finished running instructions
	 // paused = users are sitting idle
	 static final int WAITING = 0;
	 static final int RUNNING = 1;
	 static final int COMPLETED = 2;
	 static final int PAUSED = 3;
	 static final short START = 1;
	 static final short INCREMENT_BY_NUM = 2;
	 static final short INCREMENT_BY_PCT = 3;
	 static final String[] modes =  ( new String[] {
		 "Waiting", "Running", "Completed", "Paused"} );
	 int mode = WAITING;

	 // the load agents' controls, keyed by agent name
	 java.util.HashMap loadAgents = null;
	 java.util.HashMap regs = null;

	 // The InstructionResultList built from the added scenarios and handed
	 // to every load agent.
	 com.bravoria.blackwidow.result.InstructionResultList instructionList = null;

	 // thread that auto scales the number of users
	 AutoScaleThread autoScaleThread = new AutoScaleThread(this);;

	 // auto stop thread
	 AutoStopThread autoStopThread = new AutoStopThread(this);

	 // auto resource/statistic gathering thread
	 AutoResourceThread autoResourceThread = new AutoResourceThread(this);

	 // datapools which have already been loaded.  This prevents us from
	 // trying to reload the same datapool more than once
	 java.util.ArrayList datapoolsLoaded = null;

	 // our logging stream
	 java.io.PrintStream out = System.err;

	 // hands the agents to use and the users to add out to the load agents
	 com.bravoria.blackwidow.server.AgentOrange agentOrange = null;

	 /**
	 * Default constructor.
	 */
	 public MasterLoadTest ()
	 {
		 initialize();
	 }

	 /**
	 * Creates a MasterLoadTest from a passed-in TestOptions.
	 * @param to The options of this test
	 */
	 public MasterLoadTest (com.bravoria.blackwidow.options.TestOptions to)
	 {
		 super (to);
		 initialize();
	 }

	 /**
	 * Constructs a new MasterLoadTest from a passed-in XML filename.  This
	 * is used to create a MasterLoadTest from a Schedule (which is
	 * backed by an XML file)
	 * @param fileName the XML file to use to create this MasterLoadTest
	 * @throws Exception thrown if the MasterLoadTest can't be set up
	 */
	 public MasterLoadTest (String fileName) throws Exception
	 {
		 initialize (fileName);
	 }

	 /**
	  * Adds a Scenario to this MasterLoadTest and to every load agent.
	  * @param s The Scenario added to this MasterLoadTest
	  * @throws RemoteException
	  * @throws EntryExistsException This is thrown if the Scenario already
	  * exists in this MasterLoadTest
	  */
	 public synchronized void add (com.bravoria.blackwidow.test.Scenario s)
		 throws com.bravoria.blackwidow.exception.EntryExistsException,
		 java.rmi.RemoteException
	 {

		String datapoolPath = com.bravoria.blackwidow.server.Console.getInstance().getHomeDirectory() +
			java.io.File.separatorChar + "datapool" + java.io.File.separatorChar;

		if (instructionList == null)
		{
			instructionList = new com.bravoria.blackwidow.result.InstructionResultList();
		} // end if

		instructionList.add (s, this.getOptions().getAggregateSimilarURLs(),
			this.getOptions().getServiceLevel());

		if (datapoolsLoaded == null)
		{
			datapoolsLoaded = new java.util.ArrayList();
		}

		java.util.ArrayList newDatapools = s.loadDatapools (datapoolPath,
			datapoolsLoaded);

		java.util.Iterator newDatapoolsIterator = newDatapools.iterator();
		while (newDatapoolsIterator.hasNext())
		{
		   datapoolsLoaded.add (newDatapoolsIterator.next());
		} // end while

		 // Add it to every agent enabled for load testing
		for (java.util.Iterator i = getLoadAgents();i.hasNext();)
		{
			com.bravoria.blackwidow.rmi.Control c = (com.bravoria.blackwidow.rmi.Control)i.next();
			out.println("Adding scenario to agent");
			try
			{
				c.setInstructionResultList (getOptions().getId(), instructionList);
				c.add (this.getOptions().getId(), s);
			}
			catch (RemoteException re)
			{
				throw new java.rmi.RemoteException (re.getMessage());
			}
			catch (Exception e)
			{
				out.println ("MLT:add:ERROR-2: " + e);
			} // end try/catch
		} // end for i

		 // Keep track of what we've added
		addScenario (s);
	 }

	 /**
	 * Adds an agent to this MasterLoadTest.
	 * @param agentName The name of the remote agent, which is also the key
	 * used to access the HashMap keeping track of Agent-Controls
	 * @throws RemoteException Communication errors
	 */
	 public synchronized void addLoadAgent (java.lang.String agentName)
	 	 throws RemoteException
	 {
		out.println ("Adding agent " + agentName + " to Load Test " +
			this.getOptions().getId() + " list");

		if (loadAgents.containsKey (agentName) == false)
		{

			try
			{
				loadAgents.put (agentName, com.bravoria.blackwidow.server.AgentManager.getAgent(agentName).getControl());
				agentOrange.add (com.bravoria.blackwidow.server.AgentManager.getAgent(agentName));
			}
			catch (Exception e)
			{
				out.println ("addLoadAgent(): " + e);
			} // end try/catch/finally structure
		} // end if

	 }

	 /**
	 * Adds users to the test.  This method is synchronized with "this"
	 * because two threads may call it (run and AutoScaleThread)
	 */
	 private synchronized void addUsers (short incType)
	 {
		java.util.Iterator scenarioIds = getScenarioIds();

		while (scenarioIds.hasNext() == true)
		{
			int amt = 0 ;
			long id = ( (Long) (scenarioIds.next())).longValue();
			com.bravoria.blackwidow.test.Scenario s = null;

			try
			{
				s = getScenario (id);

				switch (incType)
				{
					case START:
						amt = s.getOptions().getScaleStart();
						break;
					case INCREMENT_BY_NUM:
						amt = s.getOptions().getScaleIncrement();
						break;
					case INCREMENT_BY_PCT:
						amt = (int)(((float)s.getUsers() * (float) (this.getOptions().getScalePercent()/100.0)));
						break;
					default:
						break;
				} // end switch
			} // end try
			catch (NotFoundException e)
			{
				out.println ("Unexpected NotFoundException caught processing scenarios");
			} // end try/catch

			int totalUsersAdded = agentOrange.addUsers (getOptions().getId(), id, amt);
			users = users + totalUsersAdded;
			if (s != null)
			{
				s.addUsers (totalUsersAdded);
			} // end if
		} // end while
	 }

	 /**
	 * Gets this MasterLoadTest's InstructionResultList
	 * @return This MasterLoadTest's InstructionResultList
	 * @throws RemoteException
	 */
	 public synchronized com.bravoria.blackwidow.result.InstructionResultList getInstructionResultList()
		 throws RemoteException
	 {

		com.bravoria.blackwidow.result.InstructionResultList list = null;

		boolean first = true;
		for (java.util.Iterator i = getLoadAgents();i.hasNext();)
		{
			try
			{
				com.bravoria.blackwidow.rmi.Control c = (com.bravoria.blackwidow.rmi.Control)i.next();
				com.bravoria.blackwidow.result.InstructionResultList nextList = c.getInstructionResultList (getOptions().getId());
				if (first)
				{
					list = nextList;
					first = false;
				}
				else
				{
					list.aggregate (nextList);
				} // end if/else
			}
			catch (RemoteException re)
			{
				throw new java.rmi.RemoteException (re.getMessage());
			}
			catch (Exception e)
			{
				out.println ("Error " + e + " getting Instruction Results " +
					"from test run " + getOptions().getId());
				e.printStackTrace (out);
			} // try/catch
		} // end for i

		if (list == null)
		{
			list = new com.bravoria.blackwidow.result.InstructionResultList();
		} // end if

		long aPageLoads = 0;
		long aPageErrors = 0;
		long slrViolations = 0;

		if (currentUserLoad != list.getUserLoad())
		{
			currentUserLoad = list.getUserLoad();
			lastULPageLoads = pageLoads;
			lastULPageErrors = pageErrors;
		} // end if

		com.bravoria.blackwidow.server.InstructionManager im = com.bravoria.blackwidow.server.InstructionManager.getInstance();
		im.add (getOptions().getId(), list);

		java.util.Iterator i = list.getObjects();
		try
		{
			while (i.hasNext() == true)
			{
				com.bravoria.blackwidow.result.InstructionResult ir = (com.bravoria.blackwidow.result.InstructionResult) list.getResult(i.next());
				if (ir.getPageLoaded())
				{
					aPageLoads = aPageLoads + ir.getIter();
					slrViolations = slrViolations + ir.getSlrBuckets()[5] + ir.getSlrBuckets()[6];
				}
				else
				{
					if ( (ir.getId() >= 1L) && (ir.getId() <= 3L))
					{
						aPageErrors = aPageErrors + ir.getIter();
					} // end if
				} // end if/else
			} // end while
		}
		catch (NotFoundException nfe)
		{
			out.println ("Error getting instruction results?");
		} // end try/catch

		if ((aPageLoads != 0) &&
			(this.getOptions().getStopOnServiceLevelViolation()) &&
			(((float)slrViolations/aPageLoads) > 0.90f))
		{
			out.println ("The SLRs are out of whack!");
			slrsAreOutOfWhack = true;
		} // end if

		setPageLoads (lastULPageLoads + aPageLoads);
		setPageErrors (lastULPageErrors + aPageErrors);

		com.bravoria.blackwidow.server.SummaryData data = com.bravoria.blackwidow.server.SummaryManager.select (getOptions().getId());
		data.setPageLoads (getPageLoads());
		data.setPageFailures (getPageErrors());
		com.bravoria.blackwidow.server.SummaryManager.update (getOptions().getId(), data);

		return (list);
	 }

	 /**
	 * Gets the names of all load agents in this MasterLoadTest
	 * @return An Iterator of all of the load agents' names
	 */
	 public java.util.Iterator getLoadAgentNames()
	 {
		return (loadAgents.keySet().iterator());
	 }

	 /**
	 * Gets the controls of the load agents contained in this MasterLoadTest
	 * @return An Iterator of the load agents' controls
	 */
	 public java.util.Iterator getLoadAgents()
	 {
		return (loadAgents.values().iterator());
	 }

	 /**
	 * Gets the string describing the time left with this Load Test
	 * @return The time remaining as a string
	 */
	 private synchronized String getMinutesRemaining()
	 {
		return (timeRemaining);
	 }

	 /**
	 * Gets the MasterLoadTest's current run "mode" (i.e. if is completed
	 * running, is still waiting for agents to be added, is running, etc.
	 * @return The MasterLoadTests's current run "mode"
	 */
	 public synchronized String getMode()
	 {
		return (modes[mode]);
	 }

	 /**
	 * Gets the total number of page load errors received during running
	 * this MasterLoadTest.
	 * @return the total number of page load errors received during running
	 * this MasterLoadTest.
	 */
	 public long getPageErrors()
	 {
		return (pageErrors);
	 }

	 /**
	 * Gets the total number of pages loaded during running this MasterLoadTest.
	 * @return the total number of pages loaded during running this MasterLoadTest.
	 */
	 public long getPageLoads()
	 {
		return (pageLoads);
	 }

	 /**
	  * Contacts all of the resource gathering agents and stores their
	  * resource results together with the current number of users and
	  * page loads.
	  */
	 public void getResourceResults ()
	 {
		long pageLoads = getPageLoads();
		for (java.util.Iterator i=com.bravoria.blackwidow.server.AgentManager.getResourceAgents();i.hasNext();)
		{
			try
			{
				com.bravoria.blackwidow.server.Agent agent = (com.bravoria.blackwidow.server.Agent)i.next();
				com.bravoria.blackwidow.result.ResourceResultList currentList = agent.getControl().getResourceResultList();
				com.bravoria.blackwidow.server.ResourceManager.getInstance().addResults (getOptions().getId(), agent.getName(), currentList, users, pageLoads);

			} // end try
			catch (Exception e)
			{
				out.println ("Received exception " + e + " getting " +
					"resource results");
			} // end try/catch
		} // end for i
	 }

	 /**
	 * Gets the total number of users (virtual testers) currently running
	 * @return the total number of users (virtual testers) currently running
	 */
	 public synchronized long getTotalUsers()
	 {
		return (users);
	 }

	 /**
	 * Sets up the maps which will later be filled with the agent-controls,
	 * and the logging stream
	 */
	 protected synchronized void initialize()
	 {
		loadAgents = new java.util.HashMap();
		regs = new java.util.HashMap();
		out = com.bravoria.blackwidow.server.Console.getInstance().getOS();
	 }


	 /**
	 * Finishes the construction of a MasterLoadTest.  The load agents are
	 * added, the options are read and the Scenarios are created, scaled
	 * and added.
	 * @param fileName Test program name (with .xml), used for
	 * retrieving options and scenario information for the MasterLoadTest
	 */
	 protected synchronized void initialize (String fileName)
	 	 throws Exception
	 {
		initialize();

		out.println ("Adding load test " + getOptions().getId());

		// Load Agent Names
		try
		{
			com.bravoria.blackwidow.server.AgentManager.loadAgentNames();
		}
		catch (java.rmi.NotBoundException nbe)
		{
			out.println ("Error contacting Agent(s)");
			throw nbe;
		} // end try/catch
		catch (java.rmi.RemoteException re)
		{
			out.println ("RMI Error contacting Agent(s)");
			throw re;
		} // end try/catch
		catch (java.io.IOException ioe)
		{
			out.println ("Error reading Agent(s) from XML");
			throw ioe;
		} // end try/catch
		catch (org.xml.sax.SAXException se)
		{
			out.println ("Error parsing Agent(s) from XML");
			throw se;
		} // end try/catch


		agentOrange = new com.bravoria.blackwidow.server.AgentOrange (out);

		for (java.util.Iterator i = com.bravoria.blackwidow.server.AgentManager.getLoadAgents();i.hasNext();)
		{
			com.bravoria.blackwidow.server.Agent ac = (com.bravoria.blackwidow.server.Agent)i.next();
			addLoadAgent (ac.getName());
		} // end for i

		com.bravoria.blackwidow.servlet.persistence.TestManager tm = com.bravoria.blackwidow.servlet.persistence.GlobalTestManager.getInstance();

		String temp = null;

		getOptions().setName (com.bravoria.blackwidow.servlet.util.MiscUtils.trim(fileName, ".xml"));

		if ((temp = tm.getOption (fileName, "users")) != null)
		{
			int users = Integer.parseInt (temp);
			if (users > com.bravoria.blackwidow.test.BlackIce.getValue())
			{
				users = com.bravoria.blackwidow.test.BlackIce.getValue();
			}
			getOptions().setScaleStart (users);
		} // end if - users

		if ((temp = tm.getOption (fileName, "SLR")) != null)
		{
			getOptions().setServiceLevel (1000 * Integer.parseInt (temp));
		} // end if

		if (( (temp = tm.getOption (fileName,"auto_add_users")) != null) &&
			(temp.equals ("auto_add_users")))
		{
			getOptions().setRampType (com.bravoria.blackwidow.options.ScheduleOptions.AUTO_SCALE);

			if ( (temp = tm.getOption (fileName,"ramp_up_minutes")) != null)
			{
				getOptions().setScaleInterval (60000 *
					Long.parseLong (temp));
			} // end if

			if ( (temp = tm.getOption (fileName,"add_user")) != null)
			{
				String choice = new String (temp);
				if ( (temp = tm.getOption (fileName,"add_number_user")) != null)
				{
					if (choice.equals ("fixed") == true)
					{
						getOptions().setScaleIncrement (Integer.parseInt (temp));
					}
					else
					{
						getOptions().setScalePercent (Integer.parseInt (temp));
					} // end if/else
				} // end if
			} // end if
		}
		else
		{
			getOptions().setRampType (com.bravoria.blackwidow.options.ScheduleOptions.NO_SCALE);
		} // end if/else

		if ( (temp = tm.getOption (fileName,"stop_test")) != null)
		{
			String stopReason = new String (temp);

			if (stopReason.indexOf ("minutes_exceeded") > -1)
			{
				if ( (temp = tm.getOption (fileName,"no_minutes_exceeded")) != null)
				{
					getOptions().setStopTime (60000 *
						Long.parseLong (temp));
				} // end if
			} // end if

			if (stopReason.indexOf ("slr_exceeded") > -1)
			{
				if ( (temp = tm.getOption (fileName,"SLR")) != null)
				{
					getOptions().setStopOnServiceLevelViolation (true);
				} // end if
			} // end if
		} // end if

		//get all of the scenario elements; each scenario's share is rounded up over
		//the percentages so far, so that the shares add up to the test's users
		int percentSoFar = 0;
		org.w3c.dom.Element[] elems = tm.getScenarioElements (fileName);
		for (int i=0;i<elems.length;i++)
		{
			String n = tm.getScenarioTitle (fileName, elems[i]);
			out.println ("Creating a scenario for: " + n);
			com.bravoria.blackwidow.test.Scenario scen = new com.bravoria.blackwidow.test.Scenario (fileName, n);
			int percent = scen.getOptions().getPercentage();

			int start = (int)Math.ceil(getOptions().getScaleStart()*(percentSoFar+percent)/100.0) - (int)Math.ceil(getOptions().getScaleStart()*percentSoFar/100.0);
			scen.getOptions().setScaleStart (start);

			int step = (int)Math.ceil(getOptions().getScaleIncrement()*(percentSoFar+percent)/100.0) - (int)Math.ceil(getOptions().getScaleIncrement()*percentSoFar/100.0);
			scen.getOptions().setScaleIncrement (step);
			percentSoFar += percent;

			add (scen);
		}

		out.println ("test options (" + getOptions() + ")");
	 }

	 /**
	 * Gets a value indicating whether or not this is already completed
	 * @return Whether or not this is already completed
	 */
	 public synchronized boolean isCompleted()
	 {
		return (mode == COMPLETED);
	 }

	 /**
	 * Gets a value indicating whether or not this MasterLoadTest is paused
	 * or not.
	 * @return Whether or not this MasterLoadTest is paused or not
	 */
	 public synchronized boolean isPaused()
	 {
		return (mode == PAUSED);
	 }

	 /**
	 * Gets a value indicating whether or not this MasterLoadTest is
	 * running instructions right now.
	 * @return Whether or not this MasterLoadTest is running instructions
	 */
	 public synchronized boolean isRunning()
	 {
		return (mode == RUNNING);
	 }
	 /**
	 * Gets a value indicating whether or not this MasterLoadTest is waiting
	 * to run or not
	 * @return Whether or not this MasterLoadTest is waiting to run instructions
	 */
	 public synchronized boolean isWaiting()
	 {
		return (mode == WAITING);
	 }

	 /**
	 * Pauses this MasterLoadTest on every load agent.
	 * @throws RemoteException
	 */
	 public void pause()
		 throws RemoteException
	 {
		setMode (PAUSED);

		for (java.util.Iterator i = getLoadAgents();i.hasNext();)
		{
			try
			{
				out.println ("Pausing MasterLoadTest " + getOptions().getId());
				com.bravoria.blackwidow.rmi.Control c = (com.bravoria.blackwidow.rmi.Control)i.next();
				c.pause (getOptions().getId());
			}
			catch (RemoteException re)
			{
			   throw new java.rmi.RemoteException (re.getMessage());
			}
			catch (Exception e)
			{
				out.println ("Error(MLT) "+ e);
			} // end try/catch
		} // end for i
		setMode (PAUSED);
	 }

	 /**
	 * Removes this MasterLoadTest from service: stops its threads, persists
	 * its results and removes it from every load agent.
	 * @throws RemoteException
	 */
	 public synchronized void remove()
		 throws RemoteException
	 {
		 // stop the auto stop and auto scale threads
		autoStopThread.interrupt();
		autoScaleThread.interrupt();

		setMinutesRemaining ("");
		setMode (COMPLETED);
		com.bravoria.blackwidow.server.ResourceManager.persist (getOptions().getId());
		com.bravoria.blackwidow.server.InstructionManager.persist (getOptions().getId());

		com.bravoria.blackwidow.server.SummaryData data = com.bravoria.blackwidow.server.SummaryManager.select (getOptions().getId());
		data.setEndOfTest (System.currentTimeMillis());

		if (data.getStopReason().equals ("None"))
		{
		   data.setStopReason ("Manually stopped");
		} // end if

		com.bravoria.blackwidow.server.SummaryManager.update (getOptions().getId(), data);
		com.bravoria.blackwidow.server.SummaryManager.persist (getOptions().getId());

		for (java.util.Iterator i = getLoadAgents();i.hasNext();)
		{
		   try
		   {
			  com.bravoria.blackwidow.rmi.Control c = (com.bravoria.blackwidow.rmi.Control)i.next();
			  c.remove (getOptions().getId());
		   }
		   catch (RemoteException re)
		   {
			   throw new java.rmi.RemoteException (re.getMessage());
		   }
		   catch (Exception e)
		   {
			  out.println ("Error(MLT) "+ e);
		   } // end try/catch
		} // end for i
	 }

	 /**
	 * Resumes running this MasterLoadTest's instructions.
	 * @throws RemoteException
	 */
	 public void resume()
		 throws RemoteException
	 {
		setMode (RUNNING);
		for (java.util.Iterator i = getLoadAgents();i.hasNext();)
		{
		   try
		   {
			  out.println ("Resuming MasterLoadTest " + getOptions().getId());
			  com.bravoria.blackwidow.rmi.Control c = (com.bravoria.blackwidow.rmi.Control)i.next();
			  c.resume (getOptions().getId());
		   }
		   catch (RemoteException re)
		   {
			   throw new java.rmi.RemoteException (re.getMessage());
		   }
		   catch (Exception e)
		   {
			  out.println ("Error(MLT) "+ e);
		   } // end try/catch
		} // end for
		setMode (RUNNING);
	 }

	 /**
	 * "Runs" the MasterLoadTest. Initiates the running of scenarios.
	 * @throws RemoteException
	 */
	 public long run()
		 throws RemoteException
	 {
		out.println ("Running MasterLoadTest on all available agents");
		if (isRunning())
		{
			return (0);
		} // end if

		setMode (RUNNING);
		out.println (this);

		long agents = 0;
		for (java.util.Iterator i = getLoadAgents();i.hasNext();)
		{
			try
			{
				out.println ("Running MasterLoadTest " + getOptions().getId());
				com.bravoria.blackwidow.rmi.Control c = (com.bravoria.blackwidow.rmi.Control) i.next();
				users = users + c.run (getOptions().getId());
				agents++;
			}
			catch (RemoteException re)
			{
				throw new java.rmi.RemoteException (re.getMessage());
			}
			catch (Exception e)
			{
				e.printStackTrace (out);
				out.println ("Error communicating with an agent - " + e);
			} // end try/catch
		} // end for i

		addUsers (START);

		com.bravoria.blackwidow.server.SummaryData data = com.bravoria.blackwidow.server.SummaryManager.select (getOptions().getId());
		data.setStartOfTest (System.currentTimeMillis());
		data.setUserLoad (users);
		data.setNumberOfAgents (agents);
		com.bravoria.blackwidow.server.SummaryManager.update (getOptions().getId(), data);

		 // start thread used to auto-scale number of users
		if ((autoScaleThread != null) && (autoScaleThread.isAlive() == false))
		{
			autoScaleThread = new AutoScaleThread (this);
			try
			{
				autoScaleThread.start();
			}
			catch (IllegalThreadStateException itse)
			{
				// ignored
			} // end try/catch
		} // end if

		if ((autoStopThread != null) && (autoStopThread.isAlive() == false))
		{
			autoStopThread = new AutoStopThread (this);

			try
			{
				autoStopThread.start();
			}
			catch (IllegalThreadStateException itse2)
			{
				// ignored
			} // end try/catch
		} // end if

		if ( (autoResourceThread != null) &&
			(autoResourceThread.isAlive() == false))
		{
			autoResourceThread = new AutoResourceThread (this);
			try
			{
				autoResourceThread.start();
			}
			catch (IllegalThreadStateException itse3)
			{
				// ignored
			} // end try/catch
		} // end if
		out.println ("Started " + users + " users for test (" + getOptions().getId() + ")");
		setMode (RUNNING);
		return (users);
	 }

	 /**
	 * Sets up the time remaining string
	 * @param minutes The time remaining, in minutes
	 */
	 private synchronized void setMinutesRemaining (int minutes)
	 {
		 if (minutes > 1)
		 {
			timeRemaining = (minutes + " minutes remaining<br>");
		 }
		 else if (minutes < 1)
		 {
			 timeRemaining = "&lt;1 minute remaining<br>";
		 }
		 else
		 {
			 timeRemaining = "1 minute remaining<br>";
		 } // end if
	 }

	 /**
	 * Sets the string which tells about the status of this MasterLoadTest
	 * @param text The string which tells about the status of this MasterLoadTest
	 */
	 private synchronized void setMinutesRemaining (String text)
	 {
		timeRemaining = text + "<br>";
	 }

	 /**
	 * Sets the mode for this MasterLoadTest and rewrites its status page
	 * @param newMode of this MasterLoadTest
	 */
	 private synchronized void setMode (int newMode)
	 {
		this.mode = newMode;

		String statusDir = com.bravoria.blackwidow.server.Console.getInstance().getHomeDirectory() +
			java.io.File.separatorChar + "status" + java.io.File.separatorChar;

		java.io.File statusDirFile = new java.io.File (statusDir);

		if (statusDirFile.isDirectory() == false)
		{
			try
			{
				statusDirFile.mkdirs();
			}
			catch (java.lang.Exception e)
			{
				out.println ("Error creating status directory. " + e);
			} // end try/catch
		} // end if

		String fileName = getOptions().getId() + ".html";

		java.io.PrintStream p = null;
		try
		{
			java.io.FileOutputStream fos = new java.io.FileOutputStream (statusDir + fileName, false);
			p = new java.io.PrintStream (fos);
		}
		catch (java.io.FileNotFoundException e)
		{
			out.println ("FileNotFound Exception creating Stream for Status");
		} // end try/catch

		if (p == null)
		{
			return;
		} // end if

		p.println ("<!doctype HTML PUBLIC ");
		p.println (" \"-//W3C//DTD HTML 4.0 Transitional//EN\"");
		p.println (" \"http://www.w3.org/TR/REC-html40/loose.dtd\">");
		p.println ("<html>");
		p.println ("<head>");
		if (mode != COMPLETED)
		{
			p.println ("<meta http-equiv=\"refresh\" content=\"5\">");
		}
		p.println ("</head>");
		p.println ("<body bgcolor=\"#ffffcc\">");
		p.println ("<center>");

		p.println ("<span style=\"color:#003399; font-family: sans-serif;");
		p.println (" font-size: 15px; font-weight: normal;");
		p.println (" line-height: 16px\">");
		p.println ("<b>Users:</b>");
		p.println ("</span>");
		p.println ("<br>");
		p.println ("<span style=\"color:#003399; font-family: sans-serif;");
		p.println (" font-size: 12px; font-weight: normal;");
		p.println (" line-height: 13px\">");
		p.println (getTotalUsers());
		p.println ("<br>");
		p.println ("</span>");
		p.println ("<br>");
		p.println ("<span style=\"color:#003399; font-family: sans-serif;");
		p.println (" font-size: 15px; font-weight: normal;");
		p.println (" line-height: 16px\">");
		p.println ("<b>Status:</b>");
		p.println ("<br>");
		p.println ("</span>");

		p.println ("<span style=\"color:#003399; font-family: sans-serif;");
		p.println (" font-size: 12px; font-weight: normal;");
		p.println (" line-height: 16px\">");
		p.println (getMinutesRemaining());
		p.println (getPageLoads());
		if (getPageLoads() == 1)
		{
			p.println (" page loaded");
		}
		else
		{
			p.println (" pages loaded");
		}
		p.println ("<br>");
		p.println ("</span>");

		p.println ("<br>");
		switch (mode)
		{
			case WAITING:
			case RUNNING:
				p.println ("<img src=\"/images/gears_run.gif\">");
				break;
			case COMPLETED:
				p.println ("<img src=\"/images/gears_done.gif\">");
				break;
			case PAUSED:
				p.println ("<img src=\"/images/gears_pause.gif\">");
				break;
		} // end switch

		p.println ("</center>");
		p.println ("</body>");
		p.println ("</html>");
		p.close();
	 }

	 /**
	 * Sets the new current number of page errors
	 * @param currentPageErrors
	 */
	 public void setPageErrors (long currentPageErrors)
	 {
		pageErrors = currentPageErrors;
	 }

	 /**
	 * Sets the new current number of page loads
	 * @param currentPageLoads
	 */
	 public void setPageLoads (long currentPageLoads)
	 {
		pageLoads = currentPageLoads;
	 }

	 /**
	 * collects resource results every 5 seconds while the test is running,
	 * until the test is completed.
	 */
	private static final class AutoResourceThread extends Thread
	{
		private final MasterLoadTest loadTest;
		
		AutoResourceThread (MasterLoadTest loadTest)
		{
			this.loadTest = loadTest;
		}
		
		public synchronized void run()
		{
			boolean done = false;
			try 
			{
				while (done == false)
				{
					Thread.sleep (5000);
			   	
					switch (loadTest.mode)
					{
						case RUNNING:
							loadTest.getResourceResults();
							break;
				     
						case COMPLETED:
							done = true;
							break;
				     
						case PAUSED:
							//do nothing for a bit
							break;
					} // end switch
				} // end while
			} // end try
			catch (java.lang.Exception e)
			{
				loadTest.out.println ("AutoResourceThread received exception " + e);
				loadTest.out.println ("Stopping resource gathering for test " + loadTest.getOptions().getId());
			} // end try
		}
	}
		
	 /**
	 * keeps the time remaining up to date and stops the test when its time
	 * limit has expired or its service level has been exceeded.
	 */
	 private static final class AutoStopThread extends Thread
	 {
		private final MasterLoadTest loadTest;
	 	
		AutoStopThread(MasterLoadTest loadTest)
		{
			this.loadTest = loadTest;
	 	}
	 
		public synchronized void run()
		{
			com.bravoria.blackwidow.options.TestOptions to = loadTest.getOptions();
			long startTime = System.currentTimeMillis();
			while (isInterrupted() == false)
			{
			   long now = System.currentTimeMillis();

			   if ((to.getStopTime() > 0) && ((now - startTime) < to.getStopTime()))
			   {
					loadTest.setMinutesRemaining ((int) (to.getStopTime() - (now - startTime))/60000);
					loadTest.setMode (loadTest.mode);
				}
				else if ((to.getStopTime() > 0) &&
					((now - startTime) >= to.getStopTime()))
				{
					try
					{
						com.bravoria.blackwidow.server.SummaryData data = com.bravoria.blackwidow.server.SummaryManager.select (to.getId());
						if (to.getStopTime() == 60000)
						{
							data.setStopReason ("Time limit of 1 minute has " +
								"expired");
						}
						else
						{
							data.setStopReason ("Time limit of " +
								(to.getStopTime() / 1000 / 60) +
								" minutes has expired");
						} // end if/else
						com.bravoria.blackwidow.server.SummaryManager.update (to.getId(), data);
						com.bravoria.blackwidow.server.Console.getInstance().remove (to.getId());
					} // end try
					catch (java.rmi.RemoteException re)
					{
						loadTest.out.println ("Error removing test " + to.getId() + " after its time limit: " + re);
					} // end try/catch
				}
				else
				{
					loadTest.setMinutesRemaining ("");
					loadTest.setMode (loadTest.mode);
				} // end if

				if ((loadTest.timeToShutDown) &&
					(loadTest.getOptions().getStopOnServiceLevelViolation()))
				{
					try
					{
						com.bravoria.blackwidow.server.SummaryData data =
							com.bravoria.blackwidow.server.SummaryManager.select (to.getId());
						data.setStopReason ("Exceeded Requirement of " + (to.getServiceLevel() / 1000) + " second average response time");
						com.bravoria.blackwidow.server.SummaryManager.update (to.getId(), data);
						com.bravoria.blackwidow.server.Console.getInstance().remove (to.getId());
					}
					catch (java.rmi.RemoteException rre)
					{
						loadTest.out.println ("Error removing test " + to.getId() + " after an SLR violation: " + rre);
					}
				} // end if

				try
				{
					Thread.sleep (10000);
				}
				catch (InterruptedException e)
				{
					break;
				} // end try/catch
		  	} // end while
			loadTest.out.println ("Closing AutoStopThread");
		}
	}

	 /**
	 * adds users to the test every scale interval.
	 */
	 private static final class AutoScaleThread extends Thread
	 {
		private final MasterLoadTest loadTest;
		
		AutoScaleThread (MasterLoadTest loadTest)
		{
			this.loadTest = loadTest;
		}
	
		public synchronized void run()
   		{
			com.bravoria.blackwidow.options.TestOptions to = loadTest.getOptions ();
		
			while (isInterrupted() == false)
			{
				// if we are set to auto-scale, then, wait the scale interval
		
				if (to.getRampType() == com.bravoria.blackwidow.options.ScheduleOptions.AUTO_SCALE)
				{
					try
					{
						// This *WILL* throw an Interrupted exception when "interrupt"ed by MasterLoadTest
						Thread.sleep (to.getScaleInterval());
					}
					catch (InterruptedException e)
					{
						break;
					}// end try/catch
				} // end if
				else
				{
					interrupt();
					continue;
				} // end if/else
		
				if (loadTest.slrsAreOutOfWhack)
				{
					loadTest.out.println ("Page Load times have exceeded " + "limits - shutting down load test");
					loadTest.timeToShutDown = true;
					continue;
				}
				// if we are currently run, then add some more users to the test
				else if (loadTest.isRunning())
				{
					if (to.getScalePercent() > 0)
					{
						loadTest.addUsers (INCREMENT_BY_PCT);
						loadTest.out.println ("Increased virtual tester load to " + loadTest.users + " users at " + new Date());
						com.bravoria.blackwidow.server.SummaryData data = com.bravoria.blackwidow.server.SummaryManager.select (to.getId());
						data.setUserLoad(loadTest.users);
						com.bravoria.blackwidow.server.SummaryManager.update (to.getId(), data);
					}
					else
					{
						loadTest.addUsers (INCREMENT_BY_NUM);
						loadTest.out.println ("Increased virtual tester load to " + loadTest.users + " users at " + new Date());
						com.bravoria.blackwidow.server.SummaryData data = com.bravoria.blackwidow.server.SummaryManager.select (to.getId());
						data.setUserLoad(loadTest.users);
						com.bravoria.blackwidow.server.SummaryManager.update (to.getId(), data);
					} // end if/else
					loadTest.setMode (RUNNING);
				} // end if
			} // end while
					   
			loadTest.out.println ("Closing AutoScaleThread");
		}	   
	}

} // end class MasterLoadTest
