/*
 * Event reporting a test's start or end: it holds its source, a status map and a type code,
 * STARTING or ENDING, stored unchecked.
 */
package it.norrofen.httptester.event;

import java.util.EventObject;
import java.util.Map;

public class HttpTestEvent extends EventObject{
	public static final int STARTING = 0;
	public static final int ENDING = 1;
	Map status;
	int type;
	
    public HttpTestEvent(Object source, Map status, int type) {
        super(source);
        this.status = status;
        this.type = type; 
    }
    
    public Map getStatus(){
    	return status;
    }
    
    public int getType(){
    	return type;
    }

}
