/*
 * Describes a group by a numeric id and a class, and keeps a static, lock-guarded map from groups
 * to their lists of route objects. Because equals is overridden here without hashCode, the map is
 * searched key by key with equals rather than by hashed lookup. getRoutes hands back the stored
 * list itself, which add and removeRoute then change in place, and an entry is dropped once its
 * list empties.
 */
package com.cisco.wf.subsystems.jtapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GroupInfo
{

    protected final String groupName;
    protected final Class groupClass;
    protected final int groupId;
    // mapping of groups to route points
    private static Map group2routesMap = new HashMap(5);

    protected GroupInfo()
    {
        // hide constructor
        throw new IllegalArgumentException("invalid constructor");
    }

    protected GroupInfo(int groupId, Class groupClass)
    {
        // Ids outside 0 to 65535 inclusive are rejected.
        if (groupId < 0 || groupId > 65535)
            throw new IllegalArgumentException("invalid group id: " + groupId);
        if (groupClass == null)
            throw new IllegalArgumentException("invalid null class");
        this.groupId    = groupId;
        this.groupClass = groupClass;
        this.groupName  = groupClass.getName();
    }

    public int getGroupId()
    {
        return (this.groupId);
    }
    public Class getGroupClass()
    {
        return (this.groupClass);
    }
    public String getGroupName()
    {
        return (this.groupName);
    }

    /**
     * Add a route point to a group in map.
     */
    public static final synchronized void add(GroupInfo grp, Object route)
    {
        ArrayList routes = getRoutes(grp);
        // An empty result means no entry exists yet, so the fresh list must be stored; a non-empty
        // result is already the mapped list and grows in place.
        if (routes.isEmpty())
        {
            routes.add(route);
            group2routesMap.put(grp, routes);
        }
        // Don't add the route if route already present
        else if (!routes.contains(route))
            routes.add(route);
    }

    /**
     * Remove a group from group-routes map.
     */
    public static final synchronized void remove(GroupInfo grp)
    {
        GroupInfo grpInfo = null;
        Iterator grpIt = group2routesMap.keySet().iterator();
        while (grpIt.hasNext())
        {
            GroupInfo data = (GroupInfo) grpIt.next();
            if (data.equals(grp))
            {
                grpInfo = data;
                break;
            }
        }
        // The matching stored key is removed rather than grp, because only that instance finds its
        // own entry by hash.
        if (grpInfo != null)
            group2routesMap.remove(grpInfo);
    }

    /**
     * Remove a route point from a group in map. If no route points remain
     * for the group, its entry is deleted.
     */
    public static final synchronized void removeRoute(GroupInfo grp,
            Object route)
    {
        ArrayList routes = getRoutes(grp);
        if (routes.isEmpty())
        {
            group2routesMap.remove(grp);
        }
        else
        {
            routes.remove(route);
            // Removing the last route drops the entry: routes [A, B] become [B] after A is
            // removed, and the group disappears after B.
            if (routes.isEmpty())
            {
                remove(grp);
            }
        }
    }

    /**
     * Returns route points corresponding to a given group from map.
     */
    public static final synchronized ArrayList getRoutes(GroupInfo grp)
    {
        GroupInfo grpInfo = null;
        Iterator grpIt = group2routesMap.keySet().iterator();
        while (grpIt.hasNext())
        {
            GroupInfo data = (GroupInfo) grpIt.next();
            if (data.equals(grp))
            {
                grpInfo = data;
                break;
            }
        }
        if (group2routesMap.get(grpInfo) != null)
            return (ArrayList) group2routesMap.get(grpInfo);
        // With no match the result is a new empty list that is not stored, so adding to it changes
        // nothing in the map.
        return new ArrayList();
    }

    /**
     * Returns boolean after searching for a group from map.
     */
    private static final synchronized boolean contains(GroupInfo grp)
    {
        boolean found = false;
        Iterator grpIt = group2routesMap.keySet().iterator();
        while (grpIt.hasNext())
        {
            GroupInfo data = (GroupInfo) grpIt.next();
            if (data.equals(grp))
            {
                found = true;
                break;
            }
        }
        return found;
    }

    public boolean equals(Object group)
    {
        // Matching is one-way: a key of class Number with id 3 equals a query of class Integer
        // with id 3, but not the reverse. A non-GroupInfo argument throws ClassCastException.
        return (this.groupClass.isAssignableFrom(((GroupInfo) group)
                .getGroupClass())
                && ((GroupInfo) group).getGroupId() == this.groupId);
    }

    public String toString()
    {
        // For id 3 and class java.lang.String this gives Group[id=3,class=java.lang.String].
        return new String("Group[id=" + this.groupId + ",class=" +
                this.groupName + "]");
    }

}
