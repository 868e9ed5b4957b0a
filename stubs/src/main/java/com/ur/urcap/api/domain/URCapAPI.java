/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.domain.feature.FeatureModel;
import com.ur.urcap.api.domain.io.IOModel;
import com.ur.urcap.api.domain.value.simple.ValueFactoryProvider;

/**
 * What the host hands to the plug-in: its software version and settings, the installation's
 * features and IOs, and the installation node that the host created.
 */
public class URCapAPI {

    private final SoftwareVersion softwareVersion;
    private final SystemSettings systemSettings;
    private final FeatureModel features = new FeatureModel();
    private final IOModel ios = new IOModel();
    private final ValueFactoryProvider valueFactoryProvider = new ValueFactoryProvider();
    private InstallationNodeContribution installationNode;

    public URCapAPI(SoftwareVersion softwareVersion, SystemSettings systemSettings) {
        this.softwareVersion = softwareVersion;
        this.systemSettings = systemSettings;
    }

    public SoftwareVersion getSoftwareVersion() {
        return softwareVersion;
    }

    public SystemSettings getSystemSettings() {
        return systemSettings;
    }

    public FeatureModel getFeatures() {
        return features;
    }

    public IOModel getIOs() {
        return ios;
    }

    public ValueFactoryProvider getValueFactoryProvider() {
        return valueFactoryProvider;
    }

    public <T> T getInstallationNode(Class<T> type) {
        return type.cast(installationNode);
    }

    public void setInstallationNode(InstallationNodeContribution installationNode) {
        this.installationNode = installationNode;
    }
}
