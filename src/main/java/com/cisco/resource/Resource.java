package com.cisco.resource;

import com.cisco.services.Services;

import java.net.InetAddress;
import java.util.Iterator;

// Resource class
public abstract class Resource{
    private static ResourceManager manager = null;
    ResourceStub stub = null;

    /* Operational methods */

    /**
     * Defines the resource manager of this virtual machine: It can only be called once by the
     * platform (no other call to this method is allowed afterwards).
     * 
     * @param manager the resource manager
     * @exception SecurityException If an attempt is made to call this method more than once within
     *            the same virtual machine.
     */
    static final void setManager(ResourceManager manager) throws SecurityException{
        // The first manager wins for the life of the class; a second call, even with the same
        // manager, is refused.
        if (Resource.manager != null) {
            throw new SecurityException("resource manager is already defined");
        }
        Resource.manager = manager;
    }

    private static final ResourceManager getManager(){
        // Every static query and loader call goes through here, so each fails until the platform
        // has installed a manager.
        if (manager == null) {
            throw new IllegalStateException("resource manager is not initialized");
        }
        return manager;
    }

    protected static final Services getServices(){
        return getManager().getServices();
    }

    /* Resource query methods */

    /**
	 * Returns a read only iterator on a snapshot of all resources.
	 * 
	 * @return a read only iterator on all resources
	 */
    public static final Iterator getResources(){
        return getManager().getResources();
    }

    /**
	 * Returns a read only iterator on a snapshot of resources of type <i>resClass</i>.
	 * 
	 * @param resClass the resource class
	 * 
	 * @return a read only iterator on resources of type <i>resClass</i>
	 */
    public static final Iterator getResources(Class resClass){
        return getManager().getResources(resClass);
    }

    /**
	 * Returns a read only iterator on a snapshot of resources of type <i>resType</i>.
	 * 
	 * @param resType the resource type
	 * 
	 * @return a read only iterator on resources of type <i>resType</i>
	 */
    public static final Iterator getResources(String resType){
        return getManager().getResources(resType);
    }

    /**
	 * Returns the resource of class <i>resType</i> with the identifier <i>resId</i>.
	 * The class must be a subclass of <code>Resource</code>.
	 * 
	 * @param resType a resource class
	 * @param resId the resource identifier
	 * 
	 * @return the resource
	 */
    public static final Resource getResource(Class resType, String resId){
        // Checked here so a non-resource class fails before reaching the manager.
        if (!Resource.class.isAssignableFrom(resType)) {
            throw new IllegalArgumentException("invalid class: " + resType);
        }
        return getManager().getResource(resType, resId);
    }

    /* Resource loader methods */

    /**
	 * Adds a resource loader to the resource manager associated with
	 * the resources of type <i>resClass</i>.
	 * 
	 * @param resClass the resource class
	 * @param loader the resource loader
	 */
    public static final void addLoader(Class resClass, ResourceLoader loader){
        // Same class check as getResource, so loaders are only registered for Resource subclasses.
        if (!Resource.class.isAssignableFrom(resClass)) {
            throw new IllegalArgumentException("invalid class: " + resClass);
        }
        getManager().addLoader(resClass, loader);
    }

    /**
	 * Removes a resource loader from the resource manager.
	 * 
	 * @param loader the resource loader
	 * @return true if the loader was registered and removed,
	 * false otherwise
	 */
    public static final boolean removeLoader(ResourceLoader loader){
        return getManager().removeLoader(loader);
    }

    /**
     * Subclasses must call the (id, type) constructor; this one always throws, so no resource can
     * exist without a stub.
     */
    protected Resource(){
        throw new IllegalStateException("invalid constructor");
    }

    protected Resource(final String id, final String type){
        // Both values are captured once by the stub below, so getId and getType never return null
        // for resources built here.
        if (id == null) {
            throw new NullPointerException("invalid null identifier");
        }else if (type == null) {
            throw new NullPointerException("invalid null type");
        }
        // The stub is package-visible so the platform can replace it through ResourceBridge; the
        // final accessors always read through it.
        stub = new ResourceStub() {
            public String getId(){
                return id;
            }

            public String getType(){
                return type;
            }
        };
    }

    /* Resource general informational methods */

    /**
	 * Gets the resource identifier.
     * 
	 * @return the resource identifier
	 */
    public final String getId(){
        return stub.getId();
    }

    /**
     * Gets the resource type.
     * 
     * @return the resource type
     */
    public final String getType(){
        return stub.getType();
    }

    /* Resource specific informational methods */

    /**
	 * Gets the resource name.
     * 
	 * @return the resource name
	 */
    public abstract String getName();

    /**
	 * Gets the resource extension.
     * 
	 * @return the resource extension
	 */
    public abstract String getExtension();

    /**
	 * Gets the resource email address.
     * 
	 * @return the resource email address
	 */
    public abstract String getEmail();

    /**
	 * Gets the resource IP address.
     * 
	 * @return the resource IP address
	 */
    public abstract InetAddress getInetAddress();

    /* General utility methods for all resources */

    public boolean equals(Object obj){
        // Equality is by identifier and type only, not by class or the other fields, so two
        // subclasses with the same id and type compare equal.
        if (obj instanceof Resource) {
            Resource res = (Resource) obj;
            String type = getType();

            return getId().equals(res.getId()) &&
                   ((type == null && res.getType() == null) ||
                    (type != null && type.equals(res.getType())));
        }
        return false;
    }

    public int hashCode(){
        // Must stay consistent with equals: it hashes the same two values, id and type.
        String type = getType();

        // Example: type "A" and id "B" give "A".hashCode() ^ "B".hashCode(), 65 ^ 66 = 3.
        return type == null ? getId().hashCode() : type.hashCode() ^ getId().hashCode();
    }

    public String toString(){
        return "Resource[" + paramString() + "]";
    }

    /**
     * Calls the abstract getters, so subclasses must not call toString before their fields are
     * set.
     */
    public String paramString(){
        return "type=" + getType() +
               ",id=" + getId() +
               ",ext=" + getExtension() +
               ",email=" + getEmail() +
               ",ip=" + getInetAddress();
    }
}
