/*
 * Returns the first registered MBean server whose default domain, or any domain when that is null,
 * is "DefaultDomain", caching it statically so later calls skip the scan.
 */
package com.braritro.framework.util;

import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

public class MBeanUtil {

	private static MBeanServer jbossMBeanServer = null;
	public static MBeanServer lookupJBossMBeanServer() throws Exception
	{
		if(jbossMBeanServer != null) return jbossMBeanServer;
		List<MBeanServer> servers = MBeanServerFactory.findMBeanServer(null);
		for(MBeanServer mbeanServer:servers)
		{
			if (mbeanServer.getDefaultDomain()==null)
			{
				for (String domain: mbeanServer.getDomains())
				{
					if (domain.equals("DefaultDomain"))
					{
						jbossMBeanServer=mbeanServer;
						return jbossMBeanServer;
					}
				}
			}
			else if (mbeanServer.getDefaultDomain().equals("DefaultDomain"))
			{
				jbossMBeanServer=mbeanServer;
				return jbossMBeanServer;
			}
		}
		// Thrown when no server matches, including when none is registered; nothing is cached
		// then.
		throw new Exception("Can't find JBoss MBean Server");
	}
}
