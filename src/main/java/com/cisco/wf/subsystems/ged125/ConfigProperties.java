/*
 * Configuration properties that report problems with a key through the Log passed in. Each report
 * logs ICM_CFG_ERROR with the configuration file name, the key, the message and the throwable.
 */
package com.cisco.wf.subsystems.ged125;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.Properties;

/**
 * Properties for dynamic configuration.
 */
public class ConfigProperties
    extends com.cisco.util.ConfigProperties
    implements Constants, LogLevels, LogRealTimeFailures, Mnemonics
{
    private final Log log;

    private ConfigProperties()
    {
        super(null);  // makes compiler happy
        this.log = null;
    }

    public ConfigProperties(Properties config, Log log)
    {
        super(config);
        this.log = log;
    }

    public ConfigProperties(Properties config, java.util.Properties defaults, 
                            Log log)
    {
        super(config, defaults);
        this.log = log;
    }

    protected void log(Object key, String message, Throwable t)
    {
        // The instance built by the private constructor has a null log, so only instances from the
        // public constructors can report here.
        log.log("ICM_CFG_ERROR", 
                new Object [] { CONFIG_FILENAME, key, message, t });
    }
}
