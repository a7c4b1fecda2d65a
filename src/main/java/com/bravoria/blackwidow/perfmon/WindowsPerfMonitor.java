package com.bravoria.blackwidow.perfmon;

public class WindowsPerfMonitor implements PerformanceMonitor {
    
    /** Deconstructor */
    
    public void destroy(){
        destroyC();
    }
    
    public native void destroyC();
    
    /**
     * Return disk transfers for the numbered disk.
     * @param disk Number of disk from which the ransfers should be monitored.
     *             Valid disks are 0-3.
     * @return Disk transfers.
     */
    public long getDiskXfers(int disk){
        
        if (disk > 3 || disk < 0)
            return 0;
        
        long diskData = getDiskXfers0C();
        
        if (diskData < 0){
            return 0;
        }
        return diskData;
    }
    
    public native long getDiskXfers0C();
    
    /**
     * Return the number of pages read into memory.
     * @return Pages read in.
     */
    public long getPagesIn(){
        return getPagesInC();
    }
    
    public native long getPagesInC();
    
    /**
     * Return the number of pages written out of memory.
     * @return Pages written out.
     */
    public long getPagesOut(){
        return getPagesOutC();
    }
    
    public native long getPagesOutC();
    
    /**
     * Return the percentage of disk utilization.
     * @return Disk capacity used (0-100).
     */
    public int getPercentDisk(){
        return getPercentDiskC();
    }
    
    public native int getPercentDiskC();
    
    /**
     * Return the percentage of memory utilization.
     * @return Memory capacity used (0-100).
     */
    public int getPercentMemory(){
        return getPercentMemoryC();
    }
    
    public native int getPercentMemoryC();
    
    /**
     * Return the number of waiting processes.
     * @return Number of processes in waiting state.
     */
    public long getRunQueue(){
        return  getRunQueueC();
    }
    
    public native long getRunQueueC();
    
    /**
     * Return the percentage of system CPU usage.
     * @return Percent CPU usage.
     */
    public int getSystemCPU(){
        return getSystemCPUC();
    }
    
    public native int getSystemCPUC();
    
    /**
     * Return the percentage of user CPU usage.
     * @return Percent CPU usage.
     */
    public int getUserCPU(){
        return getUserCPUC();
    }
    
    public native int getUserCPUC();
    
    /**
     * Sample the status of pertinent parts of the operating system using native
     * calls.
     */
    public void initialize(){
        initializeC();
    }
    public native void initializeC();
    
    /**
     * Update the values which are available through get commands.
     */
    public void sample(){
        sampleC();
    }
    
    public native void sampleC();
}
