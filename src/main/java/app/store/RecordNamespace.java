/*
 * Groups RMS record stores under a name prefix, storing each as prefix, separator, name. Listing
 * returns only this namespace's stores, with the prefix removed. Names that contain the separator
 * are refused on open and delete. When storage runs short, ensureFreeSpace measures free space
 * through a temporary store and deletes this namespace's least recently modified stores one at a
 * time until the size fits.
 */
package app.store;

import javax.microedition.rms.RecordStore;

/**
 *  Persistent storage API.
 */
public class RecordNamespace
{
	public static final char SEPARATOR = '$';

	public final String prefix;

	public
	RecordNamespace(String name)
	{
		prefix = name;
	}

	public String
	qualify(String name)
	{
		return prefix + SEPARATOR + name;
	}

	public String
	unqualify(String name)
	{
		// Splits at the first separator only: for prefix "game", "game$save" gives "save", while
		// "other$save" or a name with no separator gives null.
		int index = name.indexOf(SEPARATOR);
		return (index >= 0 && prefix.compareTo(name.substring(0, index)) == 0)
			? name.substring(index + 1, name.length())
			: null;
	}

	public RecordStoreFile
	openStore(String name, boolean create)
	{
		if (name.indexOf(SEPARATOR) >= 0) {
			return null;
		}
		try {
			return new RecordStoreFile(qualify(name), create);
		}
		catch (Exception e) {
			return null;
		}
	}

	public RecordStoreFile
	openExistingStore(String name)
	{
		return openStore(name, false);
	}

	public RecordStoreFile
	createStore(String name)
	{
		deleteStore(name);
		return openStore(name, true);
	}

	public boolean
	deleteStore(String name)
	{
		if (name.indexOf(SEPARATOR) >= 0) {
			return false;
		}
		try {
			RecordStore.deleteRecordStore(qualify(name));
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}

	public int
	countStores()
	{
		return listStores().length;
	}

	public String[]
	listStores()
	{
		String[] stores = new String[0];
		String[] ids = RecordStore.listRecordStores();
		if (ids != null) {
			for (String name : ids) {
				String temp = unqualify(name);
				if (temp != null) {
					String[] longer = new String[stores.length+1];
					System.arraycopy(stores, 0, longer, 0, stores.length);
					longer[stores.length] = temp;
					stores = longer;
				}
			}
		}
		return stores;
	}

	public static int
	getFreeSpace()
	throws Exception
	{
		// The temporary store is opened without any prefix, measured, closed and deleted; an
		// exception while opening or measuring reaches the caller.
		String label = "$$";
		RecordStoreFile f = new RecordStoreFile(label, true);
		int avail = f.store.getSizeAvailable();
		f.close();
		RecordStore.deleteRecordStore(label);
		return avail;
	}

	public boolean
	evictOldest()
	{
		int nstores;
		String firstToDie;
		long firstToDieTime;

		String[] stores = listStores();
		nstores = stores.length;

		if (nstores <= 0) {
			return false;
		}

		// Starts at the largest long, so the first readable store always replaces it; if no store
		// opens, it stays and nothing is deleted.
		firstToDieTime = 0x7fffffffffffffffL;
		firstToDie = "";

		for (int i = 0; i < nstores; i++) {

			String name = stores[i];
			RecordStoreFile f = openExistingStore(name);

			if (f == null) {
				continue;
			}

			try {
				long lastModified = f.store.getLastModified();
				if (lastModified < firstToDieTime) {
					firstToDie = name;
					firstToDieTime = lastModified;
				}
				f.close();
			}
			catch (Exception e) {
				e.printStackTrace();
				f.close();
				deleteStore(name);
			}
		}

		if (firstToDieTime != 0x7fffffffffffffffL) {
			return deleteStore(firstToDie);
		}

		return false;
	}

	public boolean
	ensureFreeSpace(int size)
	{
		try {
			if (getFreeSpace() >= size) {
				return true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// Each round deletes one store before measuring again, so recursion ends once enough space
		// is free or no store can be deleted.
		if (evictOldest()) {
			return ensureFreeSpace(size);
		}

		return false;
	}
}
