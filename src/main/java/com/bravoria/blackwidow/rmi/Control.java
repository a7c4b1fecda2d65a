package com.bravoria.blackwidow.rmi;

import com.bravoria.blackwidow.exception.EntryExistsException;
import com.bravoria.blackwidow.exception.NotFoundException;
import com.bravoria.blackwidow.result.InstructionResultList;
import com.bravoria.blackwidow.result.ResourceResultList;
import com.bravoria.blackwidow.test.Scenario;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Iterator;

/**
 * This Control interface defines the communication across the RMI for this
 * DistributedLoadTest
 */
public interface Control extends Remote {

    void add(long id, Scenario scenario)
    throws RemoteException, EntryExistsException;

    InstructionResultList getInstructionResultList(long id)
    throws RemoteException, NotFoundException;

    ResourceResultList getResourceResultList()
    throws RemoteException;

    Iterator getScenarios(long id)
    throws RemoteException;

    long getUserLoad(long id, long sid)
    throws RemoteException;

    long increment(long id, long sid, float mult)
    throws RemoteException;

    long increment(long id, long sid, int inc)
    throws RemoteException;

    void pause(long id)
    throws RemoteException, NotFoundException;

    boolean ping()
    throws RemoteException;

    void remove(long id)
    throws RemoteException, NotFoundException;

    void resume(long id)
    throws RemoteException, NotFoundException;

    long run(long id)
    throws RemoteException, NotFoundException;

    void setInstructionResultList(long id, InstructionResultList IRList)
    throws RemoteException, NotFoundException;

}
