package com.cisco.config.group.subsystem;

import com.cisco.services.Services;

/**
 * The repository of the channel group configurations (see {@link GroupData})
 * of the subsystems. The channel manager initializes it with the
 * application services when it is created.
 */
public class GroupRepositoryManagerImpl {

    /**
     * The services the repository was initialized with.
     */
    private static Services services = null;

    /**
     * Prevents instantiation; the repository is used through its static
     * methods.
     */
    private GroupRepositoryManagerImpl() {
    }

    /**
     * Initializes the repository with the specified services. A later call
     * (the channel manager being created again) replaces the services.
     *
     * @param services the application services
     * @throws GroupDataException if the group configurations cannot be loaded
     */
    public static synchronized void init(Services services) throws GroupDataException {
        // init is synchronized on the class, so concurrent calls do not interleave; the last call
        // wins.
        GroupRepositoryManagerImpl.services = services;
    }

}
