package de.gallavo.limstransfer.component.properties;

/**
 * Properties innerhalb von PropertyArray haben diesen format: prp.firma.%s
 * "%s" wird innerhalb des Arrays dynamisch ersetzt
 */
public interface PropertyArray {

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
