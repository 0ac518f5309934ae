/*
 * Keeps a static list of live activities, oldest first, together with the current activity and a
 * main class. pushActivity records an activity as current. If that activity is already in the
 * list, pushActivity cuts off every entry above it without finishing them; otherwise it appends
 * the activity. The finish methods search from the top for the newest activity of a given class,
 * finish and remove what lies above it (or it as well), and return whether one was found.
 */
package digu.tech.core;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityStack {
    static Activity currentActivity;
    static Class mainClass;
    static ArrayList activities = new ArrayList();
    
    public static Activity getCurrentActivity(){
    	return currentActivity;
    }
    
    public static void pushActivity(Activity activity){
    	currentActivity=activity;
    	int count=activities.size();
    	boolean found=false;
    	for(int i=0;i<count;i++){
    		if(activities.get(i)==activity){
    			found=true;
    			// Removing at i+1 again and again shifts the tail down, so count-i-1 removals
    			// clear everything above the match. For example, with 5 entries and a match at 1,
    			// index 2 is removed three times. The removed activities are not finished.
    			for(int k=i+1;k<count;k++){
    				activities.remove(i+1);
    			}
    			break;
    		}
    	}
    	if(!found){
    		activities.add(activity);
    	}
    }

    public static void setMainClass(Class cls){
    	mainClass=cls;
    }

    /**
     * Despite its query-like name, this finishes activities. It tries each class in order with
     * finishActivitiesFrom and stops at the first class present, so at most one class's stack
     * segment is closed.
     */
    public static boolean hasActivityOf(Class[] clss){
    	boolean ret=false;
    	for(int i=0;i<clss.length;i++)
    	{
    		ret = finishActivitiesFrom(clss[i]);
    		if(ret) break;
    	}
    	return ret;
    }
    
    public static Class getMainClass(){
    	return mainClass;
    }
    
    public static boolean finishActivitiesAbove(Class cls){
    	int count=activities.size();
    	int i=-1;
    	// Searching from the top picks the newest instance of cls; if nothing matches, the loop
    	// leaves i at -1.
    	for(i=count-1;i>=0;i--){
    		if(((Activity)activities.get(i)).getClass()==cls){
    			break;
    		}
    	}
    	if(i!=-1){
    		for(int k=count-1;k>i;k--){
    			((Activity)activities.remove(k)).finish();
    		}
    		return true;
    	}
    	return false;
    }
    
    public static boolean finishActivitiesFrom(Class cls){
    	int count=activities.size();
    	int i=-1;
    	for(i=count-1;i>=0;i--){
    		if(((Activity)activities.get(i)).getClass()==cls){
    			break;
    		}
    	}
    	if(i!=-1){
    		for(int k=count-1;k>=i;k--){
    			((Activity)activities.remove(k)).finish();
    		}
    		return true;
    	}
    	return false;
    }
}
