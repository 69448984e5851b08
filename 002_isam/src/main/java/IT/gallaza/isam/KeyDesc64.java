package IT.gallaza.isam;

/** key description with room for 16 parts, used with DictInfo64
 */
public class KeyDesc64 extends KeyDesc
{
	/** capacity of k_part */
	public static final int NPARTS64 = 16;

	public KeyDesc64()
	{
		// check() tests against k_part.length, so this size sets the part limit.
		super(NPARTS64);
	}
}
