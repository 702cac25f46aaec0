package com.cisco.app.impl;

import com.cisco.contact.impl.AppSubsystemManagers;

import java.io.File;

/**
 * Loads the applications configured in a directory into the application manager of the
 * AppSubsystemManagers fixture, for tests of other packages.
 */
public final class Applications {

    /**
     * The fixture is built first, since the reload goes through its application manager.
     */
    public static void load(File dir) throws Exception {
        AppSubsystemManagers.build();
        AppSubsystemManagers.appMgr.reloadAll(dir);
    }

    private Applications() {
    }
}
