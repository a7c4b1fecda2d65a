/*
 * Serves per-page timing, failure and load statistics for test runs. Each run's results are loaded
 * on first use from a CSV file under the console home directory and kept in a shared
 * InstructionDatabase. Most instance queries go through select, which calls loadResults when the
 * run is not cached, then walk the run's InstructionIndex keys and fetch one InstructionResultList
 * per user load. Records are filtered by their page-loaded flag and the DrillingCriteria, then
 * aggregated, summed or ranked. persist writes a cached run back in the layout loadResults reads;
 * the database and log stream are static state set up once when the class initialises.
 */
package com.bravoria.blackwidow.server;

import com.bravoria.blackwidow.exception.NotFoundException;
import com.bravoria.blackwidow.result.DrillingCriteria;
import com.bravoria.blackwidow.result.InstructionResult;
import com.bravoria.blackwidow.result.InstructionResultList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Date;

public class InstructionManager
{
	static final int debug =4;
	static InstructionManager instance = null;
	/**
	 * Log stream; starts as standard error and is replaced by the appended log file once the
	 * constructor opens it, so messages written before that go to the console.
	 */
	static PrintStream out = System.err;

	/**
	 * Builds the singleton when the class loads; a failure is only logged, which leaves instance
	 * null for getInstance callers and can leave database unassigned.
	 */
	static
	{
		try
		{
			instance = new InstructionManager();
		}
		catch(Exception e)
		{
			out.println("error initializing InstructionManager - "+e);
			e.printStackTrace(out);
		}
	}


	/**
	 * Shared result cache keyed by test run, assigned only in the constructor, so every static
	 * method depends on the singleton having been built first.
	 */
	static InstructionDatabase database;


	/**
	 * Creates the singleton instance and opens its log file
	 */
	private InstructionManager()
	{
		String directory = Console.getInstance().getHomeDirectory()+File.separatorChar+"logs"+File.separatorChar;
		String fileName = "InstructionManager.log";
		File dir = new File(directory);
		if(!dir.isDirectory())
		{
			try
			{
				dir.mkdirs();
			}
			catch(Exception e)
			{
				out.println("Error creating log directory.");
				out.println("Cannot create InstructionManager.log file. "+e);
			}
		}
		try
		{
			// Opens in append mode so each start adds to the existing log instead of overwriting
			// it.
			FileOutputStream fos=new FileOutputStream(directory+fileName,true);
			out = new PrintStream(fos);
		}
		catch (FileNotFoundException fne)
		{
			// When the file cannot be opened, out is still standard error, so logging continues
			// there.
			out.println("FileNotFound Exception creating OutputStream");
		}

		//start writing output to it.
		out.println();
		out.println("Starting InstructionManager at: "+new Date());
		database = new InstructionDatabase(out);
	}

	/**
	 * Collects the distinct names of page-loaded records across every user load of the run; the
	 * set drops duplicates, so a page seen at several loads appears once, in HashSet order rather
	 * than file order.
	 */
	public String[] GetAllPages(Long test_id)
	{
		String[] results=null;

		HashSet set = new HashSet(32);


		try
		{
			Iterator iterator = select(test_id);
			while (iterator.hasNext())
			{
				InstructionIndex index = (InstructionIndex) iterator.next();
				InstructionResultList list = database.select(index);
				Iterator results_iter = list.getResults();
				while (results_iter.hasNext())
				{
					InstructionResult data = (InstructionResult) results_iter.next();
					if(data.getPageLoaded())
					{
						//we only care about pages here
						set.add(data.getName());
					}
				}
			}
		}
		catch(Exception e)
		{
			out.println("Error loading pages for test run "+test_id+" - "+e);
			// Returns null, not an empty array, when the run cannot be loaded or read.
			return results;
		}
		results = new String[set.size()];
		Iterator iterator = set.iterator();
		int i = 0;
		while (iterator.hasNext())
		{
			results[i] = (String) iterator.next();
			i++;
		}
		return results;
	}

    /**
     * Merges each page's records, over the user loads chosen by SelectSorted and filtered by
     * scenario and page, into one InstructionData per page name, then returns them sorted by
     * descending percent threshold.
     */
    public ArrayList GetPagesData(DrillingCriteria criteria)
    {
	ArrayList results = SelectSorted(criteria);
	ArrayList pages = new ArrayList(64);

	HashMap temp = new HashMap(32);
	//time to aggregate the data for each page.

	//for sorted data set
	for(int i = 0;i<results.size();i++)
	{
		Iterator results_iter = ((InstructionResultList)results.get(i)).getResults();
		InstructionData data = null;
		InstructionResult result = null;
		while(results_iter.hasNext())
		{
			result = (InstructionResult)results_iter.next();
			if(result.getPageLoaded() && criteria.useScenario(result.getScenarioName()) && criteria.usePage(result.getName()))
			{
				// The first record of a page seeds its InstructionData; later records with the
				// same name are folded in by aggregate.
				if(temp.containsKey(result.getName()))
				{
					data = (InstructionData)temp.get(result.getName());
					data.aggregate(result);
				}
				else
				{
					data = new InstructionData(result);
					temp.put(result.getName(),data);
				}
			}
		}
	}
	Iterator iterator = temp.values().iterator();
	int count = 0;
	while(iterator.hasNext())
	{
		int j=0;
		InstructionData data = (InstructionData)iterator.next();
		// Insertion sort that stops at the first entry with a lower threshold, so equal thresholds
		// keep map order. E.g. inserting 40 into [90, 50, 10] stops at j=2, giving [90, 50, 40,
		// 10].
		while(j<pages.size())
		{
			if(data.getPercentThreshold()>((InstructionData)pages.get(j)).getPercentThreshold())
			{
				break;
			}
			j++;
		}
		pages.add(j,data);
		count++;
	}

	return pages;
    }

    /**
     * Sums the seven SLR bucket counts over page-loaded records of the user loads and scenarios
     * the criteria accept.
     */
    public long[] GetPagesPerBucket(DrillingCriteria criteria)
	{
		long test_id = criteria.GetTestRunId();
		// Seven slots match the seven bucket values loadResults reads for each record.
		long[] result = new long[7];
		result[0] = 0;
		result[1] = 0;
		result[2] = 0;
		result[3] = 0;
		result[4] = 0;
		result[5] = 0;
		result[6] = 0;

		Iterator iterator=null;
		try
		{
			iterator = select(test_id);
			while (iterator.hasNext())
			{
				InstructionIndex index = (InstructionIndex) iterator.next();
				InstructionResultList list = database.select(index);
				if((criteria.useUserLoad(list.getUserLoad())))//User Load drill down.
				{
					Iterator iter = list.getResults();
					while(iter.hasNext())
					{
						InstructionResult res = (InstructionResult)iter.next();
						if(res.getPageLoaded() && criteria.useScenario(res.getScenarioName()))//scenario drill down
						{
							for(int i=0;i<res.getSlrBuckets().length;i++)
							{
								result[i]+= res.getSlrBuckets()[i];
							}
						}
					}
				}
			}
		}
		catch(NotFoundException nfe)
		{
			// A run with no data yields all zeros.
			nfe.printStackTrace(System.err);
		}
		return result;
	}

	/**
	 * Returns one Long per selected user load, in ascending load order, holding the total of every
	 * SLR bucket count of its page-loaded records in the chosen scenarios.
	 */
	public ArrayList GetPagesPerUserLoad(DrillingCriteria criteria)
	{
		long[] result;

		ArrayList list = new ArrayList(64);

		//this criteria does not chose down to pages so we should not
		//bother doing drill down here.
		ArrayList sorted = SelectSorted(criteria);

		try
		{
			//do for each one.
                        for(int i=0;i<sorted.size();i++)
                        {
				InstructionResultList listofresults = (InstructionResultList) sorted.get(i);
                                Iterator results_iter = listofresults.getResults();
				long sum = 0;
                                while (results_iter.hasNext())
                                {
                                	InstructionResult res = (InstructionResult) results_iter.next();
					if(res.getPageLoaded() && criteria.useScenario(res.getScenarioName()))
					{
						//now we have the single record.
						for(int k=0;k<res.getSlrBuckets().length;k++)
						{
							sum+=res.getSlrBuckets()[k];
						}
					}
				}

				// Added even when the sum is zero, so the list keeps one entry per selected user
				// load in the same order as GetResultData's list.
				list.add(new Long(sum));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace(System.err);
		}
		result = null;
		return list;
	}

    /**
     * Folds every page-loaded record in the chosen scenarios into one InstructionData per selected
     * user load, in ascending load order.
     */
    public ArrayList GetResultData(DrillingCriteria criteria)
    {
	ArrayList sorted = SelectSorted(criteria);
	ArrayList datalist = new ArrayList(64);
	for(int i=0;i<sorted.size();i++)
	{
		Iterator iter = ((InstructionResultList)sorted.get(i)).getResults();
		InstructionData data = null;
		while(iter.hasNext())
		{
			InstructionResult current = (InstructionResult)iter.next();
			if(current.getPageLoaded() && criteria.useScenario(current.getScenarioName()))
			{
				if(data == null)
				{
					data = new InstructionData(current);
				}
				else
				{
					data.aggregate(current);
				}
			}
		}
		// Adds null when a user load has no matching record, keeping one entry per selected load.
		datalist.add(data);
	}
	return datalist;
    }

    /**
     * Returns the SLR of the first record of the first user load the iterators yield, or 0 when
     * the run cannot be loaded or has no records.
     */
    public long GetSLR(long test_id)
	{
		long result = 0;
		Iterator iterator = null;
		try
		{
			iterator = select(test_id);
			if(iterator.hasNext())
			{
				InstructionIndex index = (InstructionIndex)iterator.next();
				InstructionResultList data = database.select(index);
				Iterator i = data.getResults();
				if(i.hasNext())
				{
					InstructionResult r = (InstructionResult)i.next();
					result = r.getSLR();
				}
			}
		}
		catch(NotFoundException nfe)
		{
			return 0;
		}
		return result;
	}

	/**
	 * Lists every user load of the run in ascending order; unlike SelectSorted it ignores the
	 * criteria's user-load filter.
	 */
	public ArrayList GetUsersPerUserLoad(DrillingCriteria criteria)
	{
		long test_id = criteria.GetTestRunId();

		ArrayList list = new ArrayList(64);

		Iterator iterator=null;

		try
		{
			iterator = select(test_id);
			while (iterator.hasNext())
			{
				InstructionIndex index = (InstructionIndex) iterator.next();
				InstructionResultList data = database.select(index);
				int i=0;
				// Walks past all equal values, so a duplicate lands after the existing ones. E.g.
				// inserting 20 into [10, 20, 30] gives [10, 20, 20, 30].
				while((i<list.size()) && (data.getUserLoad() >= ((Long)list.get(i)).longValue()))
				{
					i++;
				}
				list.add(i,new Long(data.getUserLoad()));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace(System.err);
		}
		return list;
	}

	/**
	 * Fetches the InstructionResultList of each user load the criteria accept and orders them by
	 * ascending user load; GetPagesData, GetPagesPerUserLoad and GetResultData build on this
	 * order.
	 */
	protected ArrayList SelectSorted(DrillingCriteria criteria)
	{
		Iterator iterator=null;
		long test_id = criteria.GetTestRunId();
		ArrayList result = new ArrayList();

		int i;
		try
		{
			iterator = select(test_id);
			while (iterator.hasNext())
			{
				InstructionIndex index = (InstructionIndex) iterator.next();
				InstructionResultList data = database.select(index);

				if((criteria.useUserLoad(data.getUserLoad())))
				{
					i=0;
					while(i<result.size())
					{
						// Strict less-than places equal loads after earlier ones, keeping arrival
						// order.
						if((data.getUserLoad() < ((InstructionResultList)result.get(i)).getUserLoad()))
							break;
						i++;
					}
					result.add(i,data);
				}
			}
		}
		catch(NotFoundException nfe)
		{
			// A run that cannot be loaded returns whatever was collected, possibly an empty list.
			return result;
		}
		return result;
	}

	public static void add(long test_run, InstructionResultList ir) 
	{
		// loadResults registers each new list here before filling it with records.
		database.insert(new Long(test_run), ir);
	}

	public static long getAverageResponse(Long testId) 
	{
		// Averages response time over the page-loaded records of all user loads: total BigSigma
		// divided by total iterations, truncated. E.g. BigSigma 900 and 1200 over 3 and 4
		// iterations give 2100/7 = 300.
		long count = 0;
		long time = 0;

		Iterator i = null;
		try
		{
			// Reads the database directly rather than through select, so a run not yet loaded
			// returns 0.
			i = database.select(testId);
		} catch (NotFoundException e2)
		{
			return 0; //there is no data.
		}
		while (i.hasNext())
		{
			InstructionIndex temp2 = (InstructionIndex) i.next();
			InstructionResultList data = null;

			try
			{
				data = database.select(temp2);
			} catch (NotFoundException e3)
			{
				//there is no data
				return -1;
			}
			Iterator is = data.getResults();
			while (is.hasNext())
			{
				InstructionResult sdata = (InstructionResult) is.next();
				if(sdata.getPageLoaded())
				{
					count += sdata.getIter();
					time += sdata.getBigSigma();
				}
			}
		}

		if (count == 0)
		{
			return 0;
		}
		else
		{
			return time/count;
		}
	}

	//output information for slow pages
	public static InstructionManagerBottom5List getFiveSlowestOfRun(Long testId) 
	{
		ArrayList result = new ArrayList(5);

		InstructionResultList data;
		long count=0;
		long time = 0;
		boolean empty = true;
		// Five slots kept in descending order of average time with page names alongside; slots
		// never filled stay 0 and null.
		long[] results ={0,0,0,0,0};
		String[] pages = {null,null,null,null,null};
		try
		{
			// Reads the database directly, so the run must already be loaded.
			Iterator i = database.select(testId);
			//goes through each test in the instance
			data = new InstructionResultList();
			while (i!=null && i.hasNext())
			{
				InstructionIndex temp2 = (InstructionIndex) i.next();
				InstructionResultList results2 = database.select(temp2);
				// The first user load is copied record by record, keeping only name, page flag,
				// iterations and BigSigma, so later loads are aggregated into this separate list
				// rather than into a stored one.
				if(empty)
				{
					empty = false;
					Iterator k = results2.getResults();
					while(k.hasNext())
					{
						InstructionResult res = (InstructionResult)k.next();
						InstructionResult res2 = new InstructionResult(res.getId());
						res2.setPageLoaded(res.getPageLoaded());
						res2.setName(res.getName());
						res2.setIter(res.getIter());
						res2.setBigSigma(res.getBigSigma());
						data.add(new Long(res.getId()), res2);
					}
				}
				else
				{
					data.aggregate(results2);
				}
			}

			Iterator is = data.getResults();
			while(is.hasNext())
			{
				InstructionResult res = (InstructionResult) is.next();
				if(res.getPageLoaded())
				{
					int loc = -1;
					// Finds the first slot holding a lower time; a value equal to a slot goes
					// below it, and a value not above any of the five is dropped.
					for(int j=0;j<5;j++)
					{
						if(res.getAverage()>results[j])
						{
							loc= j;
							break;
						}
					}
					if(loc != -1)
					{
						// Shifts lower entries down one place, discarding slot 4. E.g. times [90,
						// 70, 50, 0, 0] with a new 80 give loc=1 and then [90, 80, 70, 50, 0].
						for(int k=4;k>loc;k--)
						{
							pages[k] = pages[k-1];
							results[k] = results[k-1];
						}
						pages[loc] = res.getName();
						// The average is truncated to a long when stored.
						results[loc] = (long)res.getAverage();
					}
				}
			}

		}
		catch(Exception e)
		{
			out.println("Exception processing slowest pages list - "+e);
			e.printStackTrace(out);
		}
		return new InstructionManagerBottom5List(results,pages);
	}

	/**
	 * singleton accessor method
	 */
	public static InstructionManager getInstance()
	{
		return instance;
	}

	/**
	 * Ranks the five page-loaded pages with the highest getFailures(0) over all user loads of an
	 * already loaded run, using the same copy, aggregate and shifting insert as
	 * getFiveSlowestOfRun.
	 */
	public static InstructionManagerTopErrorsList getTopErrorsOfRun(Long testId) 
	{
		InstructionResultList data;
		boolean empty=true;
		ArrayList result = new ArrayList(5);
		long[] error = {0,0,0,0,0};
		String[] pages = {null,null,null,null,null};
		try
		{
			Iterator i = database.select(testId);
			data = new InstructionResultList();
			while (i!=null && i.hasNext())
			{
				InstructionIndex temp2 = (InstructionIndex) i.next();
				InstructionResultList results = database.select(temp2);
				if(empty)
				{
					empty = false;
					Iterator k = results.getResults();
					while(k.hasNext())
					{
						InstructionResult res = (InstructionResult)k.next();
						// Copies only name, page flag and failure counts 1 to 3, the three failure
						// fields loadResults reads per record.
						InstructionResult res2 = new InstructionResult(res.getId());
						res2.setPageLoaded(res.getPageLoaded());
						res2.setName(res.getName());
						res2.setFailures(1,(int)res.getFailures(1));
						res2.setFailures(2,(int)res.getFailures(2));
						res2.setFailures(3,(int)res.getFailures(3));
						data.add(new Long(res.getId()), res2);
					}
				}
				else
				{
					data.aggregate(results);
				}
			}

			Iterator is = data.getResults();
			while(is.hasNext())
			{
				InstructionResult res = (InstructionResult) is.next();
				if(res.getPageLoaded())
				{
					int loc = -1;
					for(int j=0;j<5;j++)
					{
						if(res.getFailures(0)>error[j])
						{
							loc= j;
							break;
						}
					}
					if(loc != -1)
					{
						for(int k=4;k>loc;k--)
						{
							pages[k] = pages[k-1];
							error[k] = error[k-1];
						}
						pages[loc] = res.getName();
						error[loc] = res.getFailures(0);
					}
				}
			}
		}
		catch(Exception e)
		{
			out.println("Exception processing most errors list - "+e);
			e.printStackTrace(out);
		}
		return new InstructionManagerTopErrorsList(error,pages);
	}

	/**
	 * Parses a run's instructions.csv into the database. Returns false if the run is already
	 * cached and true after reading; throws NotFoundException if the file is missing or cannot be
	 * opened. Being synchronized, two callers cannot parse files at the same time.
	 */
	public static synchronized boolean loadResults(long test_run_id) throws NotFoundException
	{
		Long test_run = new Long(test_run_id);
		//first check and see if we have a results for this.
		if(database.contains(test_run))
		{
			return false;  // no need to reload.
		}

		// The path is home/logs/<run id>/results/instructions.csv, the same file persist writes.
		String directory = Console.getInstance().getHomeDirectory()+File.separatorChar+"logs"+File.separatorChar+test_run_id+File.separatorChar+"results"+File.separatorChar;
		String fileName = "instructions.csv";
		File dir = new File(directory+fileName);
		if(!dir.exists())
		{
			throw new NotFoundException("No data available: "+dir.getAbsolutePath());
		}
		// read in the file
		BufferedReader is = null;

		try
		{
			is = new BufferedReader(new FileReader(dir));
		}
		catch (FileNotFoundException e2)
		{
				out.println(" Snow-capped peaks quietly melt");
				out.println(" Water trips and falls the rocky path");
				out.println(" Your file has been washed away");
				throw new NotFoundException("Cannot open data file: "+dir.getAbsolutePath());
		}

		// Commas become whitespace and double quotes delimit strings, so each CSV field arrives as
		// one token.
		StreamTokenizer tokenizer = new StreamTokenizer(is);
		tokenizer.quoteChar('\"');
		tokenizer.whitespaceChars(',',',');
		try
		{
			int parsed_size = 0;
			// Layout: the number of user-load lists, then for each list its record count followed
			// by that many records of twenty fields, the counts persist writes.
			if(tokenizer.nextToken() == StreamTokenizer.TT_NUMBER)
			{
				// A missing or non-numeric count leaves zero, so nothing is read.
				parsed_size = (int)tokenizer.nval;
			}
			InstructionResultList list = null;
			for(int j = 0; j<parsed_size;j++)
			{
				int size = 0;
				if(tokenizer.nextToken() == StreamTokenizer.TT_NUMBER)
				{
					size = (int)tokenizer.nval;
				}
				for(int i=0; i<size ; i++)
				{
					long[] slrbuckets = new long[7];
					InstructionResult result;
					tokenizer.nextToken();
					// Id, BigSigma, sum of squares and scenario id are read from sval, so they are
					// expected as quoted strings, which keeps full long precision instead of
					// passing through the double nval.
					result = new InstructionResult(Long.parseLong(tokenizer.sval));
					tokenizer.nextToken();
					result.setUserLoad((long)tokenizer.nval);
					// Records are grouped by user load: a new list is created and registered
					// whenever the load differs from the previous record's. Records must therefore
					// be contiguous by load; a load that reappears later gets a second list.
					if((list == null) || (result.getUserLoad() != list.getUserLoad()))
					{
						list = new InstructionResultList();
						list.setUserLoad(result.getUserLoad());
						add(test_run_id,list);
					}
					tokenizer.nextToken();
				    result.setName(tokenizer.sval);
					tokenizer.nextToken();
					result.setIter((long)tokenizer.nval);
					tokenizer.nextToken();
					result.setBigSigma(Long.parseLong(tokenizer.sval));
					tokenizer.nextToken();
					result.setSumOfXSquares(Long.parseLong(tokenizer.sval));
					tokenizer.nextToken();
					result.setSLR((long)tokenizer.nval);
					tokenizer.nextToken();
					slrbuckets[0] = (long)tokenizer.nval;
					tokenizer.nextToken();
					slrbuckets[1] = (long)tokenizer.nval;
					tokenizer.nextToken();
					slrbuckets[2] = (long)tokenizer.nval;
					tokenizer.nextToken();
					slrbuckets[3] = (long)tokenizer.nval;
					tokenizer.nextToken();
					slrbuckets[4] = (long)tokenizer.nval;
					tokenizer.nextToken();
					slrbuckets[5] = (long)tokenizer.nval;
					tokenizer.nextToken();
					slrbuckets[6] = (long)tokenizer.nval;
					result.setSlrBuckets(slrbuckets);
					tokenizer.nextToken();
					result.setScenarioId(Long.parseLong(tokenizer.sval));
					tokenizer.nextToken();
					result.setScenarioName(tokenizer.sval);
					tokenizer.nextToken();
					result.setFailures(1,(int)tokenizer.nval);
					tokenizer.nextToken();
					result.setFailures(2,(int)tokenizer.nval);
					tokenizer.nextToken();
					result.setFailures(3,(int)tokenizer.nval);
					tokenizer.nextToken();
					// The page flag is true only for the string true; any other string means
					// false.
					if(tokenizer.sval.equals("true"))
					{
						result.setPageLoaded(true);
					}
					else
					{
						result.setPageLoaded(false);
					}
					// Records go straight into the list's map keyed by id, so a repeated id
					// replaces the earlier record.
					list.getMap().put(new Long(result.getId()),result);
				}
			}
		}
		catch (IOException e3)
		{
			out.println("Error parsing instruction file - " +e3);
		}
		catch(IndexOutOfBoundsException all_other)
		{
			out.println("Error parsing instruction file");
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e4)
			{
				out.println("Error closing instruction file - " +e4);
			}
		}
		out.println("Processed " + (tokenizer.lineno()-1) + " lines" + " from test run "+test_run_id);
		return true;
	}

	/**
	 * Writes a cached run to instructions.csv, overwriting any existing file: the list count, then
	 * for each user load its record count and each record's string form.
	 */
	public static synchronized void persist(long test_run_id)
	{
		PrintStream fstream = System.err;
		Long test_id = new Long(test_run_id);

		out.println("Writing out results for test run "+test_id);
		String directory = Console.getInstance().getHomeDirectory()+File.separatorChar+"logs"+File.separatorChar+test_id+File.separatorChar+"results"+File.separatorChar;
		String fileName = "instructions.csv";
		File dir = new File(directory);

		//create the results directory
		if(!dir.isDirectory())
		{
			try
			{
				dir.mkdirs();
			}
			catch(Exception e)
			{
				out.println("Error creating results directory.");
				out.println("Cannot create instructions.csv file. "+e);
			}
		}
		try
		{
			FileOutputStream fos=new FileOutputStream(directory+fileName,false);
			fstream = new PrintStream(fos);
		}
		catch (FileNotFoundException fne)
		{
			out.println("FileNotFound Exception creating OutputStream");
			return;
		}

		int size = 0;
		try
		{
			// The key iterator is walked once to count and fetched again to write, because the
			// count must precede the lists.
			Iterator indexes = database.select(test_id);
			while(indexes.hasNext())
			{
				size+=1;
				indexes.next();
			}
			fstream.println(size);
			indexes = database.select(test_id);
			while(indexes.hasNext())
			{
				InstructionIndex result = (InstructionIndex)indexes.next();
				InstructionResultList list = database.select(result);
				int count=0;
				Iterator i = list.getResults();
				while(i.hasNext())
				{
					count+=1;
					i.next();
				}
				fstream.println(count);
				Iterator i1 = list.getResults();
				while(i1.hasNext())
				{
					fstream.println((InstructionResult)i1.next());
				}
			}
		}
		catch(NotFoundException e)
		{
			// If the run is not cached, the already truncated file is left empty.
			out.println("Test has not been run yet.");
		}
		finally
		{
			fstream.close();
		}
	}

	/**
	 * Return the instruction indexes of a test run, loading its results from disk if needed
	 */
		
	public static Iterator select(long test_id) throws NotFoundException
	{
		Long tid = new Long(test_id);
		if (!database.contains(tid))
		{
				// When no file exists, loadResults throws NotFoundException, which propagates to
				// the caller.
				loadResults(tid);
		}
		Iterator results = database.select(tid);
		return results;
	}
}
