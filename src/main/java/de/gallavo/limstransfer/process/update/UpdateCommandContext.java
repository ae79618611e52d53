/*
 * Carries data between update steps: labor and system are fixed at construction, limsVersion is
 * set by LoadVersionInfoCommand and limsZipFileName by LoadNewVersionCommando, and both stay null
 * until their step has run.
 */
package de.gallavo.limstransfer.process.update;

import de.gallavo.limstransfer.component.labor.Labor;

public class UpdateCommandContext {

    Labor labor;

    String system;

    String limsZipFileName;

    String limsVersion;

    public UpdateCommandContext(Labor labor, String system) {
        this.labor = labor;
        this.system = system;
    }

    public String getSystem() {
        return system;
    }

    public Labor getLabor() {
        return labor;
    }

    public String getLimsZipFileName() {
        return limsZipFileName;
    }

    public void setLimsZipFileName(String limsZipFileName) {
        this.limsZipFileName = limsZipFileName;
    }

    public String getLimsVersion() {
        return limsVersion;
    }

    public void setLimsVersion(String limsVersion) {
        this.limsVersion = limsVersion;
    }
}
