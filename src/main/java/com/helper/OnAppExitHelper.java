/*
 * Tells whether the app's task is down to one running activity, so that leaving it would close the
 * app. It reads the most recent running task, and returns false if the list is empty or any error
 * is thrown.
 */
package com.helper;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class OnAppExitHelper 
{
	Context context;
	public OnAppExitHelper(Context context_)
	{
		context = context_;
	}
	
	public boolean checkExit()
	 {
		    try
		    {
		    	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			    List<ActivityManager.RunningTaskInfo> alltasks = am.getRunningTasks(5);

			    // only the topmost task is checked
			    Iterator<ActivityManager.RunningTaskInfo> iterator = alltasks.iterator();
			    if (!iterator.hasNext())
			    {
			        return false;
			    }
			    ActivityManager.RunningTaskInfo aTask = iterator.next();
			    // The most recent task is checked; a single running activity means it is the last
			    // one.
			    if(aTask.numRunning==1)
			    {
			           return true;
			    }
			    return false;
		    }
		    catch (Throwable e)
		    {
		    	return false;
		    }
		    
	 }
}
