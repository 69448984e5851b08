package IT.gallaza.isam;

/** constants of the isam calls (open and read modes, key flags)
 */
public interface IsamConst
{
	/* open modes and lock flags */
	int ISINPUT = 0x000;
	int ISOUTPUT = 0x001;
	int ISINOUT = 0x002;
	/**
	 * The lock flags are OR-ed with an open mode: ISINOUT | ISMANULOCK is 0x402.
	 */
	int ISLOCK = 0x100;
	int ISAUTOLOCK = 0x200;
	int ISMANULOCK = 0x400;
	int ISEXCLLOCK = 0x800;
	int ISWAIT = 0x1000;
	/** test the record lock and do not keep it */
	int ISTESTLOCK = 0x2000;

	/* read and start modes */
	int ISFIRST = 0;
	int ISLAST = 1;
	int ISNEXT = 2;
	int ISPREV = 3;
	int ISCURR = 4;
	int ISEQUAL = 5;
	int ISGREAT = 6;
	int ISGTEQ = 7;
	int ISLESS = 8;
	int ISLTEQ = 9;

	/* key flags and part types */
	int ISNODUPS = 0;
	int ISDUPS = 1;
	/**
	 * ISDESC is a bit of KeyPart.kp_type, not of k_flags.
	 */
	int ISDESC = 0x80;
}
