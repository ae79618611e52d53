package de.gallavo.limstransfer.component.webservice;

/**
 * Is thrown if something is wrong with the foreign webservice.
 */
public class WebserviceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * The exception is unchecked, so callers such as LogTransferController catch it only through a
     * generic Exception handler.
     */
    public WebserviceException(String message) {
        super(message);
    }

}
