package com.ur.urcap.conveyortracking.impl;

import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Started by the host when it loads the plug-in; registers the installation node and the program
 * nodes, the deprecated ones included so that old programs still load.
 */
public class Activator implements BundleActivator {

    @Override
    public void start(BundleContext context) {
        context.registerService(InstallationNodeService.class, new ConveyorTrackingInstallationService(), null);
        context.registerService(ProgramNodeService.class, new ConveyorTrackingFactory(), null);
        context.registerService(ProgramNodeService.class, new StartConveyorTrackingService(), null);
        context.registerService(ProgramNodeService.class, new StopConveyorTrackingService(), null);
    }

    @Override
    public void stop(BundleContext context) {
    }
}
