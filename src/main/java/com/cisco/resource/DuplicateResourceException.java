package com.cisco.resource;

/**
 * Resource-level exception for a resource that is already defined; ResourceManager.defineStub
 * declares it for an id and type that clash.
 */
public class DuplicateResourceException extends ResourceExecutionException{

    /**
	 * Instantiates a new duplicate resource exception.
	 */
	public DuplicateResourceException(){
    }

	/**
	 * Instantiates a new duplicate resource exception.
	 * 
	 * @param res the res
	 */
	public DuplicateResourceException(Resource res){
        // The message stays unset, so only the resource identifies the failure.
        super(res);
    }

    /**
     * Instantiates a new duplicate resource exception.
     * 
     * @param res the res
     * @param msg the msg
     */
    public DuplicateResourceException(Resource res, String msg){
        super(res, msg);
    }

    /**
     * Instantiates a new duplicate resource exception.
     * 
     * @param res the res
     * @param msg the msg
     * @param cause the cause
     */
    public DuplicateResourceException(Resource res, String msg, Throwable cause){
        super(res, msg, cause);
    }
}
