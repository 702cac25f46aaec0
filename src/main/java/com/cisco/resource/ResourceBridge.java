package com.cisco.resource;

/**
 * The Class ResourceBridge.
 */
public final class ResourceBridge{

    /**
     * Instantiates a new resource bridge.
     */
    ResourceBridge(){ }

    /**
     * Gets the stub.
     * 
     * @param resource the resource
     * 
     * @return the stub
     */
    public ResourceStub getStub(Resource resource){
        // Only classes in this package can create a bridge, so access to stubs is limited to
        // whoever installs the manager.
        return resource.stub;
    }
}
