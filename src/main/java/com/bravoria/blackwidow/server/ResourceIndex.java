package com.bravoria.blackwidow.server;

public class ResourceIndex
{
	Long testId;
	String agent;
	String resource;
	
	public ResourceIndex(Long test, String agent, String resource)
	{
		this.testId = test;
		this.agent = agent;
		this.resource = resource;
	}
	   
	/**
	 * Returns true if other object is equal to this
	 */
	public boolean equals(Object other)
	{
		if((other == null) || (!(other instanceof ResourceIndex)))
		{
			return false;
		}
		return ((testId.longValue()== ((ResourceIndex)other).getTest().longValue())
			&& (agent.equals(((ResourceIndex)other).getAgent()))
			&& (resource.equals(((ResourceIndex)other).getResource())));
	}
	
	public String getAgent()
	{
		return agent;
	}
   
	public String getResource()
	{
		return resource;
	}
	
	public Long getTest()
	{
		return testId;
	}
   
   
	/**
	* Combines the hash codes of the test id, agent and resource.
	*/
	public int hashCode()
	{
		return testId.hashCode() | agent.hashCode() | resource.hashCode();
	}
}
