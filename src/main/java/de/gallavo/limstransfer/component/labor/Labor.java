package de.gallavo.limstransfer.component.labor;

import de.gallavo.limstransfer.component.database.Database;
import de.gallavo.limstransfer.component.database.DatabaseArrayProperty;
import de.gallavo.limstransfer.component.database.Dbms;
import de.gallavo.limstransfer.component.filesystem.Filesystem;
import de.gallavo.limstransfer.component.filesystem.FilesystemProperty;
import de.gallavo.limstransfer.component.properties.PropertyService;
import de.gallavo.limstransfer.component.webservice.WebserviceClient;
import de.gallavo.limstransfer.component.webservice.WebserviceProperty;

import java.util.List;

/**
 * Represents a laboratory and manages its stored data.
 */
public class Labor {

    private static Labor instance;

    private Integer nummer;
    private Filesystem filesystem;
    private PropertyService propertyService;
    private WebserviceClient webserviceClient;
    private Dbms dbms;

    /**
     * The order matters: properties are validated before Filesystem, WebserviceClient and Dbms
     * read them. A missing or malformed value therefore fails here with a
     * PropertyConfigurationException.
     */
    private Labor() {
        createPropertyService();
        checkProperties();
        createDependencyInstances();

        // LABOR_NUMMER is mandatory and must consist of digits only, so this parse never sees null
        // or letters. A digit string beyond the Integer range still throws NumberFormatException.
        nummer = Integer.valueOf(propertyService.getProperty(LaborProperty.LABOR_NUMMER));
    }

    /**
     * Call with Labor.getInstance().
     *
     * @return the singleton instance of the laboratory
     */
    public static Labor getInstance() {
        // The instance is created on the first call. If the constructor throws, instance stays
        // null and the next call tries again.
        if (instance == null) {
            instance = new Labor();
        }

        return instance;
    }

    /**
     * Getter method.
     *
     * @return the property service
     */
    public PropertyService getPropertyService() {
        return propertyService;
    }

    /**
     * Since the static laboratory instance has been created, it is defined which
     * directories are used for this application. The prerequisite on directories for
     * the operation of this application, is to verify here.
     */
    public void checkPreCondition() {
        filesystem.checkPreConditions();
    }

    /**
     * Getter method.
     *
     * @return the filesystem
     */
    public Filesystem getFilesystem() {
        return filesystem;
    }

    /**
     * Getter method.
     *
     * @return the labor number
     */
    public Integer getNummer() {
        return nummer;
    }

    /**
     * Getter method.
     *
     * @return list of all database schemas specified in the properties
     */
    public List<Database> getDatabases() {
        return dbms.getDatabases();
    }

    /**
     * Getter method.
     *
     * @return the webservice client
     */
    public WebserviceClient getWebserviceClient() {
        return webserviceClient;
    }

    /**
     * Getter method.
     *
     * @return the database management system consisting of all database schemas
     */
    public Dbms getDbms() {
        return dbms;
    }

    private void createPropertyService() {
        propertyService = new PropertyService();
    }

    /**
     * Each check throws on the first offending property, so later groups are not checked once one
     * fails.
     */
    private void checkProperties() {
        propertyService.checkProperties(LaborProperty.values());
        propertyService.checkProperties(FilesystemProperty.values());
        propertyService.checkProperties(WebserviceProperty.values());
        propertyService.checkArrayProperties(DatabaseArrayProperty.values());
    }

    private void createDependencyInstances() {
        propertyService = new PropertyService();
        filesystem = new Filesystem(propertyService);
        webserviceClient = new WebserviceClient(propertyService);
        dbms = new Dbms(propertyService);
    }

}
