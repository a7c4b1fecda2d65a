package com.bravoria.blackwidow.server;

import com.bravoria.blackwidow.exception.NotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ResourceDatabase {

	HashMap resourceDatabase = null;
	HashSet testIds = null;

	/**
	 * Creates an instance of a resource database
	 */
	public ResourceDatabase()
	{
	}

	/**
	 * Return a boolean whether Test is in the database
	 * @param test - the test run to search for
	 */
	public synchronized boolean contains(Long test)
	{
		if(testIds == null)
			return false;
		if (testIds.contains(test))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

    /**
     * Return a boolean whether ResourceIndex (test,agent,resource) is in the database
     * @param test - the test to search for
     * @param agent - the name of the agent
     * @param resource - the name of the resource
     */
    public synchronized boolean contains(Long test, String agent, String resource)
    {
        if (resourceDatabase == null)
            return false;
        ResourceIndex index = new ResourceIndex(test,agent,resource);
        if (resourceDatabase.containsKey(index))
	{
            return true;
        }
	else
	{
            return false;
	}
    }
    
	/**
	 * Insert a ResourceIndex with a value into the database
	 * @param test - the test run that this belongs to
	 * @param agent - the name of the agent
	 * @param resource - the name of the resource
	 * @param t - the time slice
	 * @param n - the actual data value
	 */
	public synchronized void insertData(Long test, String agent, String resource, Long t, Number n)
	{
		if (resourceDatabase == null)
		{
			resourceDatabase = new HashMap();
		}

		if(testIds == null)
		{
			testIds = new HashSet();
		}

		if(!testIds.contains(test))
		{
			testIds.add(test);
		}

		ResourceIndex index = new ResourceIndex(test,agent,resource);
		ResData data = new ResData(t,n);
		if(resourceDatabase.containsKey(index))
		{
			ArrayList list = (ArrayList)resourceDatabase.get(index);
			list.add(data);
		}
		else
		{
			ArrayList list = new ArrayList(120);
			list.add(data);
			resourceDatabase.put(index,list);
		}
	}

	/**
	 * Return all elements of type ResData with a single ResourceIndex as its key
	 * @param index - the ResourceIndex to retrieve data with
	 */
    public synchronized ArrayList selectAll(ResourceIndex index) throws NotFoundException
    {
        if(resourceDatabase == null)
            throw new NotFoundException();
        if(resourceDatabase.containsKey(index))
        {
            return (ArrayList)resourceDatabase.get(index);
       	}
        else
        {
            throw new NotFoundException();
        }
    }

	/**
	 * Return all ResourceIndex keys with a test id
	 * @param test - the test id
	 */
	public synchronized Iterator selectAll(Long test) throws NotFoundException
	{
		if(resourceDatabase == null)
			throw new NotFoundException();
		HashSet hset = new HashSet();
		Iterator iterator = resourceDatabase.keySet().iterator();
		while(iterator.hasNext())
		{
			ResourceIndex index = (ResourceIndex)iterator.next();
			if(index.getTest().compareTo(test) == 0)
			{
				hset.add(index);
			}
		}
		return hset.iterator();
	}

    /**
     * Return all ResourceIndex keys with a test id and an agent name
     * @param test - the test id
     * @param agent - the name of the agent
     * @throws NotFoundException
     */
    public synchronized Iterator selectAll(Long test, String agent) throws NotFoundException
    {
        if(resourceDatabase == null)
            throw new NotFoundException();
        HashSet hset = new HashSet();
        Iterator iterator = resourceDatabase.keySet().iterator();
        while(iterator.hasNext())
        {
            ResourceIndex index = (ResourceIndex)iterator.next();
            if(index.getTest().compareTo(test) == 0 && index.getAgent().equals(agent))
            {
                hset.add(index);
            }
        }
        return hset.iterator();
    }


    /**
     * Return all elements of type ResData with the specified test id, agent and resource name
     * @param test - the test id
     * @param agent - the name of the agent
     * @param resource - the name of the resource
     * @throws NotFoundException
     */
    public ArrayList selectAll(Long test, String agent, String resource) throws NotFoundException
    {
    	ResourceIndex index = new ResourceIndex(test,agent, resource);
        return selectAll(index);
   	}
}
