/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.contribution;

import com.ur.urcap.api.domain.script.ScriptWriter;

public interface InstallationNodeContribution {

    void openView();

    void closeView();

    void generateScript(ScriptWriter writer);
}
