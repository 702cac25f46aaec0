package com.cisco.channel.impl;

/**
 * Constants of the channel manager.
 */
public interface Constants
{
}
