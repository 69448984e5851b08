package IT.gallaza.isam;

/** description of a key: flags (bit 1 = duplicates allowed) and parts
 */
public class KeyDesc
{
	/** capacity of k_part */
	public static final int NPARTS = 8;
	/** longest key the engine accepts (sum of the part lengths) */
	public static final int MAXKEYLEN = 255;

	public short k_flags;
	public short k_nparts;
	public KeyPart[] k_part;

	public KeyDesc()
	{
		k_part = new KeyPart[NPARTS];
	}

	/** constructor for subclasses with more part slots
	 * @param nparts number of part slots
	 */
	protected KeyDesc(int nparts)
	{
		k_part = new KeyPart[nparts];
	}

	/** check the key description
	 * @throws IsamException EBADKEY on a bad part count, a bad part or a key
	 * longer than MAXKEYLEN
	 */
	public void check() throws IsamException
	{
		int len = 0;
		// The limit is the array's length, so KeyDesc64 accepts up to 16 parts.
		if ((k_nparts < 0) || (k_nparts > k_part.length))
		{
			throw new IsamException(IsamException.EBADKEY);
		}
		for (int i = 0 ; i < k_nparts ; i++)
		{
			// Each used part must be present, start at 0 or later and be at least 1 byte long.
			if ((k_part[i] == null) || (k_part[i].kp_start < 0) || (k_part[i].kp_leng <= 0))
			{
				throw new IsamException(IsamException.EBADKEY);
			}
			len += k_part[i].kp_leng;
		}
		// Three parts of 100 bytes add up to 300, which is over 255 and gives EBADKEY.
		if (len > MAXKEYLEN)
		{
			throw new IsamException(IsamException.EBADKEY);
		}
	}

	public String toString()
	{
		String result = "k_flags=" + k_flags + ", k_nparts=" + k_nparts;
		for (int i = 0 ; i < k_nparts ; i++)
		{
			result += ", [" + i + "] " + k_part[i];
		}
		return result;
	}
}
