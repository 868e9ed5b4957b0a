/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.contribution;

import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

public interface ProgramNodeService {

    String getId();

    boolean isDeprecated();

    boolean isChildrenAllowed();

    String getTitle();

    InputStream getHTML();

    ProgramNodeContribution createNode(URCapAPI api, DataModel model);
}
