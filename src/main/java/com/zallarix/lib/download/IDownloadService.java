package com.zallarix.lib.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for a download service; each call may cross processes and throw RemoteException.
 * Every task call takes two strings, which are passed through in the order given.
 */
public interface IDownloadService extends IInterface {
	public abstract static class Stub extends Binder implements IDownloadService {
		/**
		 * Attaching the descriptor lets queryLocalInterface return this object, so callers in the
		 * same process skip parceling.
		 */
		public Stub() {
			attachInterface(this, "com.zallarix.lib.download.IDownloadService");
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			default:
				return super.onTransact(code, data, reply, flags);

			// A descriptor query replies with the interface name before any enforceInterface
			// check, so callers can confirm which interface they reached.
			case 1598968902:
				reply.writeString("com.zallarix.lib.download.IDownloadService");
				return true;

			case 1:
				// The parcel must be written with this descriptor, and the strings are read in the
				// order the proxy wrote them.
				data.enforceInterface("com.zallarix.lib.download.IDownloadService");
				pauseAll();
				reply.writeNoException();
				return true;

			case 2:
				data.enforceInterface("com.zallarix.lib.download.IDownloadService");
				String s = data.readString();
				String s1 = data.readString();
				addTask(s, s1);
				reply.writeNoException();
				return true;

			case 3:
				data.enforceInterface("com.zallarix.lib.download.IDownloadService");
				String s2 = data.readString();
				String s3 = data.readString();
				pauseTask(s2, s3);
				reply.writeNoException();
				return true;

			case 4:
				data.enforceInterface("com.zallarix.lib.download.IDownloadService");
				String s4 = data.readString();
				String s5 = data.readString();
				resumeTask(s4, s5);
				reply.writeNoException();
				return true;

			case 5:
				data.enforceInterface("com.zallarix.lib.download.IDownloadService");
				String s6 = data.readString();
				String s7 = data.readString();
				cancelTask(s6, s7);
				reply.writeNoException();
				return true;
			}
		}

		public IBinder asBinder() {
			return this;
		}
	}

	public abstract void addTask(String s, String s1) throws RemoteException;

	public abstract void cancelTask(String s, String s1) throws RemoteException;

	public abstract void pauseAll() throws RemoteException;

	public abstract void pauseTask(String s, String s1) throws RemoteException;

	public abstract void resumeTask(String s, String s1) throws RemoteException;
}
