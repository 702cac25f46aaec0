# Simulation script: follows the contact in variable "call" while an application
# runs on it, and checks how the contact ends.
#
# Each line is: command [sub-command] [field=value, ...]
#   %name%  is the value of script variable "name" when the command runs
#   @NAME@  is replaced by keyword NAME (see define) when the script is read
#   commands=N on a block command (if, while, doall, ...) encloses the next N commands

define [keyword=WAIT, value=10000]

# post the events of the contact to this script, except session changes
contact listen [contact=%call%, ignore=CONTACT_SESSION_CHANGED]

# the contact is attributed to the application ("ends" in SimulationScriptTest)
contact wait [contact=%call%, event=CONTACT_ATTRIBUTED, app=ends, timeout=@WAIT@]

# the application ends: its contact is terminated locally
contact wait [contact=%call%, event=CONTACT_TERMINATED, remote=false, timeout=@WAIT@]

contact if [contact=%call%, condition=isActive, not, commands=2]
   set [var=result, value=ended]
   comment [string=contact ended]
