/*
 * Declares the laboratory key with its validation pattern and required flag, read through Property
 * by PropertyService.checkProperties.
 */
package de.gallavo.limstransfer.component.labor;

import de.gallavo.limstransfer.component.properties.Property;

/**
 * Defines specific properties for this laboratory.
 */
public enum LaborProperty implements Property {

    /**
     * Only one or more digits pass, so Labor's Integer.valueOf never sees a sign or an empty
     * value.
     */
    LABOR_NUMMER("labor.nummer", "^[0-9]+$", true);

    private String key;
    private String validValuePattern;
    private boolean mandatory;

    private LaborProperty(String key, String validValuePattern, boolean mandatory) {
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
