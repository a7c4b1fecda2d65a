package com.bravoria.blackwidow.record;

/**
 * When an ICEBrowserPanel is created, the container should implement this method to
 * provide a handle to the viewport id for the Java 2 Component.
 */
public interface ICEBrowserContainer
{
	public String getViewportId();
}
