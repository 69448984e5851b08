/*
 * Delegates each call to KEISEN1 or KEISEN2, chosen afresh on every call from the keisen.method
 * setting. Each implementation is created on first use and kept until finalize releases both.
 */
package com.veltera.lib;

import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;

public class KEISEN implements VelteraCall
{
  private VelteraCall k1;	// first implementation.
  private VelteraCall k2;	// second implementation, chosen by keisen.method=2.
	public void finalize()
	{
    if (k1 != null)
    {
      k1.finalize();
      k1 = null;
    }
    if (k2 != null)
    {
      k2.finalize();
      k2 = null;
    }
	}
	public Object call( Object [] argv )
	{
	  // Only the exact value "2" selects KEISEN2; any other value, or no value, uses KEISEN1.
	  if ("2".equals(Factory.acceptFromEnv("keisen.method", false)))
    {
      if (k2 == null)
      {
        k2 = new KEISEN2();
      }
      return k2.call(argv);
    }
    else
    {
      if (k1 == null)
      {
        k1 = new KEISEN1();
      }
      return k1.call(argv);
    }
	}
	public void perform(int begin, int end) {
	}
}
