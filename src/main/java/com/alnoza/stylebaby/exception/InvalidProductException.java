package com.alnoza.stylebaby.exception;

/**
 * Thrown when a product or its image information can't be built or stored.
 */
public class InvalidProductException extends Exception {

    public InvalidProductException(String message) {
        super(message);
    }
}
