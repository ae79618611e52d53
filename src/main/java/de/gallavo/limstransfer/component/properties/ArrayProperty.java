package de.gallavo.limstransfer.component.properties;

import java.util.List;

/**
 * The value under getKey() is a comma-separated list of entry keys. Each entry key fills '%s' in
 * the keys returned by getProperties().
 */
public interface ArrayProperty {

    /**
     * Liefert den Property-Key. Kann '%s' für einen variablen Key enthalten.
     *
     * @return Key des Property
     */
    public String getKey();

    /**
     * Liefert alle enthaltenen Properties zu diesem array-Property.
     *
     * @return zugehörige Properties
     */
    public List<PropertyArray> getProperties();

    /**
     * Liefert {@code true}, wenn das Property obligatorisch ist.
     *
     * @return true, wenn das Property obligatorisch ist
     */
    public boolean isMandatory();

}
