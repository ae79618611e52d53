package de.gallavo.limstransfer.component.properties;

/**
 * String.matches applies getValidValuePattern to the whole value. isMandatory only decides whether
 * an absent key fails.
 */
public interface Property {

    /**
     * Liefert den Property Key.
     *
     * @return Key des Property
     */
    public String getKey();

    /**
     * Liefert das Muster, über das ein gültiger Wert abgeglichen wird.
     *
     * @return Muster für den Wert
     */
    public String getValidValuePattern();

    /**
     * Liefert {@code true}, wenn ein Wert gefordert ist.
     *
     * @return true, wenn ein Wert gefordert ist
     */
    public boolean isMandatory();

}
