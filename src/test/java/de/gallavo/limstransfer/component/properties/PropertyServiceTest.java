/*
 * Checks PropertyService validation with hand-made keys instead of the real key enums, expecting
 * PropertyConfigurationException with the offending key in its message.
 */
package de.gallavo.limstransfer.component.properties;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class PropertyServiceTest {

    /**
     * Component names such as getKey and isMandatory make the generated accessors implement the
     * interface methods directly, so one record can serve as both key types.
     */
    record Key(String getKey, String getValidValuePattern, boolean isMandatory) implements Property, PropertyArray {
    }

    record ListKey(String getKey, List<PropertyArray> getProperties, boolean isMandatory) implements ArrayProperty {
    }

    private final PropertyService service = new PropertyService();

    @Test
    void valueMustBePresentWhenMandatoryAndMatchItsPattern() {
        assertDoesNotThrow(() -> service.checkProperties(new Property[] {new Key("fehlt", "^.*$", false)}));
        // A key with no value passes while it is optional and is refused once it is mandatory.
        assertRefused("fehlt", () -> service.checkProperties(new Property[] {new Key("fehlt", "^.*$", true)}));
        // An optional key that has a value is still checked against its pattern, so the value of
        // labor.nummer must fail ^[a-z]+$ here.
        assertRefused("labor.nummer",
                () -> service.checkProperties(new Property[] {new Key("labor.nummer", "^[a-z]+$", false)}));
    }

    @Test
    void everyListedIdNeedsItsValuesMatchingTheirPatterns() {
        // A mandatory list key with no ids is refused.
        assertRefused("fehlt.ids", () -> service.checkArrayProperties(
                new ArrayProperty[] {new ListKey("fehlt.ids", List.of(), true)}));
        // For a missing mandatory value, the message names the %s template. For a value that fails
        // its pattern, the message names the filled-in key, so labor.db.lims.url shows that lims
        // is one of the ids listed under labor.db.ids.
        assertRefused("labor.db.%s.fehlt", () -> service.checkArrayProperties(new ArrayProperty[] {
            new ListKey("labor.db.ids", List.of(new Key("labor.db.%s.fehlt", "^.*$", true)), true)}));
        assertRefused("labor.db.lims.url", () -> service.checkArrayProperties(new ArrayProperty[] {
            new ListKey("labor.db.ids", List.of(new Key("labor.db.%s.url", "^jdbc:postgresql:.*$", true)), true)}));
    }

    /**
     * Returns nothing; fails unless the check throws and the message contains the key.
     */
    private static void assertRefused(String key, Executable check) {
        String message = assertThrows(PropertyConfigurationException.class, check).getMessage();
        assertTrue(message.contains(key), message);
    }
}
