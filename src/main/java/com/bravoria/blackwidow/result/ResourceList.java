package com.bravoria.blackwidow.result;

import java.io.Serializable;

/**
 * Result list for resource measurements.
 * This class defines the constants to use for the indexes to the result 
 * arrays in the <code>ResourceResult</code> objects.
 *
 * @see com.bravoria.blackwidow.result.ResourceResult
 * @see com.bravoria.blackwidow.result.ResourceResultList
 */
public class ResourceList implements Serializable {
    public static final int RESOURCE_USER_CPU      = 1;
    public static final int RESOURCE_SYSTEM_CPU    = 2;
    public static final int RESOURCE_MEM           = 4;
    public static final int RESOURCE_SWAP          = 8;
    public static final int RESOURCE_DISK0         = 16;
    public static final int RESOURCE_DISK1         = 32;
    public static final int RESOURCE_DISK2         = 64;
    public static final int RESOURCE_DISK3         = 128;
    public static final int RESOURCE_NETWORK_DELAY = 256;
    public static final int RESOURCE_NETWORK_TIME  = 512;
}
