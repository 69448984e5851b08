package IT.gallaza.isam;

/** a key entry found in a leaf: the cursor of an Isam and the result of
 * the searches of the tree managers
 */
class NodeItemDesc
{
	/** record number of the entry */
	long numRec;
	/** true when the next read returns this entry itself */
	boolean positioned;
	/** key value of the entry */
	byte[] keyVal;
	/** position of the entry in its leaf */
	int keyPos;
	/** address of the leaf */
	long nodeAddr;
	/** serial number that orders the entries of equal keys */
	int keyProg;

	NodeItemDesc(short size)
	{
		// The buffer starts at size bytes; assign can replace it with a longer one.
		keyVal = new byte[size];
	}

	/** copy another item, key bytes included
	 * @param item the item to copy
	 */
	void assign(NodeItemDesc item)
	{
		numRec = item.numRec;
		positioned = item.positioned;
		// The buffer grows but never shrinks. When it is longer than item's key, the bytes past
		// that key keep their old content.
		if (keyVal.length < item.keyVal.length)
		{
			keyVal = new byte[item.keyVal.length];
		}
		System.arraycopy(item.keyVal, 0, keyVal, 0, item.keyVal.length);
		keyPos = item.keyPos;
		nodeAddr = item.nodeAddr;
		keyProg = item.keyProg;
	}
}
