package com.neusoft.nbdiscovery.xmly.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Player events that nb_PlayerService passes on to its screens, each (request id, JSON of the
 * radio SDK). Used in the service's own process only.
 */
public interface nb_OnXmlyplayer extends IInterface {
	/**
	 * Every event carries the request id it answers and the radio SDK's reply as JSON text. Track
	 * and radio events come as separate methods.
	 */
	void startRadioWithXMTrack(int reqId, String result) throws RemoteException;

	void startPlayWithXMTrack(int reqId, String result) throws RemoteException;

	void endPlayWithXMTrack(int reqId, String result) throws RemoteException;

	void didReceivedData(int reqId, String result) throws RemoteException;

	void didNotifyRadioProcess(int reqId, String result) throws RemoteException;

	void didNotifyProcess(int reqId, String result) throws RemoteException;

	void playOnFailed(int reqId, String result) throws RemoteException;

	void playRadioOnFailed(int reqId, String result) throws RemoteException;
}
