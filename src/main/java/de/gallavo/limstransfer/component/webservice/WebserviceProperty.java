/*
 * Declares the webservice address and credential keys that WebserviceClient reads, each of them
 * mandatory.
 */
package de.gallavo.limstransfer.component.webservice;

import de.gallavo.limstransfer.component.properties.Property;

/**
 * Defines specific properties for this webservice.
 */
public enum WebserviceProperty implements Property {

    /**
     * No ?, = or % pass, so the URL cannot carry a query string.
     */
    WS_URL("vit.ws.url", "^[a-zA-Z0-9/\\.:_-]+$", true),
    WS_USER("vit.ws.benutzer", "^[a-zA-Z0-9_\\.@-]+$", true),
    /**
     * Any single-line value passes, even an empty one, so only an absent key fails the check.
     */
    WS_PW("vit.ws.passwort", "^.*$", true);

    private String key;
    private String validValuePattern;
    private boolean mandatory;

    private WebserviceProperty(String key, String validValuePattern, boolean mandatory) {
        this.key = key;
        this.validValuePattern = validValuePattern;
        this.mandatory = mandatory;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValidValuePattern() {
        return validValuePattern;
    }

    @Override
    public boolean isMandatory() {
        return mandatory;
    }

}
