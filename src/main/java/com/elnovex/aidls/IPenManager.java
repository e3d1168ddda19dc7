/*
 * Contract of the pen-manager binder service: each call is addressed by a name string, with
 * getters for mode, style, width and color, setters for stroke parameters and the enabled state,
 * and bulk int/float array transfer in both directions. Every call can throw RemoteException.
 */
package com.elnovex.aidls;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPenManager extends IInterface {

    void setPenEnabled(String name, boolean enabled) throws RemoteException;

    int getPenMode(String name) throws RemoteException;
    
    int getPenStyle(String name) throws RemoteException;
    
    float getPenWidth(String name) throws RemoteException;
    
    void setStrokeParams(String name, int width, int color, float alpha) throws RemoteException;
    
    void applyStrokeParams(String name, int width, int color, float alpha) throws RemoteException;
    
    void setPenData(String name, int[] int_values, float[] float_values) throws RemoteException;
    
    void fetchPenData(String name, int[] int_values, float[] float_values) throws RemoteException;
    
    int getPenColor(String name) throws RemoteException;

}
