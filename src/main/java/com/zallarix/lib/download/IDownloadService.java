/*
 * Defines the Binder contract of a download service, with an abstract Stub that turns incoming
 * transactions into calls on the local implementation of its five methods. Each numbered call code
 * checks the interface token, reads its string arguments, invokes the method and writes an empty
 * no-exception reply. The descriptor query is answered directly, and any other code goes to
 * Binder's default handling.
 */
package com.zallarix.lib.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloadService extends IInterface {
	public abstract static class Stub extends Binder implements IDownloadService {
		public Stub() {
			// Registering the descriptor lets queryLocalInterface with the same string return this
			// object, so in-process callers skip parceling.
			attachInterface(this, "com.zallarix.lib.download.IDownloadService");
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			default:
				return super.onTransact(code, data, reply, flags);

			// This is the value of IBinder.INTERFACE_TRANSACTION, the standard query for the
			// descriptor string; no token check is made for it.
			case 1598968902:
				reply.writeString("com.zallarix.lib.download.IDownloadService");
				return true;

			case 1:
				data.enforceInterface("com.zallarix.lib.download.IDownloadService");
				pauseAll();
				reply.writeNoException();
				return true;

			case 2:
				data.enforceInterface("com.zallarix.lib.download.IDownloadService");
				// Key is read before url, so a caller must write the two strings in that order;
				// the same holds for codes 3 to 5.
				String addKey = data.readString();
				String addUrl = data.readString();
				addTask(addKey, addUrl);
				reply.writeNoException();
				return true;

			case 3:
				data.enforceInterface("com.zallarix.lib.download.IDownloadService");
				String pauseKey = data.readString();
				String pauseUrl = data.readString();
				pauseTask(pauseKey, pauseUrl);
				reply.writeNoException();
				return true;

			case 4:
				data.enforceInterface("com.zallarix.lib.download.IDownloadService");
				String resumeKey = data.readString();
				String resumeUrl = data.readString();
				resumeTask(resumeKey, resumeUrl);
				reply.writeNoException();
				return true;

			case 5:
				data.enforceInterface("com.zallarix.lib.download.IDownloadService");
				String cancelKey = data.readString();
				String cancelUrl = data.readString();
				cancelTask(cancelKey, cancelUrl);
				reply.writeNoException();
				return true;
			}
		}

		public IBinder asBinder() {
			return this;
		}
	}

	public abstract void addTask(String key, String url) throws RemoteException;

	public abstract void cancelTask(String key, String url) throws RemoteException;

	public abstract void pauseAll() throws RemoteException;

	public abstract void pauseTask(String key, String url) throws RemoteException;

	public abstract void resumeTask(String key, String url) throws RemoteException;
}
