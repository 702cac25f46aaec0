package com.cisco.resource;

import com.cisco.wfapi.WFExecutionException;

/**
 * Keeps the resource a failure refers to; it may be null when a constructor without a resource is
 * used.
 */
public class ResourceExecutionException extends WFExecutionException{
    /**
     * Final: set exactly once by every constructor, null where no resource is given.
     */
    protected final Resource resource;

    /**
	 * Instantiates a new resource execution exception.
	 */
	public ResourceExecutionException(){
        // Message and cause are left unset here.
        this.resource = null;
    }

	/**
	 * Instantiates a new resource execution exception.
	 * 
	 * @param res the res
	 */
	public ResourceExecutionException(Resource res){
        // Only the resource is recorded; the message stays unset.
        this.resource = res;
    }

    /**
     * Instantiates a new resource execution exception.
     * 
     * @param res the res
     * @param msg the msg
     */
    public ResourceExecutionException(Resource res, String msg){
        super(msg);
        this.resource = res;
    }

    /**
     * Instantiates a new resource execution exception.
     * 
     * @param msg the msg
     */
    public ResourceExecutionException(String msg){
        super(msg);
        this.resource = null;
    }

    /**
     * Instantiates a new resource execution exception.
     * 
     * @param msg the msg
     * @param cause the cause
     */
    public ResourceExecutionException(String msg, Throwable cause){
        super(msg, cause);
        this.resource = null;
    }

    /**
     * Instantiates a new resource execution exception.
     * 
     * @param res the res
     * @param msg the msg
     * @param cause the cause
     */
    public ResourceExecutionException(Resource res, String msg, Throwable cause){
        super(msg, cause);
        this.resource = res;
    }

	/**
	 * Gets the resource.
	 * 
	 * @return the resource
	 */
	public final Resource getResource(){
        // May be null for exceptions built without a resource.
        return resource;
    }
}
