package com.veltera.rts;

/**
*  through this interface application classes can perform operations
*  at the end of a monitor
*/
public interface MonitorFinalize {
	public void monitorFinalize();
}
