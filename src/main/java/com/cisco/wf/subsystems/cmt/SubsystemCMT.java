package com.cisco.wf.subsystems.cmt;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.dialog.MediaDialogGroup;
import com.cisco.wf.media.MediaDevice;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The media subsystem: it opens the media device and creates the media dialog groups whose
 * channels play prompts and collect the callers' keys. Its settings (the engine's init
 * parameters of the subsystem): "device", the class of the media device; "groups", the ids of
 * the media groups (separated by commas); "group.&lt;id&gt;.channels", the number of channels of
 * each.
 */
public class SubsystemCMT extends WFGenericSubsystem implements LogLevels
{
    private Log log = null;
    private final Vector groups = new Vector();

    public SubsystemCMT()
    {
    }

    public void init() throws WFSubsystemException
    {
        log = Log.getLog("SS_CMT");
        String deviceClass = config.getInitParameter("device");
        String ids = config.getInitParameter("groups");
        // Both settings are checked before anything is created.
        if (deviceClass == null || ids == null)
            throw new WFSubsystemException("media subsystem settings \"device\" and \"groups\" are required");
        MediaDevice device;
        try {
            // The class needs a public no-argument constructor. LinkageError is caught separately
            // because it is an Error, e.g. NoClassDefFoundError, and would otherwise escape.
            device = (MediaDevice) Class.forName(deviceClass.trim()).newInstance();
        } catch (Exception e) {
            throw new WFSubsystemException("unable to create the media device " + deviceClass, e);
        } catch (LinkageError e) {
            throw new WFSubsystemException("unable to create the media device " + deviceClass, e);
        }
        try {
            // "1, 2" gives ids 1 and 2, whose channel counts come from group.1.channels and
            // group.2.channels. Empty tokens as in "1,,2" are skipped, but a blank one such as "1,
            // ,2" fails in parseInt.
            for (StringTokenizer t = new StringTokenizer(ids, ","); t.hasMoreTokens();) {
                String id = t.nextToken().trim();
                String channels = config.getInitParameter("group." + id + ".channels");
                if (channels == null)
                    throw new WFSubsystemException("no channels for media group " + id);
                MediaDialogGroup group = new MediaDialogGroup(Integer.parseInt(id),
                    Integer.parseInt(channels.trim()), device);
                groups.addElement(group);
                if (log.isEnabled(DEBUG))
                    log.debug("SubsystemCMT: created " + group);
            }
        } catch (WFSubsystemException e) {
            dispose();
            throw e;
        } catch (Exception e) {
            dispose();
            throw new WFSubsystemException("unable to create the media groups", e);
        }
        setState(STATE_IN_SERVICE);
    }

    public void destroy()
    {
        // The state changes before the groups are disposed.
        setState(STATE_SHUTTING_DOWN);
        dispose();
        super.destroy();
    }

    private void dispose()
    {
        for (int i = 0; i < groups.size(); i++)
            ((MediaDialogGroup) groups.elementAt(i)).dispose();
        // Emptied, so a second dispose does nothing.
        groups.removeAllElements();
    }

    public String getInfo()
    {
        return "media groups: " + groups;
    }
}
