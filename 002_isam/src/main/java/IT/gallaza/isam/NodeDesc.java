package IT.gallaza.isam;

/** a node of the index file as kept in the node cache
 */
class NodeDesc
{
	/** byte offset of the node in the index file */
	long nodeAddr;
	/** cache age, 1 = most recently used */
	int mru;
	/** true when the node is changed and must be written back */
	boolean cached;
	/** node bytes */
	byte[] data;

	NodeDesc(long nodeAddr, int size)
	{
		this.nodeAddr = nodeAddr;
		// The node buffer starts as size zero bytes until it is read or filled.
		data = new byte[size];
	}
}
