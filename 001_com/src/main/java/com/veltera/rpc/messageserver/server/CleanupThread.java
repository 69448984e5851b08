package com.veltera.rpc.messageserver.server;

import java.util.Hashtable;

/**
 * Periodically drops entries whose application thread has ended from the table it shares with
 * MessageServer. It loops until the JVM exits.
 */
class CleanupThread extends Thread 
{
Hashtable applications = null;
int sleepTimeInSeconds = 60;

public CleanupThread(Hashtable applications, int sleepTimeInSeconds)
	{
	this.applications = applications;
	this.sleepTimeInSeconds = sleepTimeInSeconds;
	}

public void run()
	{
	Thread.currentThread().setName(this.getClass().getName());

	while(true == true)
		{
		boolean removedOne = false;
		
		try
			{
			// Iterate the ServerApplication hashtable, and look for values that contain an AbstractServerApplication object where the
			// thread has terminated.
			Object keys[] = applications.keySet().toArray();
			// The keys are copied to an array first, so removing entries inside the loop never
			// disturbs iteration of the Hashtable.
			int numkeys = keys.length;

			for(int i=0;i<numkeys;i++)
				{
				// Keys must be Strings. Any exception ends this pass early, and the next pass
				// retries after the sleep.
				AbstractServerApplication app = (AbstractServerApplication)applications.get((String)keys[i]);

				if(app != null)
					{
					boolean alive = app.isAlive();

					if(alive == false)
						{
						applications.remove((String)keys[i]);
						removedOne = true;		
						}
	
					}//end if	
				else
					{
					// Hashtable holds no null values, so null here means another thread removed
					// the key after the snapshot.
					applications.remove((String)keys[i]);						
					}
										
				}//end for			
			
			}
		catch(Exception ex)
			{
			// Catch general exceptions so they don't kill the server
			}
				
		try
			{
			// The sleep is in milliseconds, so 60 seconds becomes 60000. Interrupts are ignored,
			// and the loop simply continues.
			Thread.sleep(sleepTimeInSeconds*1000);
			}
		catch(InterruptedException iex)
			{
			}
			
		}
	}

}//end CleanupThread
