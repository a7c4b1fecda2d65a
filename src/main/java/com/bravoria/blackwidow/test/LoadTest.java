/*
 * Declares the contract for a load test: it holds a collection of scenarios, is driven through
 * run, pause, resume and remove, and carries test options and an instruction result list; most
 * methods declare RemoteException, so callers must expect each call to fail remotely.
 */
package com.bravoria.blackwidow.test;

import com.bravoria.blackwidow.exception.EntryExistsException;
import com.bravoria.blackwidow.options.TestOptions;
import com.bravoria.blackwidow.result.InstructionResultList;

import java.rmi.RemoteException;
import java.util.Iterator;

/**
 * The interface for classes which execute Load Tests, ie., for classes which are
 * collections of Scenarios
 *
 */
public interface LoadTest {

    /**
     * Callers must handle EntryExistsException as well as RemoteException when adding a scenario.
     */
    public abstract void    add(Scenario s) throws RemoteException, EntryExistsException;
    public abstract void    pause() throws RemoteException;
    public abstract long    run() throws RemoteException;
    public abstract void    remove() throws RemoteException;
    public abstract void    resume() throws RemoteException;
    /**
     * Unlike the control methods, options access and scenario iteration declare no
     * RemoteException.
     */
    public abstract void    setOptions(TestOptions options);
    public abstract TestOptions getOptions();
    public abstract void setInstructionResultList(InstructionResultList instructionList) throws RemoteException;
    public abstract InstructionResultList getInstructionResultList() throws RemoteException;
    public abstract Iterator getScenarios();
}
