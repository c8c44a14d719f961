/*
 * Declares the player binder's operations and a Stub base that ties them to a Binder. The Stub
 * attaches itself under its descriptor in the constructor, which is what lets asInterface find it
 * again through queryLocalInterface. There is no proxy and no onTransact, so a caller gets a
 * usable object only when the binder is the Stub itself in the same process, and null otherwise.
 */
package com.neusoft.nbdiscovery.xmly.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of nb_PlayerService's binder: play, pause, next/previous of tracks and radios, seek,
 * loop mode, history replay, the current item and the event listeners. The service runs in the
 * app's own process, so a bound client gets the Stub object itself.
 */
public interface nb_Xmlyplay extends IInterface {

	abstract class Stub extends Binder implements nb_Xmlyplay {
		/**
		 * Both attachInterface and queryLocalInterface use this one constant, so the lookup in
		 * asInterface matches the registration in the constructor.
		 */
		private static final String DESCRIPTOR = "com.neusoft.nbdiscovery.xmly.service.nb_Xmlyplay";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static nb_Xmlyplay asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A null from queryLocalInterface passes straight through, so callers must check the
			// result before use.
			return (nb_Xmlyplay) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	String setOnXmlyPlayer(nb_OnXmlyplayer listener) throws RemoteException;

	void removeOnXmlyPlayer(String key) throws RemoteException;

	void setModle(int modeFlag) throws RemoteException;

	void seekToTime(int ms) throws RemoteException;

	void resumeTrackPlay() throws RemoteException;

	void resumeRadioPlay() throws RemoteException;

	void playPrevTrack() throws RemoteException;

	void playPrevRadion() throws RemoteException;

	void playNextTrack() throws RemoteException;

	void playNextRadio() throws RemoteException;

	void pauseTrackPlay() throws RemoteException;

	void pauseRadioPlay() throws RemoteException;

	void PlayTrack(int playIndex, boolean isCurrent) throws RemoteException;

	void PlayRadio(int playIndex, boolean isCurrent) throws RemoteException;

	void PlayHistroy(String alubumids, String sourceId, int playtime, int types) throws RemoteException;

	int getorder_num() throws RemoteException;

	String gets_title() throws RemoteException;

	String gets_name() throws RemoteException;

	String gets_url() throws RemoteException;

	String geti_max() throws RemoteException;

	int getMusicstate() throws RemoteException;

	int getType() throws RemoteException;

	int getPlayround() throws RemoteException;

	void Destroy() throws RemoteException;

	boolean getIsfirstStart() throws RemoteException;
}
