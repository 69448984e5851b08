package IT.gallaza.isam;

/** result of a node split: the old (left) node, the new (right) node and
 * the separator entry (key and serial) that leads to the right one
 */
class NewNodes
{
	/** address of the left node */
	long left;
	/** address of the new right node */
	long right;
	/** key of the separator */
	byte[] key;
	/** serial of the separator */
	int serial;
}
