package de.gallavo.limstransfer.component.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Loads properties from the bundled properties-files.
 */
public class PropertyService {

    private static final String APP_PROPERTY_FILE = "/app.properties";
    private static final String VERSION_PROPERTY_FILE = "/version.properties";

    private Properties properties = new Properties();

    /**
     * Both resources are loaded into one Properties object, so keys in version.properties override
     * the same keys from app.properties. A missing resource makes getResourceAsStream return null,
     * which load rejects with NullPointerException. Both failure kinds surface as
     * PropertyConfigurationException.
     */
    public PropertyService() {
        try (InputStream app = getClass().getResourceAsStream(APP_PROPERTY_FILE);
                InputStream version = getClass().getResourceAsStream(VERSION_PROPERTY_FILE)) {
            properties.load(app);
            properties.load(version);
        } catch (IOException | NullPointerException e) {
            throw new PropertyConfigurationException(e);
        }
    }

    /**
     * Checks for the property in the properties-Map if a value is set and if it is valid.
     *
     * @param properties all relevant properties to check in this application
     */
    public void checkProperties(Property[] properties) {
        for (Property property : properties) {
            String value = getProperty(property);
            // An absent optional property is skipped. A present value is always checked against
            // the pattern, even when the property is optional.
            if (value == null && property.isMandatory()) {
                throw new PropertyConfigurationException(property, "Property %s hat keinen Wert");
            } else if (value != null && !value.matches(property.getValidValuePattern())) {
                throw new PropertyConfigurationException(property,
                        "Der Wert '" + value.replace("%", "%%") + "' des Property %s stimmt nicht mit dem Muster '"
                                + property.getValidValuePattern() + "' überein");
            }
        }
    }

    /**
     * Checks if all property-arrays have only valid values set.
     *
     * @param arrayProperties all properties to check
     */
    public void checkArrayProperties(ArrayProperty[] arrayProperties) {
        for (ArrayProperty arrayProperty : arrayProperties) {
            // getPropertyArray already throws if a mandatory list key is absent. An absent
            // optional list gives an empty map, so nothing is checked.
            Map<String, Map<PropertyArray, String>> map = getPropertyArray(arrayProperty);

            for (Map.Entry<String, Map<PropertyArray, String>> entry : map.entrySet()) {
                Map<PropertyArray, String> valueMap = entry.getValue();
                for (Map.Entry<PropertyArray, String> valueEntry : valueMap.entrySet()) {
                    PropertyArray property = valueEntry.getKey();
                    String value = valueEntry.getValue();
                    if (value == null && property.isMandatory()) {
                        // This message shows the key still containing '%s', not the concrete entry
                        // key.
                        throw new PropertyConfigurationException(property, "Property %s hat keinen Wert");
                    } else if (value != null && !value.matches(property.getValidValuePattern())) {
                        throw new PropertyConfigurationException(property,
                                "Der Wert '" + value.replace("%", "%%") + "' des Property " + String.format(property.getKey(), entry.getKey()) + " stimmt nicht mit dem Muster '"
                                        + property.getValidValuePattern() + "' überein");
                    }
                }
            }
        }
    }

    /**
     * Getter method.
     *
     * @param property key for which the value is queried
     * @return value from the property file
     */
    public String getProperty(Property property) {
        return properties.getProperty(property.getKey());
    }

    /**
     * For an array property, take the specified values and create a Map with it.
     * If array is incomplete, map contains null value
     *
     * @param arrayProperty an property, read an array of this property
     * @return a group of linked properties in a array property
     */
    public Map<String, Map<PropertyArray, String>> getPropertyArray(ArrayProperty arrayProperty) {
        String arrayKey = arrayProperty.getKey();
        String value = properties.getProperty(arrayKey);
        // Mandatory refers only to the list key itself. The keys of the individual entries are
        // checked later in checkArrayProperties.
        if (arrayProperty.isMandatory() && value == null) {
            throw new PropertyConfigurationException(arrayProperty, "Wert für Property %s nicht gesetzt");
        }

        // The TreeMap sorts entries by entry key, so iteration order is alphabetical rather than
        // the order in the list.
        Map<String, Map<PropertyArray, String>> arrayMap = new TreeMap<>();
        if (value != null) {
            // Example: "a,b" gives entries "a" and "b". split does not trim, so "a, b" looks up
            // keys for " b". A duplicate entry overwrites the earlier one.
            for (String key : value.split(",")) {
                Map<PropertyArray, String> map = new HashMap<>();
                for (PropertyArray propertyArray : arrayProperty.getProperties()) {
                    // Absent sub-keys are stored as null so checkArrayProperties can report them.
                    map.put(propertyArray, properties.getProperty(String.format(propertyArray.getKey(), key)));
                }
                arrayMap.put(key, map);
            }
        }

        return arrayMap;
    }

}
