/*
 * Keeps named values in one RMS record store, one record per name. Each record is a byte giving
 * the UTF-8 length of the name, then the name bytes, then the value bytes. Writes replace any
 * earlier record of that name, and reads find a record by decoding the header in a filter. The
 * typed readers and writers convert strings, ints and booleans to bytes and go through readBytes
 * and writeBytes.
 */
package app.store;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

public class RecordStoreFile
{
	public final RecordStore store;

	public
	RecordStoreFile(String name, boolean create)
	throws Exception
	{
		store = RecordStore.openRecordStore(name, create);
	}

	public void
	close()
	{
		try {
			store.closeRecordStore();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte[]
	readBytes(String name)
	throws Exception
	{
		RecordEnumeration enum_ = null;
		try {
			// The filter accepts only its first match, so the enumeration holds at most one
			// record.
			enum_ = store.enumerateRecords(new NameFilter(name), null, false);
			if (enum_.numRecords() > 0) {
				byte[] temp = store.getRecord(enum_.nextRecordId());
				// For name "hp" and value bytes 7,9 the record is 2,'h','p',7,9: a length of 2
				// skips three bytes and leaves two data bytes.
				int length = temp[0] & 0xff;
				byte[] data = new byte[temp.length - 1 - length];
				System.arraycopy(temp, 1+length, data, 0, data.length);
				return data;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (enum_ != null) {
				enum_.destroy();
			}
		}
		// Reached when no record matches or reading failed; the finally block has already
		// destroyed the enumeration.
		throw new Exception();
	}

	public String
	readString(String name)
	throws Exception
	{
		return new String(readBytes(name), "UTF-8");
	}

	public int
	readInt(String name)
	throws Exception
	{
		byte[] data = readBytes(name);
		// Little-endian: stored bytes 4,3,2,1 give 0x01020304, the layout writeInt produces.
		int value = (data[0] & 0xff)
			| ((data[1] << 8) & 0xff00)
			| ((data[2] << 16) & 0xff0000)
			| ((data[3] << 24) & 0xff000000);
		return value;
	}

	public boolean
	readBoolean(String name)
	throws Exception
	{
		return readBytes(name)[0] != 0;
	}

	public boolean
	writeBytes(String name, byte[] data)
	{
		// The old record is removed first, so a false return from the size check or from addRecord
		// leaves no value under this name.
		deleteRecords(name);
		try {
			byte[] id = name.getBytes("UTF-8");
			int length = id.length & 0xff;
			byte[] temp = new byte[1 + length + data.length];
			temp[0] = (byte) length;
			System.arraycopy(id, 0, temp, 1, length);
			System.arraycopy(data, 0, temp, 1+length, data.length);

			if (temp.length > store.getSizeAvailable()) {
				return false;
			}
			store.addRecord(temp, 0, temp.length);
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean
	writeString(String name, String data)
	{
		try {
			return writeBytes(name, data.getBytes("UTF-8"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean
	writeInt(String name, int data)
	{
		byte[] temp = new byte[4];
		temp[0] = (byte) data;
		temp[1] = (byte) (data >> 8);
		temp[2] = (byte) (data >> 16);
		temp[3] = (byte) (data >> 24);
		return writeBytes(name, temp);
	}

	public boolean
	writeBoolean(String name, boolean data)
	{
		byte[] temp = new byte[1];
		temp[0] = (byte) (data ? 1 : 0);
		return writeBytes(name, temp);
	}

	public boolean
	deleteRecords(String name)
	{
		RecordEnumeration enum_ = null;
		try {
			enum_ = store.enumerateRecords(new NameFilter(name), null, false);
			int length = enum_.numRecords();

			if (length <= 0) {
				return false;
			}
			for (int i = 0; i < length; i++) {
				store.deleteRecord(enum_.nextRecordId());
			}
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (enum_ != null) {
				enum_.destroy();
			}
		}
		return false;
	}

	protected class
	NameFilter
	implements RecordFilter
	{
		private final String name;
		private boolean matched = false;

		public
		NameFilter(String name)
		{
			this.name = name;
		}

		public boolean
		matches(byte[] candidate)
		{
			// Once one record has matched, every later candidate is refused.
			if (matched) {
				return false;
			}
			int length = candidate[0] & 0xff;
			String record = null;
			try {
				record = new String(candidate, 1, length, "UTF-8");
			}
			catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			matched = name.equals(record);
			return matched;
		}
	}
}
