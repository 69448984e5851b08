package com.veltera.types;

/**
 * This class implements an alphanumeric value; it adds no behaviour to PicX.
 */
public class PicXF extends PicX
{
    private static final long serialVersionUID = 123L;

    public static final String rcsid = "$Id: PicXF.java,v 1.4 2009/04/16 13:14:37 devuser Exp $";

    /**
	 * Used internally. The constructor is given the memory for this PicXF to build it.
	 */
	public PicXF(byte[] mem, int offset, int ints, int[] dimSize, int[] dim, String table, boolean decPointComma, boolean isJ)
	{
		super(mem, offset, ints, dimSize, dim, table, decPointComma, isJ);
	}

	public PicXF(CobolVar parent, int offset, int len, int[] dimSize, int[] dim, String name, boolean decPointComma, boolean isJust)
	{
		super(parent, offset, len, dimSize, dim, name, decPointComma, isJust);
	}

	public PicXF(String value)
	{
		super(value);
	}

	public PicXF(byte[] value)
	{
		super(value);
	}

    public PicXF(int value)
	{
		super(value);
	}
}
