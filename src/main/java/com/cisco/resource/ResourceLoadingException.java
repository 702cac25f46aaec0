package com.cisco.resource;

/**
 * Thrown by ResourceLoader.load when a resource cannot be loaded or formatted.
 */
public class ResourceLoadingException extends ResourceExecutionException{ 
	/**
	 * Instantiates a new resource loading exception.
	 */
	public ResourceLoadingException(){ 
    }
    
    /**
     * Instantiates a new resource loading exception.
     * 
     * @param res the res
     */
    public ResourceLoadingException(Resource res){
        // The message is left unset; the resource identifies the failure.
        super(res);
    }
    
    /**
     * Instantiates a new resource loading exception.
     * 
     * @param res the res
     * @param msg the msg
     */
    public ResourceLoadingException(Resource res, String msg){
        super(res, msg);
    }
    
    /**
     * Instantiates a new resource loading exception.
     * 
     * @param msg the msg
     */
    public ResourceLoadingException(String msg){
        // No resource is attached, so getResource returns null.
        super(msg);
    }
    
    /**
     * Instantiates a new resource loading exception.
     * 
     * @param msg the msg
     * @param cause the cause
     */
    public ResourceLoadingException(String msg, Throwable cause){
        super(msg, cause);
    }
    
    /**
     * Instantiates a new resource loading exception.
     * 
     * @param res the res
     * @param msg the msg
     * @param cause the cause
     */
    public ResourceLoadingException(Resource res, String msg, Throwable cause){
        super(res, msg, cause);
    }
}
