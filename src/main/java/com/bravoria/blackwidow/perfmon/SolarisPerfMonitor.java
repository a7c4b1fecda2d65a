package com.bravoria.blackwidow.perfmon;

import java.io.InputStream;
import java.util.StringTokenizer;

public class SolarisPerfMonitor implements PerformanceMonitor {
    
    long       runQueue = 0;             // Run Queue (num of processes)
    long       pagesIn = 0;              // Pages Read In
    long       pagesOut = 0;             // Pages Read Out
    long       [] diskXfers = new long [4];              // Disk Xfers : Disks 0-3
    int        userCPU = 0;              // CPU usage : user
    int        systemCPU = 0;            // CPU usage : System
    int        percentMemory = 0;        
    int        percentDisk = 0;
    long       swapSpace = 0;            // Swap Space in bytes (k)
    long       swapSpaceUsed = 0;        // Swap Space used in bytes (k)
    long       physicalMemoryFree = 0;   // Free Physical Memory in bytes (k)
    long       physicalMemory = 0;       // Physical Memory in bytes (k)
    long       totalMemory = 0;          // Total Memory (physical + swap) in bytes (k)
    long       totalDisk = 0;            // NOT USED  Total Disk space in bytes (k)
    long       diskSpaceUsed = 0;        // NOT USED  Amt of Disk used in bytes (k)
    
    // Temporary variables for the assignment of values retrieve from vmstat.
    // The actual values are assigned from synchronized methods when a request for sample is made.
    long       saveRunQueue = 0;
    long       savePagesIn = 0;
    long       savePagesOut = 0;
    long       [] saveDiskXfers = new long[4];
    long       savePhysicalMemoryFree = 0L;
    long       saveSwapSpaceUsed = 0L;
    int        saveUserCPU = 0;
    int        saveSystemCPU = 0;
    int        saveDiskSpaceUsed = 0;
    
    SampleThread sampleThread;
    
    /** Deconstructor */
    
    public void destroy(){
        sampleThread.cutItOut();
    }
    
    /**
     * Return disk transfers for the numbered disk.
     * @param disk Number of disk from which the ransfers should be monitored.
     *             Valid disks are 0-3.
     * @return Disk transfers.
     */
    public long getDiskXfers (int disk) {
        if (disk > 3 || disk < 0)
            return 0;
        return diskXfers[disk];
    }
    
    /**
     * Return the number of pages read into memory.
     * @return Pages read in.
     */
    public long getPagesIn() {
        return pagesIn;
    }
    
    /**
     * Return the number of pages written out of memory.
     * @return Pages written out.
     */
    public long getPagesOut() {
        return pagesOut;
    }
    
    /**
     * Return the percentage of disk utilization.
     * @return Disk capacity used (0-100).
     */
    public int getPercentDisk() {  
        return percentDisk;
    }
    
    /**
     * Return the percentage of memory utilization.
     * @return Memory capacity used (0-100).
     */
    public int getPercentMemory() {  
        return percentMemory;
    }
    
    /**
     * Return the number of waiting processes.
     * @return Number of processes in waiting state.
     */
    public long getRunQueue() {
        return runQueue;
    }
    
    /**
     * Return the percentage of system CPU usage.
     * @return Percent CPU usage.
     */
    public int getSystemCPU() {
        return systemCPU;
    }
    
    /**
     * Return the percentage of user CPU usage.
     * @return Percent CPU usage.
     */
    public int getUserCPU() {
        return userCPU;
    }
    
    /**
     * Read the physical memory and swap space sizes from "free" and start
     * the vmstat sampling thread.
     */
    public void initialize()
    {
        byte [] buff = null;
        Process runTime = null;
        InputStream statResults = null;

        Runtime sysRuntime = Runtime.getRuntime();
        try
        {
            runTime = sysRuntime.exec("free");
            statResults = runTime.getInputStream();
            runTime.waitFor();
            int avail = statResults.available();
            buff = new byte[avail];
            statResults.read(buff, 0, avail);
        }
        catch (Exception e)
        {
            System.err.println(e);
            return;
        }
        
        String output = new String(buff);
        StringTokenizer lineFeed = new StringTokenizer(output, "\n");

        if (lineFeed.hasMoreTokens()) {
            lineFeed.nextToken();
        }
        if (lineFeed.hasMoreTokens()) {
            lineFeed.nextToken(" \t");
            String memory = lineFeed.nextToken();
            try {
                physicalMemory = new Long(memory).longValue();
            }
            catch (NumberFormatException e) {
                System.err.println("Bad number getting physical memory?");
                physicalMemory = 64000;
            }
            lineFeed.nextToken("\n");
        }
        
        if (lineFeed.hasMoreTokens()) {
            lineFeed.nextToken();
        }
        if (lineFeed.hasMoreTokens()) {
            lineFeed.nextToken(" \t");
            String swap = lineFeed.nextToken();
            try {
                swapSpace = new Long(swap).longValue();
            }
            catch (NumberFormatException e) {
                System.err.println("Bad number getting swap space?");
                swapSpace = 64000;
            }
            lineFeed.nextToken("\n");
        }
        
        System.out.println("Physical Memory = " + physicalMemory + "k");
        System.out.println("Swap Space = " + swapSpace + "k");
        totalMemory = physicalMemory + swapSpace;
        
        sampleThread = new SampleThread(this);
        sampleThread.start();
    }

    /**
     * Update the values which have been sampled and stored in the save___ variables.
     * This should minimize blocked Get calls.
     *
     */
    public synchronized void sample(){
        runQueue = saveRunQueue;
        pagesIn = savePagesIn;
        pagesOut = savePagesOut;
        userCPU = saveUserCPU;
        systemCPU = saveSystemCPU;
        physicalMemoryFree = savePhysicalMemoryFree;
        percentMemory = (physicalMemory == 0) ? 0 : (int)((physicalMemory - physicalMemoryFree) * 100 / physicalMemory);

    }   
    
    private synchronized void setVmstatValues(long runQueue, long pagesIn, long pagesOut, long freeMemory,
                                                long swapUsed, int userCPU, int systemCPU){
        saveRunQueue = runQueue;
        savePagesIn = pagesIn;
        savePagesOut = pagesOut;
        savePhysicalMemoryFree = freeMemory;
        saveSwapSpaceUsed = swapUsed;
        saveUserCPU = userCPU;
        saveSystemCPU = systemCPU;
    }

    private static class SampleThread extends Thread {

        private final SolarisPerfMonitor monitor;
        volatile boolean go;
        
        SampleThread(SolarisPerfMonitor monitor) {
            this.monitor = monitor;
            go = true;
        }
        
        public void cutItOut(){
            go = false;
        }
        
        public void run(){

            long runQueue = 0;             // Run Queue (num of processes)
            long pagesIn = 0;              // Pages Read In
            long pagesOut = 0;             // Pages Read Out
            long physicalMemoryFree = 0;   // Free Physical Memory in bytes (k)
            long swapSpaceUsed = 0;        // Swap Space used in bytes (k)
            int userCPU = 0;              // CPU usage : user
            int  systemCPU = 0;
            
            Runtime sysRuntime = Runtime.getRuntime();
            Process vmstatProcess = null;
            InputStream vmstatResults = null;

            try {
                
                vmstatProcess = sysRuntime.exec("vmstat -n 5");
                vmstatResults = vmstatProcess.getInputStream();
                Thread.currentThread().sleep(5000);
                
                int x = 0;
                int lineCount = 0;
                int iterations = 512;
                byte [] buff = new byte[1];
                byte [] results = new byte[iterations];

                while ((vmstatResults.read(buff)) > 0) {
                    if (!go)
                        return;
                    if (x == 0) {
                        // clear what is left of the previous line in the results buffer
                        for (int z = 0; z < iterations; z++) {
                            if (results[z] != 0) {
                                results[z] = 0;
                            }
                            else {
                                break;
                            }
                        }
                    }
                    if (x < iterations) {
                        results[x] = buff[0];
                    }
                    if (results[x] == '\n') {
                        StringTokenizer lineFeed = new StringTokenizer(new String(results), "\n");
                        // Throw away the first 3 lines.  They don't have the important values.
                        if (lineCount++ < 3){
                            x = 0;
                            continue;
                        }
                        
                        StringTokenizer vmstatTokenizer = new StringTokenizer(lineFeed.nextToken(), " ");

                        if (vmstatTokenizer.hasMoreTokens()){
                            String memory = vmstatTokenizer.nextToken(" ");
                            try{
                                runQueue = new Long(memory).longValue();
                            }
                            catch (NumberFormatException nfe){}
                        }
                        
                        if (vmstatTokenizer.hasMoreTokens()){
                            vmstatTokenizer.nextToken();
                        }
                        
                        
                        if (vmstatTokenizer.hasMoreTokens()){
                            String memory = vmstatTokenizer.nextToken();
                            try{
                                swapSpaceUsed = new Long(memory).longValue();
                            }
                            catch (NumberFormatException nfe){}
                        }
                       
                        if (vmstatTokenizer.hasMoreTokens()){
                            String memory = vmstatTokenizer.nextToken();
                            try{
                                physicalMemoryFree = new Long(memory).longValue();
                            }
                            catch (NumberFormatException nfe){}
                        }
                        
                      
                        if (vmstatTokenizer.hasMoreTokens()){
                            vmstatTokenizer.nextToken();
                            //Buffermem
                        }
                        
                        if (vmstatTokenizer.hasMoreTokens()){
                            vmstatTokenizer.nextToken();
                            //Cache mem
                        }
                        
                        if (vmstatTokenizer.hasMoreTokens()){
                            String memory = vmstatTokenizer.nextToken();
                            try{
                                pagesIn = new Long(memory).longValue();
                            }
                            catch (NumberFormatException nfe){}
                        }
                        
                        if (vmstatTokenizer.hasMoreTokens()){
                            String memory = vmstatTokenizer.nextToken();
                            try{
                              pagesOut = new Long(memory).longValue();
                            }
                            catch (NumberFormatException nfe){}
                        }    
                        
                        if (vmstatTokenizer.hasMoreTokens()){
                           vmstatTokenizer.nextToken();
                            //Blocks In (Bks/s)
                        }
                        
                        if (vmstatTokenizer.hasMoreTokens()){
                           vmstatTokenizer.nextToken();
                            //Blocks Out (Bks/s)
                        }
                        
                        if (vmstatTokenizer.hasMoreTokens()){
                           vmstatTokenizer.nextToken();
                            //Interrupts
                        }   
                         
                        if (vmstatTokenizer.hasMoreTokens()){
                           vmstatTokenizer.nextToken();
                            //Context Switches
                        }
                       
                        if (vmstatTokenizer.hasMoreTokens()){
                            String memory = vmstatTokenizer.nextToken();
                            try{
                                userCPU = (int)(new Long(memory).longValue());
                            }
                            catch (NumberFormatException nfe){}
                        }
                       
                        if (vmstatTokenizer.hasMoreTokens()){
                            String memory = vmstatTokenizer.nextToken();
                            try {
                                systemCPU = (int)(new Long(memory).longValue());
                            }
                            catch (NumberFormatException nfe){}
                        }

                        
                        monitor.setVmstatValues(runQueue, pagesIn, pagesOut, physicalMemoryFree,
                                                    swapSpaceUsed, userCPU, systemCPU);
    
                        x = 0;
                        continue;
                    }
                    x++;
                }
            }
            catch (Exception e)
            {
                System.err.println(e);
            }
            finally
            {
                if (vmstatProcess != null) {
                    vmstatProcess.destroy();
                }
            }

            return;
        }
    }

}
