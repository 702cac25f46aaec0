package com.cisco.resource;

import com.cisco.services.Services;

import java.util.Iterator;

/**
 * Platform-side provider behind the static Resource methods; exactly one instance serves the whole
 * virtual machine.
 */
public abstract class ResourceManager{

    /**
     * Defines the resource manager of this virtual machine: It can only be called once by the
     * platform (no other call to this method is allowed afterwards).
     * 
     * @param manager the resource manager
     * @return the resource bridge
     * @exception SecurityException If an attempt is made to call this method more than once within
     *            the same virtual machine.
     */
    protected static final ResourceBridge setManager(ResourceManager manager) throws SecurityException{
        // Installs the manager first, so a second call throws before any bridge is handed out.
        Resource.setManager(manager);

        // The bridge is returned only to the caller that successfully installed the manager,
        // giving it sole access to resource stubs.
        return new ResourceBridge();
    }

    /**
     * Gets the services.
     * 
     * @return the services
     */
    public abstract Services getServices();

    /**
     * Defines a new stub.
     * 
     * @param res the res
     * @param id the id
     * @param type the type
     * 
     * @return the resource stub
     * 
     * @throws DuplicateResourceException the duplicate resource exception
     */
    public abstract ResourceStub defineStub(Resource res, String id, String type)
            throws DuplicateResourceException;

    // Resource query methods

    /**
     * Returns a read only iterator on a snapshot of all resources.
     * 
     * @return a read only iterator on all resources
     */
    public abstract Iterator getResources();

    /**
     * Returns a read only iterator on a snapshot of resources of type <i>resClass</i>.
     * 
     * @param resClass the resource class
     * 
     * @return a read only iterator on resources of type <i>resClass</i>
     */
    public abstract Iterator getResources(Class resClass);

    /**
     * Returns a read only iterator on a snapshot of resources of type <i>resType</i>.
     * 
     * @param resType the resource type
     * 
     * @return a read only iterator on resources of type <i>resType</i>
     */
    public abstract Iterator getResources(String resType);

    /**
     * Gets the resource.
     * 
     * @param resType the res type
     * @param resId the res id
     * 
     * @return the resource
     */
    public abstract Resource getResource(Class resType, String resId);

    // Resource loader methods

    /**
     * Adds a resource loader associated with resources of type <i>resType</i>.
     * 
     * @param resType the resource class
     * @param loader the resource loader
     */
    public abstract void addLoader(Class resType, ResourceLoader loader);

    /**
     * Removes a resource loader from the resource manager.
     * 
     * @param loader the resource loader
     * @return true, if the loader was registered and removed,
     * false otherwise
     */
    public abstract boolean removeLoader(ResourceLoader loader);
}
