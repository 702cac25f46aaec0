/*
 * Gives a subclass one lazily created MeshListElement wrapping itself, so that it can be linked
 * into mesh lists.
 */
package com.cisco.util.meshlist;

public abstract class  MeshListAble {
    
    private MeshListElement mle = null;
    
    public final MeshListElement getMeshListElement() {
        if (mle == null) {
            
            mle = new MeshListElement(this);
        }
        return mle;
    }
    
    public final void setMeshListElement(MeshListElement mle) {
        
        this.mle = mle;
    }
}
