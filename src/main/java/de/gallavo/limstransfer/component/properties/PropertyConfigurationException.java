/*
 * Carries configuration errors as unchecked exceptions; the property constructors treat the
 * message as a format template whose %s receives the key, so any other percent sign must already
 * be escaped as %%, as PropertyService does.
 */
package de.gallavo.limstransfer.component.properties;

public class PropertyConfigurationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PropertyConfigurationException(Property property, String message) {
        super(String.format(message, property.getKey()));
    }

    public PropertyConfigurationException(Exception e) {
        super(e);
    }

    public PropertyConfigurationException(PropertyArray property, String message) {
        super(String.format(message, property.getKey()));
    }

    public PropertyConfigurationException(ArrayProperty property, String message) {
        super(String.format(message, property.getKey()));
    }

}
